package app.pigeon

/**
 * Why a capture request got no image.
 */
class ImageCaptureFailure(message: String, cause: Throwable?) : Exception(message, cause)
