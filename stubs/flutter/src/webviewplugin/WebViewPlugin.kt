// Stand-in for the webview_flutter_android plugin's Kotlin side: WebViewRegistrar (its ProxyApiRegistrar: the
// instance store and the channel set-up), WebViewApiHandler (the API handler Dart calls), the proxy objects it makes
// (WebViewCallback, WebViewStringCallback), SslErrorCategory (the Dart SslErrorType) and WebViewPlatformSslError
// (the plugin's FlutterError).
package webviewplugin

import app.pigeon.PigeonCallbackHandler
import cameraplugin.InstanceReference
import cameraplugin.ProxyInstanceStore
import io.flutter.plugin.common.BinaryMessenger

class WebViewRegistrar(messenger: BinaryMessenger) {
    val instanceStore: Any = ProxyInstanceStore { id ->
        messenger.send(REMOVE_STRONG_REFERENCE, listOf(id), PigeonCallbackHandler(21, InstanceReference(id)))
    }

    init {
        val handler = WebViewApiHandler(this)
        CHANNELS.forEach { (kind, api) -> messenger.setMessageHandler("$PREFIX.$api", PigeonCallbackHandler(kind, handler)) }
    }

    companion object {
        const val PREFIX = "dev.flutter.pigeon.webview_flutter_android"
        const val REMOVE_STRONG_REFERENCE = "$PREFIX.PigeonInternalInstanceManager.removeStrongReference"
        val CHANNELS = mapOf(
            22 to "WebViewCallback.pigeon_defaultConstructor", 23 to "WebViewStringCallback.pigeon_defaultConstructor",
            24 to "SslError.hasError", 25 to "WebStorage.instance",
        )
    }
}

class WebViewApiHandler(val registrar: WebViewRegistrar)

class WebViewCallback(val handler: WebViewApiHandler)

class WebViewStringCallback(val value: String, val handler: WebViewApiHandler)

enum class SslErrorCategory { DATE_INVALID, CERT_INVALID, UNTRUSTED, IDMISMATCH, NOTYETVALID, EXPIRED, UNKNOWN }

class WebViewPlatformSslError(val code: String, val errorMessage: String?, val details: Any?) : RuntimeException(errorMessage)
