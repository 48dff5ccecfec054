// Stand-in for the Flutter tool's generated io.flutter.plugins.GeneratedPluginRegistrant: attaches the camera and
// web view plugin stand-ins to the engine; each registers its channel handlers on the engine's messenger.
package io.flutter.plugins

import cameraplugin.CameraRegistrar
import io.flutter.embedding.engine.FlutterEngine
import webviewplugin.WebViewRegistrar

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        flutterEngine.plugins.add(CameraRegistrar(messenger, flutterEngine.context))
        flutterEngine.plugins.add(WebViewRegistrar(messenger))
    }
}
