/*
 * Defines an Android activity that inherits all behavior from FlutterActivity unchanged.
 */
package com.example.kxy_app

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity()
