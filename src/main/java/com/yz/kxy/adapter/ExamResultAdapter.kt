/*
 * Fills one answer-card cell per question result, showing its one-based position and taking a
 * background and text color chosen by the result type.
 */
package com.yz.kxy.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.ExamResultModel

class ExamResultAdapter(val context: Context, layout: Int = R.layout.item_answer_card,
                        list: ArrayList<ExamResultModel.ListResultBean> = ArrayList())
    : BaseQuickAdapter<ExamResultModel.ListResultBean, BaseViewHolder>(layout, list) {
    override fun convert(helper: BaseViewHolder?, item: ExamResultModel.ListResultBean) {
        // adapterPosition is zero-based, so the first cell reads 1.
        helper!!.setText(R.id.tv_number, (helper.adapterPosition + 1).toString())

        // Correct and wrong results both get white text on their own background, and unanswered
        // gets the primary text color; any other type sets neither.
        when (item.resultType) {
            1 -> {      //正确
                helper.getView<TextView>(R.id.tv_number).setBackgroundResource(R.drawable.item_exam_result_correct)
                helper.setTextColor(R.id.tv_number, context.resources.getColor(R.color.white))

            }
            2 -> {      //错误
                helper.getView<TextView>(R.id.tv_number).setBackgroundResource(R.drawable.item_exam_result_error)
                helper.setTextColor(R.id.tv_number, context.resources.getColor(R.color.white))
            }
            3 -> {      //未答
                helper.getView<TextView>(R.id.tv_number).setBackgroundResource(R.drawable.item_exam_result_empty)
                helper.setTextColor(R.id.tv_number, context.resources.getColor(R.color.textColorPrimary))
            }
        }
    }
}
