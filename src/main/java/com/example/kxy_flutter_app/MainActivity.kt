package com.example.kxy_flutter_app

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Registers every generated plugin on this engine so Dart can call them.
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }
}
