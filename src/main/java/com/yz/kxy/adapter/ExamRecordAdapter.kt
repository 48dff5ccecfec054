/*
 * Shows each exam record in a row with its exam name, creation time and score.
 */
package com.yz.kxy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.ExamRecordModel

class ExamRecordAdapter(layout: Int = R.layout.item_exam_record,
                        data: List<ExamRecordModel.ListBean> = ArrayList()) : BaseQuickAdapter<ExamRecordModel.ListBean, BaseViewHolder>(layout, data) {

    override fun convert(helper: BaseViewHolder?, item: ExamRecordModel.ListBean) {
        helper!!.setText(R.id.tv_exam_name, item.examName)
                .setText(R.id.tv_exam_time, item.createTime)
                .setText(R.id.tv_score, ",分数" + item.score + "分")

    }
}
