package app.pigeon

import camera.CameraRepository
import camera.ManagedCamera
import cameraplugin.FetchTask
import futures.FutureCompleter

/**
 * Follow-up steps of the futures; [kind] selects the step, [a] and [b] are what it acts on.
 */
class TaskRunnable(
    val kind: Int,
    val a: Any,
    val b: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            // The shutdown's deinit future completed: the shutdown is done.
            1 -> (b as FutureCompleter).set(null)
            // One camera finished releasing; the last one completes the repository's deinit future.
            15 -> {
                val repo = a as CameraRepository
                synchronized(repo.lock) {
                    repo.releasingCameras.remove(b as ManagedCamera)
                    if (repo.releasingCameras.isEmpty()) {
                        checkNotNull(repo.deinitCompleter).set(null)
                        repo.deinitCompleter = null
                        repo.deinitFuture = null
                    }
                }
            }
            // On the main thread: the fetch gets the observable's current value or error.
            18 -> {
                val completer = b as FutureCompleter
                val latest = (a as FetchTask).latest
                if (latest == null) {
                    completer.setException(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    latest.fold({ completer.set(it) }, { completer.setException(it) })
                }
            }
        }
    }
}
