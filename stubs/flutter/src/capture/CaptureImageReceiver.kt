// Stand-in for CameraX's CaptureNode: takes the latest frame of its reader for the current capture request and
// keeps what each request got, an image or a CaptureError.
package capture

import app.pigeon.PigeonCallbackHandler
import camera.ImageHandle
import camera.ImageReaderHandle
import pipeline.CaptureError
import util.SharedHelpers

class CaptureImageReceiver(reader: ImageReaderHandle) {
    /** A pipeline.CaptureRequestInfo, or null when no capture is pending. */
    var currentRequest: Any? = null
    val outcomes = mutableListOf<Any>()

    init {
        reader.setOnImageAvailableListener(PigeonCallbackHandler(2, this), SharedHelpers.mainThreadExecutor())
    }

    fun processImage(image: ImageHandle) {
        outcomes.add(image)
        currentRequest = null
    }

    fun sendError(error: CaptureError) {
        outcomes.add(error)
        currentRequest = null
    }
}
