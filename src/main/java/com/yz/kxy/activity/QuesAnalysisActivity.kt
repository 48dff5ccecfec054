/*
 * Shows the answer analysis for one exam question. initView sets the title, back action, the
 * "index/total" counter and the loading and empty views of the state container. initData asks the
 * presenter from newP for the analysis by exam and question id. showData then fills the type
 * label, the option list, the correct and user answers and the HTML question text. The container
 * ends in the content, empty or error state depending on what came back.
 */
package com.yz.kxy.activity

import android.os.Build
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.GsonUtil
import cn.droidlover.xstatecontroller.XStateController
import com.yz.kxy.R
import com.yz.kxy.adapter.QuesAnalysisAdapter
import com.yz.kxy.model.QuesAnalysisModel
import com.yz.kxy.model.QuesInfoItem
import com.yz.kxy.present.PQuesAnalysisPresent
import com.yz.kxy.utils.bindExtra

class QuesAnalysisActivity : XActivity<PQuesAnalysisPresent>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_ques_analysis
    }

    /**
     * Both ids are read through bindExtra under the keys shown and passed to the presenter request
     * in initData.
     */
    private val quesId: Int by bindExtra("quesId")
    private val examId: Int by bindExtra("examId")

    private val index: Int by bindExtra("index")
    private val total: Int by bindExtra("total")

    override fun initData() {
        p.getQuesAnalysis(context, examId, quesId)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "答案解析"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<XStateController>(R.id.contentLayout).loadingView(View.inflate(context, R.layout.view_loading, null))
        findViewById<XStateController>(R.id.contentLayout).emptyView(View.inflate(context, R.layout.view_no_ques, null))
        // The counter shows the two extras as given, e.g. index 3 and total 10 give "3/10".
        findViewById<TextView>(R.id.tv_total).text = "$index/$total"
    }

    override fun newP(): PQuesAnalysisPresent {
        return PQuesAnalysisPresent()
    }

    fun showData(quesAnalysisModel: QuesAnalysisModel) {
        // With no question the empty view is shown. With a question but blank options the error
        // state is shown instead, so the two cases stay apart.
        if (quesAnalysisModel.quesSinger != null) {
            if (quesAnalysisModel.quesSinger?.options.isNullOrBlank()) {
                findViewById<XStateController>(R.id.contentLayout).showError()
                return
            }
            findViewById<XStateController>(R.id.contentLayout).showContent()
            // The adapter receives the question type plus both answers, with a null answer turned
            // into an empty string.
            val adapter = QuesAnalysisAdapter(quesAnalysisModel.quesSinger?.quesType!!, quesAnalysisModel.answ
                    ?: "", quesAnalysisModel.answRight ?: "")

            findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                     LinearLayoutManager(this)


            // options holds a JSON array that is parsed into option beans. It is non-blank here
            // because of the check above.
            val optionList = GsonUtil.jsonToList(quesAnalysisModel.quesSinger?.options!!, QuesInfoItem.OptionsBeansBean::class.java)
            // The options are added to the data of the adapter that is already attached to the
            // list.
            adapter.data.addAll(optionList!!)
            // Types 1 and 2 print both answers as stored, and a blank user answer reads "空". Type
            // 3 maps "0" to 错 and "1" to 对, e.g. answRight "1" gives "正确答案:对". Any other value
            // leaves that view's text unchanged, and any other type sets neither answer view.
            when (quesAnalysisModel.quesSinger?.quesType) {
                1->{
                    findViewById<TextView>(R.id.tv_ll_right_answer).text = "正确答案:${quesAnalysisModel.answRight}"
                    findViewById<TextView>(R.id.tv_ll_your_answer).text = if (quesAnalysisModel.answ.isNullOrBlank()){
                        "您的答案:空"
                    }else{
                        "您的答案:${quesAnalysisModel.answ}"
                    }
                }
                2->{
                    findViewById<TextView>(R.id.tv_ll_right_answer).text = "正确答案:${quesAnalysisModel.answRight}"
                    findViewById<TextView>(R.id.tv_ll_your_answer).text = if (quesAnalysisModel.answ.isNullOrBlank()){
                        "您的答案:空"
                    }else{
                        "您的答案:${quesAnalysisModel.answ}"
                    }
                }
                3->{
                    if (quesAnalysisModel.answRight?.toInt() == 0) {
                        findViewById<TextView>(R.id.tv_ll_right_answer).text = "正确答案:错"
                    } else if (quesAnalysisModel.answRight?.toInt() == 1){
                        findViewById<TextView>(R.id.tv_ll_right_answer).text = "正确答案:对"
                    }

                    if (quesAnalysisModel.answ.isNullOrBlank()) {
                        findViewById<TextView>(R.id.tv_ll_your_answer).text = "您的答案:空"
                    } else if (quesAnalysisModel.answ?.toInt() == 0) {
                        findViewById<TextView>(R.id.tv_ll_your_answer).text = "您的答案:错"
                    }else if (quesAnalysisModel.answ?.toInt() == 1){
                        findViewById<TextView>(R.id.tv_ll_your_answer).text = "您的答案:对"
                    }
                }
            }


            // Only types 1, 2 and 3 get a label; other types keep the layout's text.
            when (quesAnalysisModel.quesSinger!!.quesType) {
                1-> findViewById<TextView>(R.id.tv_ques_type).text = "单选题"
                2-> findViewById<TextView>(R.id.tv_ques_type).text = "多选题"
                3-> findViewById<TextView>(R.id.tv_ques_type).text = "判断题"
            }

            // API 24 and up take the FROM_HTML_MODE_LEGACY flag. Older releases only have the
            // single-argument Html.fromHtml.
            findViewById<TextView>(R.id.tv_ques_info).text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(quesAnalysisModel.quesSinger!!.info,Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        Html.fromHtml(quesAnalysisModel.quesSinger!!.info)
                    }
        } else {
            findViewById<XStateController>(R.id.contentLayout).showEmpty()
        }
    }

    /**
     * A failed request shows the empty view, the same as a missing question, not the error state.
     */
    fun showError(errCode: Int, errMsg: String?) {
        findViewById<XStateController>(R.id.contentLayout).showEmpty()
    }
}
