// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: keeps the context it runs in, its Dart executor
// (the channel messenger) and the plugins the registrant attached.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(val context: Context) {
    val dartExecutor = DartExecutor()
    val plugins = mutableListOf<Any>()
}
