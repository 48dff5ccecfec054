// Stand-ins for the androidx futures the handler works with: ListenableFuture (a future that runs listeners on
// completion) and CallbackToFutureAdapter.Completer (FutureCompleter, its set side). Not generic: values are Any?.
package futures

import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

fun interface CompleterResolver {
    fun runTask(completer: FutureCompleter): Any?
}

class ListenableFuture {
    /** What the resolver returned, for toString(). */
    var tag: Any? = null
    private var done = false
    private var value: Any? = null
    private var failure: Throwable? = null
    private val listeners = ArrayList<Pair<Runnable, Executor>>()
    private val completed = CountDownLatch(1)

    val isDone: Boolean get() = synchronized(this) { done }

    /** Runs [listener] on [executor] once the future completes, at once if it already has. */
    fun addListener(listener: Runnable, executor: Executor) {
        synchronized(this) {
            if (!done) {
                listeners.add(listener to executor)
                return
            }
        }
        executor.execute(listener)
    }

    /** Waits for completion; the value, or the failure as ExecutionException / CancellationException. */
    fun get(): Any? {
        completed.await()
        failure?.let { throw if (it is CancellationException) it else ExecutionException(it) }
        return value
    }

    internal fun complete(value: Any?, failure: Throwable?): Boolean {
        val toRun = synchronized(this) {
            if (done) return false
            done = true
            this.value = value
            this.failure = failure
            completed.countDown()
            ArrayList(listeners).also { listeners.clear() }
        }
        for ((listener, executor) in toRun) executor.execute(listener)
        return true
    }

    override fun toString() = "ListenableFuture[$tag]"
}

class FutureCompleter internal constructor(private val future: ListenableFuture) {
    fun set(value: Any?): Boolean = future.complete(value, null)
    fun setException(t: Throwable): Boolean = future.complete(null, t)
    fun setCancelled(): Boolean = future.complete(null, CancellationException("cancelled"))
}
