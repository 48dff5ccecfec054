package com.yz.kxy.utils

object ConverterUtils {

    /**
     * value as an Int: numbers are truncated, text is parsed; null or text that is no whole number
     * gives defaultValue.
     */
    fun toInt(value: Any?, defaultValue: Int): Int = when (value) {
        null -> defaultValue
        is Number -> value.toInt()
        else -> value.toString().trim().toIntOrNull() ?: defaultValue
    }
}
