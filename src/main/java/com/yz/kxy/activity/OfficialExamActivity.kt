/*
 * Lists the exams of one type and starts the selected exam once the server has created a record
 * for it. The type comes from an intent extra and sets the title. Because the list is fetched in
 * `onResume`, it reloads every time the screen returns. Tapping an exam stores its button and exam
 * object, then asks the presenter to create a record. `showExamRecordData` or
 * `showExamRecordError` then read that stored state to stop the button animation or navigate.
 */
package com.yz.kxy.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.router.Router
import com.yz.kxy.R
import com.yz.kxy.adapter.OfficialExamAdapter
import com.yz.kxy.model.OfficialExam
import com.yz.kxy.present.POfficaialExamPresent
import com.yz.kxy.utils.bindExtra
import com.yz.kxy.weight.loadingbutton.customViews.CircularProgressButton
import kotlinx.android.synthetic.main.activity_official_exam.*

class OfficialExamActivity : XActivity<POfficaialExamPresent>() {
    // Read from the intent extra "examType". Values 1, 2 and 3 choose the title; any other value
    // leaves it unset.
    private val examType: Int by bindExtra("examType")

    private lateinit var officialExamAdapter: OfficialExamAdapter

    // Set when an exam is tapped and read by the record callbacks; a later tap overwrites it.
    private var mCurrentButton: CircularProgressButton? = null
    private var mCurrentExam: OfficialExam? = null
    override fun initData() {
    }

    override fun initView() {
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout.errorView(View.inflate(context, R.layout.view_error, null))
        contentLayout.emptyView(View.inflate(context, R.layout.view_no_exam, null))
        // The loading view is shown only here, so reloads in `onResume` keep the current view
        // until data arrives.
        contentLayout.showLoading()
        when (examType) {
            1 -> {
                tv_title.text = "正式考试"
            }
            2 -> {
                tv_title.text = "模拟考试"
            }
            3 -> {
                tv_title.text = "三违考试"
            }
        }
        ll_back.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first display and on every return.
        p.getExamList(context, examType)
    }

    override fun newP(): POfficaialExamPresent {
        return POfficaialExamPresent()
    }

    fun showError(code: Int, msg: String) {
        // A failed list request shows the empty view rather than the error view.
        contentLayout.showEmpty()
    }

    fun showData(officialExams: List<OfficialExam>) {
        // Rebuilt on each reload so that exams from earlier loads are not appended again.
        officialExamAdapter = OfficialExamAdapter(context)
        recycler_view.adapter = officialExamAdapter
        recycler_view.layoutManager = LinearLayoutManager(this)
        if (officialExams.isNotEmpty()) {
            contentLayout.showContent()
            officialExamAdapter.data.addAll(officialExams)
            officialExamAdapter.onSelectedExamListener = object : OfficialExamAdapter.OnSelectedExamListener {
                override fun onListener(button: CircularProgressButton, item: OfficialExam) {
                    mCurrentButton = button
                    mCurrentExam = item
                    p.generExamRecord(context, item.id)
                }

            }
        } else {
            contentLayout.showEmpty()
        }
    }

    fun showExamRecordError(code: Int, msg: String?) {
        mCurrentButton?.revertAnimation()
    }

    fun showExamRecordData(data: BaseResponse<Int>?) {
        // Navigation runs inside the revert callback, after the animation ends. It happens only
        // when the response code is 200 and the data is non-null.
        mCurrentButton?.revertAnimation {
            if (data != null && data.code == 200 && data.data != null) {
                // Every extra comes from `mCurrentExam`, which the tap listener stored before the
                // request was sent.
                Router.newIntent(context)
                        .to(ExamInfoActivity::class.java)
                        .putInt("compType", mCurrentExam?.compType!!)
                        .putInt("examId", mCurrentExam?.id!!)
                        .putInt("time", mCurrentExam?.duration!!)
                        .putInt("examType", mCurrentExam?.type!!)
                        .putInt("jumpToType", 1)
                        .launch()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_official_exam
    }
}
