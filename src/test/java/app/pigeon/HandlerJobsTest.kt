/*
 * Exercises handler-side pieces without going through the channels. It covers the view-tree search
 * for a child of given types, handler registration on the camera registrar, and an image queue and
 * a capture receiver fed by ImageReaderHandle. It also covers IME content reaching
 * ContentReceivingView both directly and through PigeonCallbackHandler. Steps that post to the
 * main thread are followed by idling the main looper, so their results exist before the asserts
 * read them.
 */
package app.pigeon

import android.app.Application
import android.content.ClipDescription
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputContentInfo
import android.widget.FrameLayout
import android.widget.TextView
import camera.ImageHandle
import camera.ImageReaderHandle
import cameraplugin.CameraHandlerHolder
import cameraplugin.CameraRegistrar
import capture.CaptureImageReceiver
import inputcontent.InputContentSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pipeline.CaptureError
import pipeline.CaptureRequestInfo
import viewfilter.ViewTree
import widget.ContentReceivingView

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HandlerJobsTest {
    private val activity = startFlutterActivity()

    @Test
    fun viewFilterFindsSurfaceViewInTree() {
        // The SurfaceView sits two levels down, so the search must look below direct children. The
        // second check expects false when none of the listed types is present.
        val root = FrameLayout(activity).apply { addView(FrameLayout(activity).apply { addView(SurfaceView(activity)) }) }
        assertTrue(ViewTree.hasChildViewOfType(root, arrayOf(TextView::class.java, SurfaceView::class.java)))
        assertFalse(ViewTree.hasChildViewOfType(root, arrayOf(TextView::class.java)))
    }

    @Test
    fun cameraPluginRegistersHandlerHolder() {
        val registrar = activity.plugin<CameraRegistrar>()
        val holder = object : CameraHandlerHolder {}
        registrar.addHandler(holder)
        // The added holder must be the only entry in the registry's list.
        assertEquals(listOf(holder), registrar.registry.holders)
    }

    @Test
    fun queueDrainsReaderUpToMaxImages() {
        // The reader is limited to 2. Three frames are produced, so the queue is expected to hold
        // timestamps 1 and 2 and count one frame still waiting.
        val reader = ImageReaderHandle(2)
        val queue = ImageReaderQueue(reader)
        for (t in 1L..3L) reader.produce(t)
        assertEquals(listOf(1L, 2L), queue.images.map { it.timestamp })
        assertEquals(1, queue.availableCount)
    }

    @Test
    fun captureGetsLatestImageOrFailure() {
        val reader = ImageReaderHandle(1)
        val receiver = CaptureImageReceiver(reader)
        // Each outcome is expected to belong to the request that was current when its image
        // arrived.
        receiver.currentRequest = CaptureRequestInfo(7)
        reader.produce(1)
        shadowOf(Looper.getMainLooper()).idle()
        receiver.currentRequest = CaptureRequestInfo(8)
        reader.produce(2) // the first image is still open: the reader refuses a second one
        shadowOf(Looper.getMainLooper()).idle()
        receiver.currentRequest = CaptureRequestInfo(9)
        // A fresh reader with no produced frame is passed in, so acquiring fails and request 9
        // records a failure instead of an image.
        PigeonCallbackHandler(2, receiver).onImageAvailable(ImageReaderHandle(1)) // nothing to acquire
        assertEquals(1L, (receiver.outcomes[0] as ImageHandle).timestamp)
        // Outcomes 1 and 2 must both be CaptureError; the destructuring throws if fewer than two
        // remain.
        val (refused, missing) = receiver.outcomes.drop(1).map { it as CaptureError }
        assertEquals(8, refused.requestId)
        assertTrue(refused.failure.cause is IllegalStateException)
        assertEquals(9, missing.requestId)
        assertEquals("Failed to acquire latest image", missing.failure.message)
    }

    @Test
    fun imeContentReachesTheView() {
        val view = ContentReceivingView(activity)
        val uri = Uri.parse("content://com.yz.kxy.ime/gif/1")
        val connection = view.onCreateInputConnection(EditorInfo())!!
        // commitContent must return true, and the view must record the URI exactly once.
        assertTrue(connection.commitContent(InputContentInfo(uri, ClipDescription("gif", arrayOf("image/gif"))), 1, null))
        assertEquals(listOf(uri), view.received)
    }

    @Test
    fun refusedPermissionRefusesContent() {
        val view = ContentReceivingView(activity)
        val source = object : InputContentSource {
            override fun requestPermission() = throw SecurityException("revoked")
            override fun getInputContentInfo() = null
            override fun getDescription() = ClipDescription("gif", arrayOf("image/gif"))
            override fun getContentUri(): Uri = Uri.parse("content://com.yz.kxy.ime/gif/2")
            override fun getLinkUri() = null
        }
        // requestPermission throws SecurityException, so the commit is expected to return false
        // and leave the view's list empty.
        assertFalse(PigeonCallbackHandler(20, view).commitContent(InputContentInfoHolder(source), 1, null))
        assertTrue(view.received.isEmpty())
    }
}
