/*
 * Checks the camera plugin's proxy constructor channels through the activity's messenger. Each
 * channel in CHANNELS is sent an identifier followed by its arguments and is expected to reply
 * with a one-element list holding null. The registrar's instance store is then read back by
 * identifier to see which object was built. The second test sends the same identifier twice and
 * expects an error reply made of the class name, the message and the stack trace.
 */
package app.pigeon

import android.app.Application
import android.hardware.camera2.CaptureRequest
import android.util.Range
import android.util.Size
import camera.CameraInfoHandle
import cameraplugin.CameraApiDelegate
import cameraplugin.CameraControlCallback
import cameraplugin.CameraRegistrar
import cameraplugin.CameraRegistrar.Companion.CHANNELS
import cameraplugin.CameraRegistrar.Companion.PREFIX
import cameraplugin.PreviewCallback
import cameraplugin.PreviewSurface
import cameraplugin.ProxyInstanceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import resolution.ResolutionSelection
import resolution.Rotation

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraChannelTest {
    private val surface = PreviewSurface(Size(640, 480))
    /**
     * Arguments listed in CHANNELS order: entry i follows identifier 100 + i. This list must keep
     * the same length and order as CHANNELS, or args[i] picks the wrong entry or runs past the
     * end.
     */
    private val args = listOf(
        listOf(), listOf(1L, 30L), listOf(640L, 480L), listOf(), listOf(mapOf(CaptureRequest.CONTROL_AE_LOCK to true)),
        listOf(CameraInfoHandle(), 0.5, 0.25), listOf(), listOf(Size(640, 480)), listOf(surface, null, null), listOf(),
    )

    @Test
    fun constructorsStoreTheirInstanceUnderDartsId() {
        val activity = startFlutterActivity()
        // The channel name is the assert message, so a failure names the channel that replied
        // wrongly.
        CHANNELS.forEachIndexed { i, api ->
            assertEquals(api, listOf(null), activity.messenger.call("$PREFIX.$api", listOf(100L + i) + args[i]))
        }
        val store = activity.plugin<CameraRegistrar>().instanceStore as ProxyInstanceStore
        assertTrue(store.getInstance(100) is CameraControlCallback)
        assertEquals(Range(1, 30), store.getInstance(101))
        assertEquals(Size(640, 480), store.getInstance(102))
        assertEquals(CaptureRequest.CONTROL_AE_LOCK, store.getInstance(103))
        assertEquals(mapOf(CaptureRequest.CONTROL_AE_LOCK to true), store.getInstance(104))
        // The factory built from 0.5 and 0.25 is expected to keep the second value as its height,
        // as a Float.
        assertEquals(0.25f, (store.getInstance(105) as DisplayPointFactory).height)
        assertTrue(store.getInstance(106) is CameraApiDelegate)
        assertEquals(Size(640, 480), (store.getInstance(107) as PreviewSurface).size)
        // A missing rotation falls back to DEFAULT; the null filter passes through.
        val selection = store.getInstance(108) as ResolutionSelection
        assertEquals(Rotation.DEFAULT, selection.rotation)
        assertEquals(surface, selection.surfaceProvider)
        assertTrue(store.getInstance(109) is PreviewCallback)
    }

    @Test
    fun failureRepliesWithClassNameMessageAndStackTrace() {
        val messenger = startFlutterActivity().messenger
        val channel = "$PREFIX.${CHANNELS[0]}"
        // The first call adds identifier 7; the identical second call must fail because 7 is
        // already in the store.
        messenger.call(channel, listOf(7L))
        val reply = messenger.call(channel, listOf(7L)) as List<*>
        assertEquals("IllegalArgumentException", reply[0])
        assertEquals("java.lang.IllegalArgumentException: Identifier has already been added: 7", reply[1])
        // Only the start of the trace is compared, since the rest depends on the call stack.
        assertTrue((reply[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"))
    }
}
