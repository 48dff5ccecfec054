package com.yz.kxy.utils

import android.app.Activity
import android.content.Intent

import cn.droidlover.xdroidmvp.cache.SharedPref

import com.yz.kxy.activity.LoginActivity

/**
 * Ends the session: the saved login is cleared and LoginActivity opens in a fresh task, so the
 * screens behind are closed. Calling it again soon after still leaves a single LoginActivity.
 */
fun startToLogin(activity: Activity) {
    SharedPref.getInstance(activity).clear()
    val intent = Intent(activity, LoginActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    activity.startActivity(intent)
}

@JvmName("startToLoginFrom")
fun Activity.startToLogin() = startToLogin(this)
