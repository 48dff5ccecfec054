/*
 * Shows one practice question at a time from the question bank of the category passed in as
 * "cateId", with previous and next paging, an answer reveal and a collect toggle. initData and the
 * paging buttons request a page through the presenter's getQuesInfo, and showData or showError
 * handles the result. showData uses only the first record of a page. It builds the option list,
 * asks whether that question is collected, and sets both paging buttons from currPage and
 * totalPage. Answers go back through submitErrorSelfBank. The collect replies arrive in the
 * show*Coll* methods, which share collecId and isClick with the collect click handler.
 */
package com.yz.kxy.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.GsonUtil
import com.yz.kxy.R
import com.yz.kxy.adapter.QuesBankAdapter
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.QuesBankModel
import com.yz.kxy.model.QuesInfoItem
import com.yz.kxy.present.XExerciseQuesPresent
import com.yz.kxy.utils.ConverterUtils
import com.yz.kxy.utils.bindExtra
import kotlinx.android.synthetic.main.activity_exercise_ques.*

class ExerciseQuesActivity : XActivity<XExerciseQuesPresent>() {
    // Total page count from the last showData; it becomes null if that call got a null model, and
    // the paging code then treats it as 1.
    private var pages: Int? = null
    // -1 means the current question is not collected, so a tap calls collecQues; any other value
    // is the id that cancelColl takes; null while the collected state is unknown, which makes the
    // collect tap do nothing.
    private var collecId: Int? = null
    // Set when a collect or cancel request goes out and cleared by the matching success or error
    // method, so taps made while a request is in flight send nothing.
    private var isClick = false
    private val cateId: Int by bindExtra("cateId")
    // 1-based page number sent to getQuesInfo; each page shows a single question.
    private var currentPage = 1
    private var mQuesBankItem: QuesBankModel.RecordsBean? = null
    // True once the answer has been revealed with tv_cat_ques on this page; it blocks a second
    // reveal and further multiple-choice toggling, and the paging buttons reset it.
    private var isMultCat = false
    override fun initData() {
        // Loading stays on screen until showData switches to content or to the empty view, or
        // showError to the error view.
        contentLayout.showLoading()
        p.getQuesInfo(context, currentPage, cateId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exercise_ques
    }

    override fun initView() {
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout.emptyView(View.inflate(context, R.layout.view_no_ques, null))
        contentLayout.errorView(View.inflate(context, R.layout.view_error, null))
        tv_title.text = "专业提升"
        ll_back.setOnClickListener {
            finish()
        }
        ll_answ.visibility = View.GONE
        tv_ques.text = ""
        tv_your_ques.text = ""
    }

    override fun bindEvent() {
        // Clears the answer area and disables both buttons until showData or showError sets them
        // again for the new page. With pages = 5 and currentPage = 4, the page becomes 5, hits the
        // bound and next stays disabled; with pages null, page 2 is clamped back to 1.
        btn_next_ques.clickWithTrigger {
            isMultCat = false
            mQuesBankItem?.isQues = false
            ll_answ.visibility = View.GONE
            tv_ques.text = ""
            tv_your_ques.text = ""
            btn_pre_ques.isEnabled = false
            btn_next_ques.isEnabled = false
            btn_pre_ques.setBackgroundResource(R.drawable.btn_background_rec)
            currentPage += 1
            if (currentPage >= pages ?: 1) {
                currentPage = pages ?: 1 //保证不越界
                btn_next_ques.isEnabled = false
                btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            }
            contentLayout.showLoading()
            p.getQuesInfo(context, currentPage, cateId)
        }

        // Mirror of the next button: going from page 2 to 1 clamps at 1 and leaves previous
        // disabled.
        btn_pre_ques.clickWithTrigger {
            isMultCat = false
            mQuesBankItem?.isQues = false
            ll_answ.visibility = View.GONE
            tv_ques.text = ""
            tv_your_ques.text = ""
            btn_pre_ques.isEnabled = false
            btn_next_ques.isEnabled = false
            btn_next_ques.setBackgroundResource(R.drawable.btn_background_rec)
            currentPage -= 1
            if (currentPage <= 1) {
                currentPage = 1 //保证不越界
                btn_pre_ques.isEnabled = false
                btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            }
            contentLayout.showLoading()
            p.getQuesInfo(context, currentPage, cateId)
        }

        // Acts only when a question is loaded, its collected state is known and no request is
        // pending. -1 leads to collecQues with the question id and the same 5 that isCollect uses;
        // any other collecId is cancelled.
        ll_coll_ques.clickWithTrigger {
            mQuesBankItem?.apply {
                if (!isClick && collecId != null && collecId == -1) {
                    isClick = true
                    p.collecQues(context, mQuesBankItem?.id!!, 5)
                } else {
                    if (!isClick && collecId != null) {
                        isClick = true
                        p.cancelColl(context, collecId!!)
                    }
                }
            }
        }
    }

    override fun newP(): XExerciseQuesPresent {
        return XExerciseQuesPresent()
    }


    @SuppressLint("SetTextI18n")
    fun showData(quesBankModel: QuesBankModel?) {
        // Runs before the empty check, so a null model also clears pages.
        pages = quesBankModel?.totalPage
        // Shows content only for a non-null model with a non-empty list; otherwise the empty view
        // is shown, and the button rules at the end still run.
        if (quesBankModel != null && !quesBankModel.list.isNullOrEmpty()) {
            contentLayout.showContent()
            if (quesBankModel.totalPage <= 1) { //判断是否一页
                btn_pre_ques.isEnabled = false
                btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
                btn_next_ques.isEnabled = false
                btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            }
            mQuesBankItem = quesBankModel.list?.get(0)
            mQuesBankItem?.apply {
                // The collected state is queried again for each question, and collecId is updated
                // when the reply arrives; until then it is null, so taps wait.
                collecId = null
                p.isCollect(context, mQuesBankItem?.id!!, 5)
                // Only quesType 2 shows the reveal row here; other types hide it with INVISIBLE,
                // so its space stays in the layout.
                if (quesType == 2) {//多选
                    ll_cat_ques.visibility = View.VISIBLE
                    tv_cat_ques.visibility = View.VISIBLE
                } else {//单选,判断,填空
                    ll_cat_ques.visibility = View.INVISIBLE
                }
                // Types other than 1, 2 and 3 leave the label text from the previous page.
                when (quesType) {
                    1 -> {
                        tv_ques_type.text = "单选题"
                    }
                    2 -> {
                        tv_ques_type.text = "多选题"
                    }
                    3 -> {
                        tv_ques_type.text = "判断题"
                    }
                }

                // For example, currPage 3 and totalPage 10 give "3/10".
                tv_ques_count.text =
                    String.format("%s/%s", quesBankModel.currPage, quesBankModel.totalPage)
                tv_ques_info.text = mQuesBankItem?.info
                // A new adapter is made for every page, and its options are parsed from the JSON
                // string in options.
                val mQuesBankAdapter = QuesBankAdapter(mQuesBankItem!!)
                recycler_view.adapter = mQuesBankAdapter
                val list =
                    GsonUtil.jsonToList(mQuesBankItem?.options!!, QuesInfoItem.OptionsBeansBean::class.java)
                mQuesBankAdapter.data.addAll(list)
                recycler_view.layoutManager = LinearLayoutManager(this@ExerciseQuesActivity)
                // The first tap on this page fills the answer area. For types 1 and 2 it shows the
                // raw answers; for type 3 it maps 0 to 错 and 1 to 对, with ConverterUtils returning
                // -1 for unreadable text. It then switches the adapter to isMultiAnswer and
                // submits practiseAnsw, or an empty string if there is none.
                tv_cat_ques.clickWithTrigger {
                    if (!isMultCat) {
                        ll_answ.visibility = View.VISIBLE
                        when (mQuesBankItem?.quesType) {
                            1, 2 -> {
                                tv_ques.text = "正确答案:" + mQuesBankItem!!.answ
                                if (!mQuesBankItem!!.practiseAnsw.isNullOrBlank()) {
                                    tv_your_ques.text = "您的答案:" + mQuesBankItem!!.practiseAnsw
                                } else {
                                    tv_your_ques.text = "您的答案:无"
                                }
                            }
                            3 -> {
                                if (ConverterUtils.toInt(mQuesBankItem?.answ, -1) == 0) {
                                    tv_ques.text = "正确答案:错"
                                } else if (ConverterUtils.toInt(mQuesBankItem?.answ, -1) == 1) {
                                    tv_ques.text = "正确答案:对"
                                }
                                if (!mQuesBankItem!!.practiseAnsw.isNullOrBlank()) {
                                    if (mQuesBankItem!!.practiseAnsw?.toInt() == 0) {
                                        tv_your_ques.text = "您的答案:错"
                                    } else if (mQuesBankItem!!.practiseAnsw?.toInt() == 1) {
                                        tv_your_ques.text = "您的答案:对"
                                    }
                                } else {
                                    tv_your_ques.text = "您的答案:无"
                                }
                            }
                        }
                        isMultCat = true
                        mQuesBankAdapter.isMultiAnswer = true
                        mQuesBankAdapter.notifyDataSetChanged()
                        p.submitErrorSelfBank(
                            context,
                            mQuesBankItem?.id!!,
                            cateId,
                            mQuesBankItem!!.practiseAnsw.orEmpty()
                        )
                    }
                }
                // For types other than 2, the first tap while isQues is false checks only the
                // tapped option, records its key, reveals the answer and submits it; later taps
                // only refresh the list.
                mQuesBankAdapter.setOnItemClickListener { adapter, view, position ->
                    val item = adapter!!.data[position] as QuesInfoItem.OptionsBeansBean
                    when {
                        mQuesBankItem!!.quesType != 2 -> {
                            if (!mQuesBankItem?.isQues!!) {
                                (adapter.data as List<QuesInfoItem.OptionsBeansBean>).forEach {
                                    it.checked = false
                                }
                                item.checked = true
                                mQuesBankItem?.practiseAnsw = item.key
                                mQuesBankItem?.isQues = true
                                displayAnswer()
                                p.submitErrorSelfBank(
                                    context,
                                    mQuesBankItem?.id!!,
                                    cateId,
                                    mQuesBankItem!!.practiseAnsw.toString()
                                )
                                adapter.notifyDataSetChanged()
                                return@setOnItemClickListener
                            }
                        }
                    }
                    // Until the answer is revealed, each tap toggles one option and rebuilds
                    // practiseAnsw from the checked keys in list order. With options A, B, C and
                    // taps on C and then A, practiseAnsw is "AC".
                    if (mQuesBankItem!!.quesType == 2) {//多选题
                        if (!isMultCat) { //如果不是多选模式
                            item.checked = !item.checked //反转数据
                            mQuesBankItem?.practiseAnsw = ""
                            adapter.data.forEach {
                                val option = it as QuesInfoItem.OptionsBeansBean
                                if (option.checked) {
                                    mQuesBankItem?.practiseAnsw += option.key
                                }
                            }
                            mQuesBankItem?.isQues = true
                        }
                    }
                    adapter.notifyDataSetChanged() //刷新
                }
            }
        } else {
            contentLayout.showEmpty()
        }
        // An empty bank reports currPage 0 and totalPage 0. The rules below then disable both
        // buttons: 0 <= 1, and 0 == 0.
        if (quesBankModel != null && quesBankModel.currPage == 0 && quesBankModel.totalPage == 0) {//该届无题目
            btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
        }
        if (quesBankModel != null && quesBankModel.currPage <= 1) {//第一页
            btn_pre_ques.isEnabled = false
            btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
        } else {
            btn_pre_ques.isEnabled = true
            btn_pre_ques.setBackgroundResource(R.drawable.btn_background_rec)
        }
        // A null model also lands here, since null equals null, so next is disabled.
        if (quesBankModel?.currPage == quesBankModel?.totalPage) {//最后一页
            btn_next_ques.isEnabled = false
            btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
        } else {
            btn_next_ques.isEnabled = true
            btn_next_ques.setBackgroundResource(R.drawable.btn_background_rec)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun displayAnswer() {
        tv_cat_ques.visibility = View.GONE
        ll_cat_ques.visibility = View.VISIBLE
        ll_answ.visibility = View.VISIBLE
        when (mQuesBankItem?.quesType) {
            1, 2 -> {
                tv_ques.text = "正确答案:" + mQuesBankItem!!.answ
                if (!mQuesBankItem!!.practiseAnsw.isNullOrBlank()) {
                    tv_your_ques.text = "您的答案:" + mQuesBankItem!!.practiseAnsw
                } else {
                    tv_your_ques.text = "您的答案:无"
                }
            }
            3 -> { //判断题
                // A true/false answer is read as 错 for "B" or 0 and as 对 for "A" or 1; the user's
                // answer is read only as 0 or 1.
                if (mQuesBankItem?.answ.equals("B", true) || ConverterUtils.toInt(
                        mQuesBankItem?.answ,
                        -1
                    ) == 0
                ) { //错
                    tv_ques.text = "正确答案:错"
                } else if (mQuesBankItem?.answ.equals("A", true) || ConverterUtils.toInt(
                        mQuesBankItem?.answ,
                        -1
                    ) == 1
                ) { //对
                    tv_ques.text = "正确答案:对"
                }
                if (!mQuesBankItem!!.practiseAnsw.isNullOrBlank()) {
                    if (mQuesBankItem!!.practiseAnsw?.toInt() == 0) {
                        tv_your_ques.text = "您的答案:错"
                    } else if (mQuesBankItem!!.practiseAnsw?.toInt() == 1) {
                        tv_your_ques.text = "您的答案:对"
                    }
                } else {
                    tv_your_ques.text = "您的答案:无"
                }
            }
        }
    }


    // Cancel succeeded: collecId becomes -1, so the next tap collects again.
    fun showCancelCollData() {
        isClick = false
        collecId = -1
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    // Cancel failed: the icon returns to collected and collecId keeps its id, so another tap
    // retries the cancel.
    fun showCancelCollError(code: Int, msg: String) {
        isClick = false
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    // Reply to isCollect: -1 means not collected, and any other value is the id used for
    // cancelling.
    fun showIsCollData(data: Int) {
        collecId = data
        if (data == -1) {//没有收藏过
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        } else {
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
        }
    }

    // collecId stays null after this failure, so collect taps do nothing until another question
    // loads.
    fun showIsCollError(code: Int, msg: String) {
        Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show()
    }

    // Collect succeeded: the returned id is kept for a later cancelColl.
    fun showCollData(data: Int) {
        isClick = false
        collecId = data
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    // Collect failed: collecId stays -1, so another tap retries the collect.
    fun showCollError(code: Int, msg: String) {
        isClick = false
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    fun showError(errCode: Int, errMsg: String?) {
        // The page did not load: the error view takes its place, and the buttons lead on from it.
        contentLayout.showError()
        // For example, currentPage 1 and pages 3 leave previous disabled and next enabled.
        btn_pre_ques.isEnabled = currentPage > 1
        btn_next_ques.isEnabled = currentPage < (pages ?: 1)
    }

}
