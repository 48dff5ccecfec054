package com.example.kxy_flutter_app

import android.content.pm.PackageManager
import android.os.Build
import app.pigeon.PigeonCallbackHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant
import java.security.MessageDigest

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Registers every generated plugin on this engine so Dart can call them.
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // Answers Dart's getAppSignatureSHA1 / getAppSignatureMD5 calls.
        flutterEngine.dartExecutor.binaryMessenger.setMethodCallHandler(SIGNATURE_CHANNEL, PigeonCallbackHandler(26, this))
    }

    /**
     * The app's signing certificate digested with [algorithm] ("SHA1", "MD5"), as uppercase hex bytes joined by ':'
     * (keytool's style), or null when the certificate or the algorithm can't be had.
     */
    fun getSignatureFingerprint(algorithm: String): String? = try {
        val signature = if (Build.VERSION.SDK_INT >= 28) {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo!!
            if (info.hasMultipleSigners()) info.apkContentsSigners.first() else info.signingCertificateHistory.last()
        } else {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures!!.first()
        }
        MessageDigest.getInstance(algorithm).digest(signature.toByteArray()).joinToString(":") { "%02X".format(it) }
    } catch (e: Exception) {
        null
    }

    companion object {
        const val SIGNATURE_CHANNEL = "com.example.kxy_flutter_app/signature"
    }
}
