/*
 * Checks what happens when an instance is removed from a registrar's store. Its identifier is sent
 * to Dart on REMOVE_STRONG_REFERENCE. A log line under PigeonProxyApiRegistrar is expected when
 * Dart answers with an error or when no handler is listening, for both the camera and web view
 * registrars.
 */
package app.pigeon

import android.app.Application
import cameraplugin.CameraRegistrar
import cameraplugin.ProxyInstanceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import webviewplugin.WebViewRegistrar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StrongReferenceTest {
    private fun logged() = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").map { it.msg }

    @Test
    fun releasedInstanceAsksDartToDropItsReference() {
        val activity = startFlutterActivity()
        val store = activity.plugin<CameraRegistrar>().instanceStore as ProxyInstanceStore
        var dartReply: Any? = listOf(null)
        val received = mutableListOf<Any?>()
        // Records each message and answers with whatever dartReply holds at that moment.
        activity.messenger.setMessageHandler(CameraRegistrar.REMOVE_STRONG_REFERENCE) { message, reply -> received.add(message); reply.reply(dartReply) }
        store.addInstance("camera", 5)
        store.addInstance("preview", 6)

        store.remove(5)
        // The message is a list holding the identifier as a Long, and a success reply logs
        // nothing.
        assertEquals(listOf(listOf(5L)), received)
        assertTrue(logged().isEmpty())
        // An error list makes the next removal log one failure line.
        dartReply = listOf("error", "no such instance", null)
        store.remove(6)
        assertEquals(listOf("Failed to remove Dart strong reference with identifier: 6"), logged())
    }

    @Test
    fun unreachableChannelIsLoggedForBothPlugins() {
        val activity = startFlutterActivity()
        (activity.plugin<CameraRegistrar>().instanceStore as ProxyInstanceStore).apply { addInstance("camera", 8) }.remove(8)
        (activity.plugin<WebViewRegistrar>().instanceStore as ProxyInstanceStore).apply { addInstance("web view", 9) }.remove(9)
        // No handler is set here, so both removals go unanswered, and each logs its identifier in
        // call order.
        assertEquals(listOf(8L, 9L).map { "Failed to remove Dart strong reference with identifier: $it" }, logged())
    }
}
