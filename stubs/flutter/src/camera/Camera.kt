// Stand-ins for CameraX internals the pigeon handler uses: CameraInfoHandle (CameraInfo), CameraRepository (the
// repository of open cameras), ManagedCamera (CameraInternal), CameraController (what CameraX shuts down first),
// and the device side of an ImageReader: ImageReaderHandle (ImageReaderProxy) with ImageHandle (ImageProxy) and
// ImageReadyListener (its OnImageAvailableListener). Frames come from whoever plays the device, through produce().
package camera

import futures.FutureCompleter
import futures.ListenableFuture
import java.util.concurrent.Executor

class CameraInfoHandle

fun interface CameraController {
    fun shutdown()
}

interface ManagedCamera {
    /** Completes once the camera is fully released. */
    fun release(): ListenableFuture
}

class CameraRepository {
    val lock = Any()
    val cameras: MutableMap<String, ManagedCamera> = LinkedHashMap()
    val releasingCameras: MutableSet<ManagedCamera> = HashSet()
    var deinitFuture: ListenableFuture? = null
    var deinitCompleter: FutureCompleter? = null
}

fun interface ImageReadyListener {
    fun onImageAvailable(reader: ImageReaderHandle)
}

class ImageHandle(val timestamp: Long, private val reader: ImageReaderHandle) {
    fun close() = reader.released()
}

class ImageReaderHandle(val maxImages: Int) {
    private val queued = ArrayDeque<ImageHandle>()
    private var acquired = 0
    private var listener: ImageReadyListener? = null
    private var executor: Executor? = null

    fun setOnImageAvailableListener(l: ImageReadyListener, ex: Executor) {
        listener = l
        executor = ex
    }

    /** The device: a frame arrives and the listener hears of it on its executor. */
    fun produce(timestamp: Long) {
        synchronized(this) { queued.addLast(ImageHandle(timestamp, this)) }
        val l = listener ?: return
        executor?.execute { l.onImageAvailable(this) }
    }

    @Synchronized
    fun acquireNextImage(): ImageHandle? = if (queued.isEmpty()) null else take()

    /** The newest frame; older queued frames are dropped. */
    @Synchronized
    fun acquireLatestImage(): ImageHandle? {
        if (queued.isEmpty()) return null
        while (queued.size > 1) queued.removeFirst()
        return take()
    }

    private fun take(): ImageHandle {
        check(acquired < maxImages) { "maxImages ($maxImages) has already been acquired, call #close before acquiring more." }
        acquired++
        return queued.removeFirst()
    }

    @Synchronized
    internal fun released() {
        acquired--
    }
}
