package app.pigeon

import android.util.Log
import camera.ImageHandle
import camera.ImageReaderHandle
import util.SharedHelpers

/**
 * Drains its reader into [images] as frames arrive; [availableCount] counts the frames not yet acquired.
 */
class ImageReaderQueue(reader: ImageReaderHandle) {
    val lock = Any()
    var availableCount = 0
    val images = ArrayDeque<ImageHandle>()

    init {
        reader.setOnImageAvailableListener(PigeonCallbackHandler(1, this), SharedHelpers.directExecutor())
    }

    fun acquireImages(reader: ImageReaderHandle) {
        synchronized(lock) {
            // Stops when nothing is pending or as many images are held as the reader allows.
            while (availableCount > 0 && images.size < reader.maxImages) {
                availableCount--
                val image = try {
                    reader.acquireNextImage()
                } catch (e: IllegalStateException) {
                    Log.d("ImageReaderQueue", "Failed to acquire next image.", e)
                    null
                } ?: break
                images.addLast(image)
            }
        }
    }
}
