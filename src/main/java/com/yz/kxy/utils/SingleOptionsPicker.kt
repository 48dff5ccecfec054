/*
 * Each show builds a fresh OptionsPickerBuilder picker from the title and options, with black text
 * and divider, and forwards the pick untouched to the listener.
 */
package com.yz.kxy.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

/**
 * A one-column picker over options; the chosen position goes to listener as options1.
 */
class SingleOptionsPicker(private val activity: Activity,
                          private val title: String,
                          private val options: List<String>,
                          private val listener: OnPickerOptionsClickListener) {

    interface OnPickerOptionsClickListener {
        /**
         * Only options1 carries meaning here; option2 and options3 are whatever the picker reports
         * for its empty second and third columns.
         */
        fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?)
    }

    fun show() {
        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
            listener.onOptionsSelect(options1, option2, options3, v)
        }).setTitleText(title).setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).build()
        // Passing null for the second and third lists leaves a single column.
        pvOptions.setPicker(options, null, null)
        pvOptions.show()
    }
}
