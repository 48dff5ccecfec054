// Stand-in for the plugins' shared helpers and CameraX's CameraXExecutors: a failed Result for a callback,
// the direct executor (runs at once) and the main-thread executor (posts to the main looper).
package util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object SharedHelpers {
    fun createFailure(exception: Throwable): Any = Result.failure<Unit>(exception)

    fun directExecutor() = Executor { it.run() }

    fun mainThreadExecutor() = Executor { Handler(Looper.getMainLooper()).post(it) }
}
