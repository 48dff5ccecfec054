/*
 * Renders the options of one answered question, marking each as the user's correct pick, the
 * user's wrong pick, or the correct option the user missed. The constructor fixes the question
 * type, the user's answer answ and the correct answer answRight, and convert compares each
 * option's key against both. Type 2 uses substring matching, so a multi-key answer string can
 * cover several options; other types compare whole trimmed strings. Options with blank text hide
 * both their key and text views.
 */
package com.yz.kxy.adapter

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.QuesInfoItem

class QuesAnalysisAdapter(val quesType: Int, val answ: String, val answRight: String, layoutId: Int = R.layout.item_day_ques, data: ArrayList<QuesInfoItem.OptionsBeansBean> = ArrayList()) :
        BaseQuickAdapter<QuesInfoItem.OptionsBeansBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: QuesInfoItem.OptionsBeansBean?) {
        // A null item or blank option text hides the row's key and text views and skips all answer
        // marking.
        if (item?.option.isNullOrBlank()) {
            helper?.getView<TextView>(R.id.tv_ques_option)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tv_ques_max)?.visibility = View.GONE
        } else {
            // Types 1 and 2 show the key and plain option text; any other type shows only the
            // option text parsed as HTML and leaves the key view's text as the layout set it.
            if (quesType == 1 || quesType == 2) {
                helper!!.setText(R.id.tv_ques_option, item!!.key)
                        .setText(R.id.tv_ques_max, item.option)
            } else {
                helper!!.setText(R.id.tv_ques_max, Html.fromHtml(item!!.option))
            }


            // Example for type 2: with answ "AC" and answRight "AB", option A gets the right icon,
            // C gets the error icon, B gets the correct background, and D is left unmarked.
            if (quesType == 2) {

                // The key is asserted non-null and trimmed before searching; when it is both
                // picked and correct, the key label is hidden and the right icon shown in its
                // place.
                if ((answRight.indexOf(item.key!!.trim()!!) != -1) && answ.indexOf(item.key!!.trim()!!) != -1) {
                    helper.getView<View>(R.id.tv_ques_option).visibility = View.GONE
                    helper.getView<ImageView>(R.id.iv_item_key).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_item_key)?.setImageResource(R.mipmap.item_ques_right)
                    helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.WHITE)
                } else if (answ.indexOf(item.key!!.trim()!!) != -1) {
                    helper.getView<View>(R.id.tv_ques_option).visibility = View.GONE
                    helper.getView<ImageView>(R.id.iv_item_key).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_item_key)?.setImageResource(R.mipmap.item_ques_error)
                    helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.WHITE)
                } else if (answRight.indexOf(item.key?.trim()!!) != -1) {
                    helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_correct)
                    helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.WHITE)
                }

            } else {
                // The right icon appears only when this option is the correct one and the user's
                // whole answer equals it. For example, with answ "A" and answRight "B", A gets the
                // error icon and B the correct background. A null key never matches.
                if (item.key?.trim() == answRight.trim() && answ.trim() == answRight.trim()) {
                    helper.getView<View>(R.id.tv_ques_option).visibility = View.GONE
                    helper.getView<ImageView>(R.id.iv_item_key).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_item_key)?.setImageResource(R.mipmap.item_ques_right)
                } else if (item.key?.trim() == answ.trim()) {
                    helper.getView<View>(R.id.tv_ques_option).visibility = View.GONE
                    helper.getView<ImageView>(R.id.iv_item_key).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.iv_item_key)?.setImageResource(R.mipmap.item_ques_error)
                    helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.WHITE)
                } else if (item.key?.trim() == answRight.trim()) {
                    helper.getView<TextView>(R.id.tv_ques_option).setBackgroundResource(R.drawable.item_exam_result_correct)
                    helper.getView<TextView>(R.id.tv_ques_option).setTextColor(Color.WHITE)
                }
            }

        }
    }
}
