package com.yz.kxy.train

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.droidlover.xdroidmvp.cache.SharedPref
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.activity.MainActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

val USER_IDS = mapOf("zhangsan" to 1, "lisi" to 2, "wangwu" to 3)

private val http = OkHttpClient()

/** Calls the server as [user] would (form body), returning the reply's data. */
fun api(user: String, path: String, vararg params: Pair<String, Any>): JsonElement {
    val token = call(null, "user/login", "username" to user, "password" to "123456").asJsonObject["token"].asString
    return call(token, path, *params)
}

private fun call(token: String?, path: String, vararg params: Pair<String, Any>): JsonElement {
    val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second.toString()) } }.build()
    val req = Request.Builder().url(KxyTestRunner.server.baseUrl() + path).post(form)
    token?.let { req.header("token", it) }
    http.newCall(req.build()).execute().use {
        val body = JsonParser().parse(it.body()!!.string()).asJsonObject
        check(body["code"].asInt == 200) { "$path: $body" }
        return body["data"]
    }
}

/** Clicks past clickWithTrigger's 600 ms guard and runs what the click posted. */
fun View.tap() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Lays the list out so its rows are bound, then gives row [i]'s view. */
fun RecyclerView.row(i: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    return findViewHolderForAdapterPosition(i)!!.itemView
}

fun RecyclerView.texts(id: Int): List<String> =
    (0 until (adapter?.itemCount ?: 0)).map { row(it).findViewById<TextView>(id).text.toString() }

/** Starts MainActivity, taps bottom tab [tab], then [click] inside it; returns the started Intent. */
fun startFromMain(tab: Int, click: Int, ready: (Activity) -> Boolean = { true }): Intent {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(tab).performClick()
    waitForView(main, click)
    com.yz.kxy.waitFor { ready(main) }
    main.window.decorView.shown(click)!!.tap()
    return shadowOf(main).nextStartedActivity
}

/** The shown view with [id]: the home tab's rows repeat ids of the other tabs (ll_zjph). */
fun View.shown(id: Int): View? = if (this.id == id && isShown) this
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).shown(id) } }

fun waitForView(a: Activity, id: Int) = com.yz.kxy.waitFor { a.window.decorView.shown(id) != null }

inline fun <reified T : Activity> start(intent: Intent): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get()

/** The popup window shown last. */
fun popup(): android.widget.PopupWindow? = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
