/*
 * Binds each wrong-answer exam record into a list row, showing its name and a summary line of
 * total and wrong question counts, prefixed by the submit time when one is present.
 */
package com.yz.kxy.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.ErrorExamModel

class ErrorOfficialExamAdapter(val context: Activity, layout: Int = R.layout.item_error_official_exam,
                               list: ArrayList<ErrorExamModel> = ArrayList()) : BaseQuickAdapter<ErrorExamModel, BaseViewHolder>(layout, list) {

    override fun convert(helper: BaseViewHolder?, item: ErrorExamModel?) {
        // The branch below sets both views again, so its text is what the row finally shows.
        helper?.setText(R.id.tv_exam_title, item?.name)
                ?.setText(R.id.tv_exam_time, item?.submitPaperTime + ",共" + item?.totalQuesCount + "题,做错" + item?.errorQuesCount + "题")

        // Without a submit time only the question counts are shown
        if (item?.submitPaperTime.isNullOrBlank()) {
            helper?.setText(R.id.tv_exam_title, item?.name)
                    ?.setText(R.id.tv_exam_time, "共" + item?.totalQuesCount + "题,做错" + item?.errorQuesCount + "题")
        } else {
            // For a submit time T, 20 questions and 3 wrong, the line reads T,共20题,做错3题.
            helper?.setText(R.id.tv_exam_title, item?.name)
                    ?.setText(R.id.tv_exam_time, item?.submitPaperTime + ",共" + item?.totalQuesCount + "题,做错" + item?.errorQuesCount + "题")
        }
    }
}
