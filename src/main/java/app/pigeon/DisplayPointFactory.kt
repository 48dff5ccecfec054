package app.pigeon

import android.view.Display
import camera.CameraInfoHandle

/**
 * Metering-point factory for a preview of [width] x [height] shown on [display] by the camera of [cameraInfo].
 */
class DisplayPointFactory(
    val display: Display,
    val cameraInfo: CameraInfoHandle,
    val width: Float,
    val height: Float,
)
