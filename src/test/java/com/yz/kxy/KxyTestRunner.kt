package com.yz.kxy

import android.os.Looper
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import com.google.gson.JsonParser
import kxy.server.KxyServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

/** Logs [user] in at the server (password 123456) and saves what LoginActivity saves; returns the user id. */
fun loginAs(user: String): Int {
    val form = FormBody.Builder().add("username", user).add("password", "123456").build()
    val request = Request.Builder().url(KxyTestRunner.server.baseUrl() + "user/login").post(form).build()
    val data = OkHttpClient().newCall(request).execute().use { JsonParser().parse(it.body()!!.string()) }
            .asJsonObject.getAsJsonObject("data")
    val pref = SharedPref.getInstance(RuntimeEnvironment.getApplication())
    pref.putString("token", data["token"].asString)
    pref.putInt("tenantId", data["tenantId"].asInt)
    pref.putInt("userId", data["userId"].asInt)
    return data["userId"].asInt
}

/** Sends what [request] sends to a closed loopback port, so it fails as on a network error. */
fun onClosedPort(request: () -> Unit) {
    val url = ViseHttp.CONFIG().baseUrl
    ViseHttp.CONFIG().baseUrl("http://127.0.0.1:1/")
    try { request() } finally { ViseHttp.CONFIG().baseUrl(url) }
}
