package app.pigeon

import adapters.FutureAdapters
import camera.CameraController
import camera.CameraRepository
import futures.ListenableFuture
import java.util.concurrent.Executor

/**
 * Camera shutdown: stops [controller], releases every camera of [cameraRepository], and completes on [executor].
 */
class ShutdownTask(
    val controller: CameraController,
    val cameraRepository: CameraRepository,
    val executor: Executor,
) {
    fun start(): ListenableFuture = FutureAdapters.getFuture(PigeonCallbackHandler(0, this))
}
