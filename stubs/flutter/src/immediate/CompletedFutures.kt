// Stand-in for CameraX's immediate futures (Futures.immediateFuture(null)): a future already completed with null.
package immediate

import adapters.FutureAdapters

object CompletedFutures {
    val nullFuture = FutureAdapters.getFuture { it.set(null); "nullFuture" }
}
