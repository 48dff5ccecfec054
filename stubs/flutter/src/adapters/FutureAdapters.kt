// Stand-in for androidx CallbackToFutureAdapter.getFuture: makes a future and its completer and runs the resolver
// at once on the calling thread; a resolver that throws fails the future.
package adapters

import futures.CompleterResolver
import futures.FutureCompleter
import futures.ListenableFuture

object FutureAdapters {
    fun getFuture(resolver: CompleterResolver): ListenableFuture {
        val future = ListenableFuture()
        val completer = FutureCompleter(future)
        try {
            future.tag = resolver.runTask(completer)
        } catch (t: Throwable) {
            completer.setException(t)
        }
        return future
    }
}
