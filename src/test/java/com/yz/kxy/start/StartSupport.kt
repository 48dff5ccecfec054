package com.yz.kxy.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import cn.droidlover.xdroidmvp.cache.SharedPref
import com.google.gson.JsonParser
import com.yz.kxy.KxyTestRunner
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Logs [user] in at the server (as LoginActivity would) and stores what LoginActivity stores. */
fun saveLogin(user: String) {
    val body = RequestBody.create(MediaType.parse("application/json"), "{\"username\":\"$user\",\"password\":\"123456\"}")
    val reply = OkHttpClient().newCall(Request.Builder().url(KxyTestRunner.server.baseUrl() + "user/login").post(body).build())
            .execute().body()!!.string()
    val data = JsonParser().parse(reply).asJsonObject.getAsJsonObject("data")
    val sp = SharedPref.getInstance(RuntimeEnvironment.getApplication())
    sp.putString("token", data["token"].asString)
    sp.putInt("tenantId", data["tenantId"].asInt)
    sp.putInt("userId", data["userId"].asInt)
}

fun prefs(): SharedPref = SharedPref.getInstance(RuntimeEnvironment.getApplication())

fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The next intent this activity started, or null. */
fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity
