package com.yz.kxy.utils

import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". Zero and negative values give "00:00:00".
     */
    fun secToTime(time: Int): String {
        val seconds = if (time < 0) 0 else time
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /**
     * Month of the date, 1 for January to 12 for December.
     */
    fun getMonth(date: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.MONTH) + 1
    }
}
