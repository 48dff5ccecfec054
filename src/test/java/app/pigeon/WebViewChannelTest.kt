/*
 * Checks the web view plugin's channels. Two callback constructors and the WebStorage instance
 * channel store their objects under the given identifiers. SslError.hasError answers whether an
 * error carries a category: this error is of the expired kind, so EXPIRED gives true and UNTRUSTED
 * gives false. UNKNOWN gets an error reply because it maps to no native value.
 */
package app.pigeon

import android.app.Application
import android.net.http.SslCertificate
import android.net.http.SslError
import android.webkit.WebStorage
import cameraplugin.ProxyInstanceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import webviewplugin.SslErrorCategory
import webviewplugin.WebViewCallback
import webviewplugin.WebViewRegistrar
import webviewplugin.WebViewRegistrar.Companion.PREFIX
import webviewplugin.WebViewStringCallback
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewChannelTest {
    /**
     * Built with SSL_EXPIRED and a certificate valid from the epoch to one millisecond later.
     */
    private val sslError = SslError(SslError.SSL_EXPIRED, SslCertificate("a", "b", Date(0), Date(1)), "https://127.0.0.1/")

    @Test
    fun constructorsAndSslErrorCheck() {
        val activity = startFlutterActivity()
        val m = activity.messenger
        // Each constructor call replies with a one-element list holding null.
        assertEquals(listOf(null), m.call("$PREFIX.WebViewCallback.pigeon_defaultConstructor", listOf(1L)))
        assertEquals(listOf(null), m.call("$PREFIX.WebViewStringCallback.pigeon_defaultConstructor", listOf(2L, "kxy")))
        assertEquals(listOf(null), m.call("$PREFIX.WebStorage.instance", listOf(3L)))
        assertEquals(listOf(true), m.call("$PREFIX.SslError.hasError", listOf(sslError, SslErrorCategory.EXPIRED)))
        assertEquals(listOf(false), m.call("$PREFIX.SslError.hasError", listOf(sslError, SslErrorCategory.UNTRUSTED)))
        val store = activity.plugin<WebViewRegistrar>().instanceStore as ProxyInstanceStore
        assertTrue(store.getInstance(1) is WebViewCallback)
        // The string sent after the identifier is kept as the callback's value.
        assertEquals("kxy", (store.getInstance(2) as WebViewStringCallback).value)
        assertTrue(store.getInstance(3) is WebStorage)
    }

    @Test
    fun unknownCategoryIsAnErrorReply() {
        val reply = startFlutterActivity().messenger.call("$PREFIX.SslError.hasError", listOf(sslError, SslErrorCategory.UNKNOWN)) as List<*>
        assertEquals("IllegalArgumentException", reply[0])
        // Only the class name and the message are compared here.
        assertEquals("java.lang.IllegalArgumentException: UNKNOWN doesn't represent a native value.", reply[1])
    }
}
