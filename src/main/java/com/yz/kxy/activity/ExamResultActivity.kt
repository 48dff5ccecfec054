/*
 * Shows the result of one exam. initData reads the examId extra, using -1 when it is absent, and
 * asks the presenter for the result. showResultData fills a six-column grid of per-question
 * results and the summary fields. Tapping a grid cell opens QuesAnalysisActivity for that
 * question.
 */
package com.yz.kxy.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView

import cn.droidlover.xdroidmvp.mvp.XActivity

import com.yz.kxy.R
import com.yz.kxy.adapter.ExamResultAdapter
import com.yz.kxy.model.ExamResultModel
import com.yz.kxy.present.PExamResultPresent

import org.jetbrains.anko.internals.AnkoInternals

class ExamResultActivity: XActivity<PExamResultPresent>(){
    /**
     * Assigned only inside showResultData, and only when listResult has entries.
     */
    private lateinit var examResultAdapter: ExamResultAdapter

    override fun newP(): PExamResultPresent? {
        return PExamResultPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exam_result
    }
    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "考试结果"
        // 返回按钮点击
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        val examId = intent.getIntExtra("examId",-1)
        p.getExamResult(context,examId)
    }

    fun showResultData(examResultModel: ExamResultModel) {
        // When listResult is null or empty, the grid gets no adapter, but the exam type, submit
        // time, count and grade below are still filled in.
        if(!examResultModel.listResult.isNullOrEmpty()) {
            val listResult = examResultModel.listResult
            examResultAdapter = ExamResultAdapter(this)
            findViewById<RecyclerView>(R.id.recycler_view).adapter = examResultAdapter
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(this, 6)
            examResultAdapter.data.addAll(listResult!!)
            examResultAdapter.setOnItemClickListener { adapter, view, i ->
                val bean = adapter.data[i] as ExamResultModel.ListResultBean
                // index is 1-based and total is the adapter's row count. Tapping the first of 20
                // cells (i = 0) sends index 1 and total 20.
                AnkoInternals.internalStartActivity(this,QuesAnalysisActivity::class.java, arrayOf<Pair<String,Int>>("quesId" to bean.quesId,"examId" to bean.examId,
                        "index" to i+1,"total" to adapter.data.size))
            }
        }
        // Any other examType leaves tv_exam_type as the layout sets it.
        when(examResultModel.examType){
            1 -> findViewById<TextView>(R.id.tv_exam_type).text = "正式考试"
            2 -> findViewById<TextView>(R.id.tv_exam_type).text = "模拟考试"
            3 -> findViewById<TextView>(R.id.tv_exam_type).text = "三违考试"
        }
        findViewById<TextView>(R.id.tv_submit_time).text = examResultModel.submitPaperTime
        // quesRight and sumScore are shown as plain numbers through toString.
        findViewById<TextView>(R.id.tv_count).text = examResultModel.quesRight.toString()
        findViewById<TextView>(R.id.tv_grade).text = examResultModel.sumScore.toString()
    }
}
