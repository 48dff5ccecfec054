package com.yz.kxy.utils

import android.content.Context

class GetJsonDataUtil {

    /**
     * The text of the file fileName in the app's assets.
     */
    fun getJson(context: Context, fileName: String): String =
            context.assets.open(fileName).bufferedReader().use { it.readText() }
}
