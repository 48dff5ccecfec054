/*
 * Binds the options of one question into a list, one row per option with a label view and a
 * description view. quesType decides whether the option key is shown as the label, and each
 * option's checked flag switches the label between the selected and normal drawable and text
 * colour.
 */
package com.yz.kxy.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.QuesInfoItem
import org.jetbrains.anko.backgroundResource

class DayQuesAdapter(
    val quesType: Int,
    layoutResId: Int = R.layout.item_day_ques,
    data: ArrayList<QuesInfoItem.OptionsBeansBean> = ArrayList()
) :
    BaseQuickAdapter<QuesInfoItem.OptionsBeansBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(
        helper: BaseViewHolder?,
        item: QuesInfoItem.OptionsBeansBean?
    ) {
        // An option with null or blank text hides both views, so unused option slots take no room
        // in the list.
        if (item?.option.isNullOrBlank()) {
            helper?.getView<TextView>(R.id.tv_ques_option)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tv_ques_option_desc)?.visibility = View.GONE
        } else {
            helper?.getView<TextView>(R.id.tv_ques_option)?.visibility = View.VISIBLE
            helper?.getView<TextView>(R.id.tv_ques_option_desc)?.visibility = View.VISIBLE
            // Types 1 and 2 show the key beside the option text; any other type sets only the
            // description, leaving the label's text as it was.
            when (quesType) {
                1, 2 -> {
                    helper!!.setText(R.id.tv_ques_option, item!!.key).setText(R.id.tv_ques_option_desc, item.option)
                }
                else -> {
                    helper!!.setText(R.id.tv_ques_option_desc, item!!.option)
                }
            }
            if (item.checked) {
                helper.getView<TextView>(R.id.tv_ques_option).backgroundResource = R.drawable.ques_item_checked
                helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                helper.getView<TextView>(R.id.tv_ques_option).backgroundResource = R.drawable.ques_item_normal
                helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.parseColor("#333333"))
            }

        }


    }
}
