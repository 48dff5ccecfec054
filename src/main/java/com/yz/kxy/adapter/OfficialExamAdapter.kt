/*
 * Binds exam rows with the title, a "start-end" time string, the place, a status line and a
 * countdown. It enables or disables the exam button from the exam's start state and from whether
 * the user has already joined. The joinExam check runs after the start-state styling, so it can
 * override a button that was just enabled. Clicks start the CircularProgressButton animation and,
 * inside the lambda passed to it, hand the button and exam to onSelectedExamListener, which the
 * hosting screen assigns.
 */
package com.yz.kxy.adapter

import android.app.Activity
import android.view.View
import android.widget.Button

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.OfficialExam
import com.yz.kxy.weight.loadingbutton.customViews.CircularProgressButton

class OfficialExamAdapter(val context: Activity, layoutId: Int = R.layout.item_official_exam, data: ArrayList<OfficialExam> = ArrayList()) :
        BaseQuickAdapter<OfficialExam, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: OfficialExam?) {
        // The two assertions make a null holder or item throw here rather than bind a partly
        // filled row.
        helper!!
        item!!
        helper.setText(R.id.tv_exam_title, item.name)
                .setText(R.id.tv_exam_time, item.startTime + "-" + item.endTime)
                .setText(R.id.tv_exam_address, item.place)
        // examStartType 0 shows a countdown and disables the button, 1 enables it, and 2
        // disables it. Any other value leaves the status and button untouched. Rows are reused,
        // so the countdown of an earlier exam is cleared first.
        helper.setText(R.id.tv_remaining_time, "")
        when (item.examStartType) {
            0 -> {
                helper.setText(R.id.tv_exam_status, "距考试开始剩余")
                helper.setText(R.id.tv_remaining_time, item.remainingTime)
                (helper.getView(R.id.btn_exam) as Button).isEnabled = false
                helper.getView<View>(R.id.btn_exam).setBackgroundResource(R.drawable.btn_disabled)
            }
            1 -> {
                helper.setText(R.id.tv_exam_status, "考试已开始")
                (helper.getView(R.id.btn_exam) as Button).isEnabled = true
                helper.getView<View>(R.id.btn_exam).setBackgroundResource(R.drawable.btn_background_corners)
            }
            2 -> {
                helper.setText(R.id.tv_exam_status, "考试已结束")
                helper.getView<View>(R.id.btn_exam).setBackgroundResource(R.drawable.btn_disabled)
                (helper.getView(R.id.btn_exam) as Button).isEnabled = false
            }
        }
        when (item.examStartType) {
            0 -> {
                helper.setText(R.id.tv_exam_status, "距考试开始剩余")
                helper.setText(R.id.tv_remaining_time, item.remainingTime)
            }
            1 -> {
                helper.setText(R.id.tv_exam_status, "考试已开始")
            }
            2 -> {
                helper.setText(R.id.tv_exam_status, "考试已结束")
            }
        }

        // joinExam must be non-null or this throws; when true it disables the button whatever the
        // start state was. For example, examStartType 1 with joinExam true ends disabled with the
        // btn_disabled background.
        if (item.joinExam!!) {
            (helper.getView(R.id.btn_exam) as Button).isEnabled = false
            helper.getView<View>(R.id.btn_exam).setBackgroundResource(R.drawable.btn_disabled)
        }

        val button = helper.getView<View>(R.id.btn_exam) as CircularProgressButton
        // A new listener replaces the previous one on every bind, so a reused row always reports
        // the item it currently shows.
        button.setOnClickListener {
            button.startAnimation {
                // While no listener is assigned, a click still starts the animation but reaches no
                // handler.
                if (onSelectedExamListener != null) {
                    onSelectedExamListener?.onListener(button, item)
                }
            }
        }
    }

    /**
     * Assigned by the hosting screen; it is read only when a click's animation lambda runs, so it
     * can be set at any time before that.
     */
    var onSelectedExamListener: OnSelectedExamListener? = null

    /**
     * Receives the clicked button together with the exam bound to that row.
     */
    interface OnSelectedExamListener {
        fun onListener(button: CircularProgressButton, item: OfficialExam)
    }
}
