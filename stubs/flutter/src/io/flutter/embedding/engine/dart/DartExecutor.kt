// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: only its binary messenger.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
