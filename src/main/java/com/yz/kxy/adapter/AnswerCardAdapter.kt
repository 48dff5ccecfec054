/*
 * Renders each answer-card cell as its question number, highlighted when its Boolean item is true.
 */
package com.yz.kxy.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R

class AnswerCardAdapter(
    val context: Context,
    layoutResId: Int = R.layout.item_answer_card,
    data: ArrayList<Boolean> = ArrayList(),
    val type: Int = 2
) :
    BaseQuickAdapter<Boolean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder?, item: Boolean) {
        // The number is the one-based position, so the item at position 0 shows "1".
        helper!!.setText(R.id.tv_number, "${(helper.adapterPosition.plus(1))}")
        // Colour and background are reset to the normal style first because recycled cells may
        // still carry the checked style.
        helper.getView<TextView>(R.id.tv_number).setTextColor(Color.parseColor("#333333"))
        helper.setBackgroundRes(R.id.tv_number, R.drawable.item_answer_card_normal)
        if (item) {
            helper.setBackgroundRes(R.id.tv_number, R.drawable.item_answer_card_checked)
            helper.getView<TextView>(R.id.tv_number).setTextColor(Color.parseColor("#FFFFFF"))
        }
    }
}
