/*
 * Tests the futures used by the camera code: a ShutdownTask over a CameraRepository, a FetchTask
 * that reports its latest value on the main thread, and surface futures that complete when set or
 * closed. Camera's release future completes only when the test sets the completer it keeps, so the
 * test decides when each release ends and can check the shutdown state in between.
 */
package app.pigeon

import adapters.FutureAdapters
import android.app.Application
import android.os.Looper
import camera.CameraRepository
import camera.ManagedCamera
import cameraplugin.FetchTask
import futures.FutureCompleter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import surface.SettableFutureHolder
import surface.SurfaceOutputEntry
import util.SharedHelpers
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FuturesTest {
    class Camera : ManagedCamera {
        var released: FutureCompleter? = null
        override fun release() = FutureAdapters.getFuture { released = it; "release" }
    }

    private var stopped = 0
    private val repo = CameraRepository()
    /**
     * Each call starts a new task on a direct executor, so its callbacks run on the calling
     * thread; stopped counts the stop actions that ran.
     */
    private fun shutdown() = ShutdownTask({ stopped++ }, repo, SharedHelpers.directExecutor()).start()

    @Test
    fun shutdownCompletesWhenEveryCameraIsReleased() {
        val cameras = listOf(Camera(), Camera())
        cameras.forEachIndexed { i, c -> repo.cameras["$i"] = c }
        val first = shutdown()
        val deinit = repo.deinitFuture
        val second = shutdown() // while releasing: the pending deinit future is reused
        assertSame(deinit, repo.deinitFuture)
        assertEquals("ListenableFuture[CameraX shutdownInternal]", first.toString())
        // With one of two cameras released the shutdown must still be pending; only the second
        // release completes both tasks.
        cameras[0].released!!.set(null)
        assertFalse(first.isDone)
        cameras[1].released!!.set(null)
        assertTrue(first.isDone && second.isDone)
        // Both tasks ran their stop action, and afterwards the repository is expected to drop the
        // pending future and empty both camera maps.
        assertEquals(2, stopped)
        assertNull(repo.deinitFuture)
        assertTrue(repo.cameras.isEmpty() && repo.releasingCameras.isEmpty())
    }

    @Test
    fun shutdownWithoutCamerasCompletesAtOnce() {
        assertTrue(shutdown().isDone)
    }

    @Test
    fun fetchCompletesOnMainThreadWithCurrentValue() {
        val task = FetchTask("camera state")
        // Fetched before any value is set; idling the main looper lets it fail, which is checked
        // at the end.
        val empty = task.fetch()
        shadowOf(Looper.getMainLooper()).idle()
        task.latest = Result.success("OPEN")
        val open = task.fetch()
        // The result is delivered on the main thread, so the future stays pending until the looper
        // is idled.
        assertFalse(open.isDone)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("OPEN", open.get())
        val failure = runCatching { empty.get() }.exceptionOrNull() as ExecutionException
        assertEquals("Observable has not yet been initialized with a value.", failure.cause!!.message)
    }

    @Test
    fun surfaceFuturesCompleteWhenSetOrClosed() {
        val holder = SettableFutureHolder()
        assertTrue(holder.set("surface"))
        assertEquals("surface", holder.future.get())
        val output = SurfaceOutputEntry()
        output.close()
        assertTrue(output.closeFuture.isDone)
    }
}
