// Stand-ins for CameraX's SettableSurface (SettableFutureHolder: a future set later) and SurfaceOutputImpl
// (SurfaceOutputEntry: a close future completed by close()).
package surface

import adapters.FutureAdapters
import app.pigeon.PigeonCallbackHandler
import futures.FutureCompleter

class SettableFutureHolder {
    var completer: FutureCompleter? = null
    val future = FutureAdapters.getFuture(PigeonCallbackHandler(28, this))

    fun set(value: Any?) = completer?.set(value) ?: false
}

class SurfaceOutputEntry {
    var closeCompleter: FutureCompleter? = null
    val closeFuture = FutureAdapters.getFuture(PigeonCallbackHandler(27, this))

    fun close() {
        closeCompleter?.set(null)
    }
}
