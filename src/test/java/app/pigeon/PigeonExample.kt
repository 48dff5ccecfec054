/*
 * Runs each channel and handler path of the Flutter-version app once and prints what comes back,
 * rather than asserting it. main runs the nested Run class through JUnitCore so that it can be
 * started as a program. Run starts one activity and shares its messenger with every step. It then
 * goes through, in order, the signature channel, the camera and web view constructor channels,
 * strong-reference removal, the view filter, image readers, IME content and futures.
 */
package app.pigeon

import adapters.FutureAdapters
import android.app.Application
import android.content.ClipDescription
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.util.Size
import android.view.SurfaceView
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputContentInfo
import android.widget.FrameLayout
import camera.CameraInfoHandle
import camera.CameraRepository
import camera.ImageReaderHandle
import camera.ManagedCamera
import cameraplugin.CameraRegistrar
import cameraplugin.FetchTask
import cameraplugin.PreviewSurface
import cameraplugin.ProxyInstanceStore
import capture.CaptureImageReceiver
import channel.ChannelMethodCall
import com.example.kxy_flutter_app.MainActivity.Companion.SIGNATURE_CHANNEL
import futures.FutureCompleter
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import pipeline.CaptureRequestInfo
import resolution.ResolutionInfo
import resolution.Rotation
import surface.SettableFutureHolder
import surface.SurfaceOutputEntry
import util.SharedHelpers
import viewfilter.ViewTree
import webviewplugin.SslErrorCategory
import webviewplugin.WebViewRegistrar
import widget.ContentReceivingView
import java.util.Date
import kotlin.system.exitProcess

/**
 * Plays the Dart side and the device for the Flutter-version classes: starts kxy_flutter_app's MainActivity under
 * Robolectric, sends every channel message and prints the replies, and drives the handler's other entry points.
 *   mvn -B -q test -Dtest='app.pigeon.PigeonExample$Run'
 * or through main(): mvn -B -q test-compile exec:java -Dexec.mainClass=app.pigeon.PigeonExample
 */
object PigeonExample {
    @JvmStatic
    fun main(args: Array<String>) {
        // The property is set only when absent, so a value given on the command line wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
        // Failures print their full trace, and the exit code is 0 only if every test passed, so a
        // script can check it.
        val result = JUnitCore.runClasses(Run::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @Config(application = Application::class)
    class Run {
        /**
         * Runs every task queued on the main looper; it is used after steps that post their
         * results there.
         */
        private fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** A reply, with an error's stack trace cut to its first line. */
        private fun show(reply: Any?) = (reply as? List<*>)?.map { if (it is String && '\n' in it) it.substringBefore('\n') + " ..." else it } ?: reply

        @Test
        fun run() {
            // Sends Robolectric's log output to stdout, so logged failures appear in the printout.
            ShadowLog.stream = System.out
            val activity = startFlutterActivity()
            val m = activity.messenger

            println("== signature channel $SIGNATURE_CHANNEL")
            // Sent before any signing info is set, to show the reply when there is no certificate.
            println("getAppSignatureSHA1 (no certificate) -> ${show(m.call(SIGNATURE_CHANNEL, ChannelMethodCall("getAppSignatureSHA1")))}")
            val info = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            // A fixed hex string repeated four times becomes the certificate, which gives the
            // fingerprint methods bytes to hash.
            info.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("308201a2a003020102".repeat(4)))) }
            for (method in listOf("getAppSignatureSHA1", "getAppSignatureMD5", "getAppVersion"))
                println("$method -> ${show(m.call(SIGNATURE_CHANNEL, ChannelMethodCall(method)))}")

            println("== camera channels")
            // Arguments in CHANNELS order; identifier 10 + i is put in front of entry i.
            val cameraArgs = listOf(
                listOf(), listOf(15L, 30L), listOf(1280L, 720L), listOf(), listOf(mapOf(CaptureRequest.CONTROL_AE_LOCK to false)),
                listOf(CameraInfoHandle(), 1280.0, 720.0), listOf(), listOf(Size(1280, 720)),
                listOf(PreviewSurface(Size(1280, 720)), ResolutionInfo(), Rotation.ROTATION_90), listOf(),
            )
            val camera = activity.plugin<CameraRegistrar>()
            val cameraStore = camera.instanceStore as ProxyInstanceStore
            CameraRegistrar.CHANNELS.forEachIndexed { i, api ->
                val message = listOf(10L + i) + cameraArgs[i]
                // Prints each reply next to what the store holds under the same identifier.
                println("$api $message -> ${show(m.call("${CameraRegistrar.PREFIX}.$api", message))}, stored ${cameraStore.getInstance(10L + i)}")
            }
            // Identifier 30 with bounds 9 and 1: Range rejects a lower bound above its upper one,
            // so this prints an error reply.
            println("Range lower > upper -> ${show(m.call("${CameraRegistrar.PREFIX}.${CameraRegistrar.CHANNELS[1]}", listOf(30L, 9L, 1L)))}")

            println("== web view channels")
            val web = WebViewRegistrar.PREFIX
            // An untrusted-kind error whose certificate is valid from the epoch until now.
            val sslError = SslError(SslError.SSL_UNTRUSTED, SslCertificate("kxy", "kxy", Date(0), Date()), "https://127.0.0.1/")
            println("WebViewCallback [1] -> ${show(m.call("$web.WebViewCallback.pigeon_defaultConstructor", listOf(1L)))}")
            println("WebViewStringCallback [2, kxyBridge] -> ${show(m.call("$web.WebViewStringCallback.pigeon_defaultConstructor", listOf(2L, "kxyBridge")))}")
            println("WebStorage [3] -> ${show(m.call("$web.WebStorage.instance", listOf(3L)))}")
            // Asks about every category, including those the error does not carry.
            for (category in SslErrorCategory.values())
                println("SslError.hasError $category -> ${show(m.call("$web.SslError.hasError", listOf(sslError, category)))}")

            println("== removeStrongReference: Dart answers success, error, then is not listening")
            // The reply the handler below gives; it starts as a success list and becomes an error
            // list before the second removal.
            var dartReply: Any? = listOf(null)
            m.setMessageHandler(CameraRegistrar.REMOVE_STRONG_REFERENCE) { message, reply ->
                println("Dart got removeStrongReference $message, replies $dartReply"); reply.reply(dartReply)
            }
            // Each remove sends the identifier to Dart on REMOVE_STRONG_REFERENCE; this first one
            // gets the success reply.
            cameraStore.remove(10)
            dartReply = listOf("not-found", "No instance 11", null)
            cameraStore.remove(11)
            // With the handler removed nothing answers, so removing 12 and the web view's 1 shows
            // the unreachable-channel case.
            m.setMessageHandler(CameraRegistrar.REMOVE_STRONG_REFERENCE, null)
            cameraStore.remove(12)
            (activity.plugin<WebViewRegistrar>().instanceStore as ProxyInstanceStore).remove(1)

            println("== view filter")
            val root = FrameLayout(activity).apply { addView(FrameLayout(activity).apply { addView(SurfaceView(activity)) }) }
            println("platform view holds a SurfaceView: ${ViewTree.hasChildViewOfType(root, arrayOf(SurfaceView::class.java))}")

            println("== image readers")
            val frames = ImageReaderHandle(2)
            val queue = ImageReaderQueue(frames)
            // Three frames with timestamps 33, 66 and 99 go into a reader limited to two.
            for (t in 1L..3L) frames.produce(t * 33)
            println("queue holds ${queue.images.map { it.timestamp }}, ${queue.availableCount} frame(s) waiting")
            val capture = ImageReaderHandle(1)
            val receiver = CaptureImageReceiver(capture)
            // Image 100 is taken under request 1. Image 133 then arrives under request 2 while the
            // first image is still open.
            receiver.currentRequest = CaptureRequestInfo(1)
            capture.produce(100)
            idle()
            receiver.currentRequest = CaptureRequestInfo(2)
            capture.produce(133)
            idle()
            // Errors print as they are; images print as their timestamp.
            println("capture outcomes ${receiver.outcomes.map { it as? pipeline.CaptureError ?: "image " + (it as camera.ImageHandle).timestamp }}")

            println("== IME content")
            val view = ContentReceivingView(activity)
            val gif = Uri.parse("content://com.yz.kxy.ime/gif/1")
            // Commits the GIF URI through the view's own input connection.
            val accepted = view.onCreateInputConnection(EditorInfo())!!
                .commitContent(InputContentInfo(gif, ClipDescription("gif", arrayOf("image/gif"))), 1, null)
            println("commitContent -> $accepted, view received ${view.received}")

            println("== futures")
            class Camera(val id: String) : ManagedCamera {
                var released: FutureCompleter? = null
                override fun release() = FutureAdapters.getFuture { released = it; "release $id" }
            }
            val repo = CameraRepository()
            // Both cameras go into the repository under their ids.
            val cams = listOf(Camera("0"), Camera("1")).onEach { repo.cameras[it.id] = it }
            // The main-thread executor delays completion until the looper is idled, so the first
            // print shows the shutdown as not done.
            val shutdown = ShutdownTask({ println("controller shut down") }, repo, SharedHelpers.mainThreadExecutor()).start()
            println("$shutdown done=${shutdown.isDone}")
            // Completing both release futures and then idling lets the shutdown finish and run its
            // stop action.
            cams.forEach { it.released!!.set(null) }
            idle()
            println("cameras released: $shutdown done=${shutdown.isDone}")
            val state = FetchTask("camera state")
            // Fetched before any value exists, so this future ends in failure.
            val early = state.fetch()
            idle()
            state.latest = Result.success("OPEN")
            val now = state.fetch()
            idle()
            // Prints the early future's failure next to the later one's value.
            println("$early -> ${runCatching { early.get() }.exceptionOrNull()}; $now -> ${now.get()}")
            val surface = SettableFutureHolder()
            surface.set("surface 1280x720")
            println("${surface.future} -> ${surface.future.get()}")
            val output = SurfaceOutputEntry()
            // Closing is what completes the close future.
            output.close()
            println("${output.closeFuture} done=${output.closeFuture.isDone}")
        }
    }
}
