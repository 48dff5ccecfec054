package com.yz.kxy

import android.os.Looper
import kxy.server.KxyServer
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * The host's part: starts the server stand-in on a free loopback port and points the app's base URL
 * setting (read by KxyApp) at it before Robolectric creates the application. The server's classes are
 * shared with the sandbox, so tests can look at its state.
 */
class KxyTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        server
    }

    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("kxy.server")
            // the tests' KxyTestRunner.server must be this one, not a second server started in the sandbox
            .doNotAcquireClass(KxyTestRunner::class.java.name)
            .doNotAcquireClass(Companion::class.java.name)
            .build()

    companion object {
        val server: KxyServer by lazy {
            KxyServer.start(0).also { System.setProperty("kxy.base.url", it.baseUrl()) }
        }
    }
}

/** Runs the main looper until [done] holds (HTTP callbacks arrive from OkHttp's threads), at most [millis]. */
fun waitFor(millis: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(10)
    }
}
