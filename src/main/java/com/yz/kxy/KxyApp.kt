package com.yz.kxy

import android.app.ActivityManager
import android.app.Application
import android.content.Context

import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp

import okhttp3.Interceptor

class KxyApp : Application() {

    companion object {
        lateinit var context: Context

        /**
         * How many times the app has been seen leaving the foreground during an exam; the exam
         * screen resets it when it is destroyed.
         */
        var num = 0

        /**
         * True when the app's process is no longer in the foreground, which also counts one more
         * in num.
         */
        fun isBackground(context: Context): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val process = activityManager.runningAppProcesses?.firstOrNull { it.processName == context.packageName }
            val background = process?.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            if (background) {
                num++
            }
            return background
        }
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // Every path is relative to the base URL. The saved token goes out with each request, read
        // when the request is sent, so logging in and out takes effect at once.
        ViseHttp.CONFIG()
                .baseUrl(System.getProperty("kxy.base.url", "http://127.0.0.1:8080/"))
                .interceptor(Interceptor { chain ->
                    val token = SharedPref.getInstance(context).getString("token", "")
                    val request = chain.request()
                    if (token.isNullOrBlank()) {
                        chain.proceed(request)
                    } else {
                        chain.proceed(request.newBuilder().header("token", token).build())
                    }
                })
    }
}
