/*
 * Shows the user's collected exam questions one per page, for the category given by examType. The
 * user can page through them, answer them, reveal the correct answer of multi-choice questions and
 * remove a question from the collection. Each page change calls the presenter's getQuesInfo, whose
 * result arrives in showData; showData then calls isCollect, whose answer lands in showIsCollData
 * and sets collecId. The button handlers and these callbacks share currentPage, pages and
 * collecId, and those values decide whether the next and previous buttons are enabled. Removal
 * goes through cancelColl, and showCancelCollData then reloads a page.
 */
package com.yz.kxy.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.adapter.QuesBankAdapter
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.QuesBankModel
import com.yz.kxy.model.QuesInfoItem
import com.yz.kxy.present.XExerciseCollQuesPresent
import com.yz.kxy.utils.bindExtra

import kotlinx.android.synthetic.main.activity_exercise_coll_ques.*

class ExerciseCollQuesActivity : XActivity<XExerciseCollQuesPresent>() {
    // Rebuilt by showData for every page, so it only ever holds the options of the question
    // currently shown.
    private var adapter: QuesBankAdapter? = null

    // The single question of the current page; its practiseAnsw and isQues hold the user's current
    // pick.
    private var mQuesBankItem: QuesBankModel.RecordsBean? = null

    private var isClick: Boolean = false
    // Null before the first response, -1 when the question is not collected, otherwise the id that
    // cancelColl needs.
    private var collecId: Int? = null
    // totalPage from the latest response; null until one arrives, and the paging handlers then
    // treat it as 1.
    private var pages: Int? = null
    private var examId: Int? = null
    // One-based page number, which is also the position of the shown question within the
    // collection.
    private var currentPage: Int = 1
    // Read from the intent extra; values 1 to 5 pick the category, and it is passed to every
    // presenter request.
    private val examType: Int by bindExtra("examType")
    // Loads the first page; the category passed equals examType, so an examType outside 1 to 5
    // loads nothing.
    override fun initData() {
        examId = intent.getIntExtra("examId", -1)
        when (examType) {
            1 -> {//正式
                p.getQuesInfo(context, currentPage, 1)
            }
            2 -> { //模拟
                p.getQuesInfo(context, currentPage, 2)
            }
            3 -> { //三违
                p.getQuesInfo(context, currentPage, 3)
            }
            4 -> {   // 每日一题
                p.getQuesInfo(context, currentPage, 4)
            }
            5 -> {//专业提升
                p.getQuesInfo(context, currentPage, 5)
            }
        }
    }

    override fun initView() {
        // Pages start at 1, so there is never a previous question on the first load.
        if (currentPage == 1) {
            btn_pre_ques.isEnabled = false
            btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
        }
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout.emptyView(View.inflate(context, R.layout.view_no_ques, null))

        when (examType) {
            1 -> {
                tv_title.text = "收藏-正式考试"
            }
            2 -> {
                tv_title.text = "收藏-模拟考试"
            }
            3 -> {
                tv_title.text = "收藏-三违考试"
            }
            4 -> {
                tv_title.text = "收藏-每日一题"
            }
            5 -> {
                tv_title.text = "收藏-专业提升"
            }
        }
        /**
         * 返回
         */
        ll_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun bindEvent() {
        /**
         * 下一题
         */
        btn_next_ques.clickWithTrigger {
            // Leaving a question drops its revealed-answer state and shown answer before the next
            // one loads.
            isMultCat = false
            mQuesBankItem?.isQues = false
            tv_ques.text = ""
            btn_pre_ques.isEnabled = true
            btn_pre_ques.setBackgroundResource(R.drawable.btn_background_rec)
            // Clamps to pages, treating a missing total as 1; for example, with pages 3, moving
            // from 2 to 3 reaches the last page and disables next. Before any response has
            // arrived, page 2 is clamped back to 1.
            currentPage++
            if (currentPage >= (pages ?: 1)) {
                currentPage = pages ?: 1
                btn_next_ques.isEnabled = false
                btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            }
            when (examType) {
                1 -> {//正式考试
                    p.getQuesInfo(context, currentPage, 1)
                }
                2 -> { //模拟考试
                    p.getQuesInfo(context, currentPage, 2)
                }
                3 -> { //三违考试
                    p.getQuesInfo(context, currentPage, 3)
                }
                4 -> {   // 每日一题
                    p.getQuesInfo(context, currentPage, 4)
                }
                5 -> {//专业提升

                    p.getQuesInfo(context, currentPage, 5)
                }
            }

        }
        /**
         * 上一题
         */
        btn_pre_ques.clickWithTrigger {
            isMultCat = false
            mQuesBankItem?.isQues = false
            tv_ques.text = ""
            btn_next_ques.isEnabled = true
            btn_next_ques.setBackgroundResource(R.drawable.btn_background_rec)
            // Mirrors the next handler: the page stops at 1 and previous is disabled there.
            currentPage--
            if (currentPage <= 1) {
                currentPage = 1
                btn_pre_ques.isEnabled = false
                btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            }
            when (examType) {
                1 -> {//正式考试
                    p.getQuesInfo(context, currentPage, 1)
                }
                2 -> { //模拟考试
                    p.getQuesInfo(context, currentPage, 2)
                }
                3 -> { //三违考试
                    p.getQuesInfo(context, currentPage, 3)
                }
                4 -> {   // 每日一题
                    p.getQuesInfo(context, currentPage, 4)
                }
                5 -> {//专业提升
                    p.getQuesInfo(context, currentPage, 5)
                }
            }
        }
        /**
         * 取消收藏
         */
        ll_coll_ques.clickWithTrigger {
            // Sends only once an id is known and the question is still collected (-1 is not).
            collecId?.takeIf { it != -1 }?.also {
                p.cancelColl(context, it)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exercise_coll_ques
    }

    override fun newP(): XExerciseCollQuesPresent {
        return XExerciseCollQuesPresent()
    }

    private var isMultCat = false

    fun showData(data: QuesBankModel?) {
        // Set before the null check, so a null response leaves pages null, which the handlers read
        // as one page.
        pages = data?.totalPage
        if (data != null) {
            if (!data.list.isNullOrEmpty()) {
                contentLayout.showContent()
                // With at most one page, neither direction is possible, so both buttons are
                // disabled.
                if (data.totalPage <= 1) {
                    btn_pre_ques.isEnabled = false
                    btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
                    btn_next_ques.isEnabled = false
                    btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
                }
                // Each page carries one question, and only the first list entry is shown.
                mQuesBankItem = data.list?.get(0)

                mQuesBankItem?.run {
                    // Seeds collecId from the response; the isCollect call below asks again, and
                    // showIsCollData then overwrites it.
                    collecId = this.collId
                    when (examType) {
                        1 -> {//正式考试
                            p.isCollect(context, this.id, 1)
                        }
                        2 -> { //模拟考试
                            p.isCollect(context, this.id, 2)
                        }
                        3 -> { //三违考试
                            p.isCollect(context, this.id, 3)
                        }
                        4 -> {   // 每日一题
                            p.isCollect(context, this.id, 4)
                        }
                        5 -> {//专业提升
                            p.isCollect(context, this.id, 5)
                        }
                    }
                    // The reveal-answer control is shown only for multi-choice questions, quesType
                    // 2.
                    if (this.quesType != 2) {
                        ll_cat_ques.visibility = View.INVISIBLE
                    } else {
                        ll_cat_ques.visibility = View.VISIBLE
                    }
                    when (this.quesType) {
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
                    tv_ques_count.text = "${data.currPage}/${data.totalPage}"
                    tv_ques_info.text = this.info
                    // A fresh adapter per page, filled with options parsed from the question's
                    // JSON options string; a null options string throws here.
                    adapter = QuesBankAdapter(this)
                    recycler_view.adapter = adapter
                    val options = GsonUtil.jsonToList<QuesInfoItem.OptionsBeansBean>(this.options!!, QuesInfoItem.OptionsBeansBean::class.java)
                    adapter?.data?.addAll(options)
                    recycler_view.layoutManager = LinearLayoutManager(this@ExerciseCollQuesActivity)

                    // Reveals the correct answer once per question. isMultCat then stays true
                    // until a page change, which also freezes multi-choice selection. The listener
                    // reads mQuesBankItem when clicked, not when set.
                    tv_cat_ques.clickWithTrigger {
                        if (!isMultCat) {
                            tv_ques.text = "正确答案:${mQuesBankItem!!.answ}"
                            adapter?.notifyDataSetChanged()
                            isMultCat = true
                            adapter?.isMultiAnswer = true
                        }
                    }
                    adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                            // Options are mutated in place and the list is redrawn, so the checked
                            // flags persist while the page stays open.
                            val item = adapter.data[position] as QuesInfoItem.OptionsBeansBean
                            // For a single-choice or true/false question, exactly one option is
                            // checked and its key becomes the answer.
                            if (mQuesBankItem!!.quesType != 2) {
                                adapter.data.forEach {
                                    (it as QuesInfoItem.OptionsBeansBean).checked = false
                                }
                                item.checked = true
                                mQuesBankItem?.practiseAnsw = item.key
                                mQuesBankItem?.isQues = true
                                adapter.notifyDataSetChanged()
                            } else {
                                // Once the answer is revealed, taps on a multi-choice question
                                // only redraw the list and leave the selection unchanged.
                                if (!isMultCat) {
                                    item.checked = !item.checked
                                    // Rebuilds the answer from every checked option in list order,
                                    // so checking C and then A still gives AC; unchecking all
                                    // gives an empty answer.
                                    var answer = ""
                                    mQuesBankItem?.practiseAnsw = ""
                                    adapter.data.forEach {
                                        if ((it as QuesInfoItem.OptionsBeansBean).checked) {
                                            answer += it.key
                                        }
                                    }
                                    mQuesBankItem!!.practiseAnsw = answer
                                    mQuesBankItem?.isQues = true
                                }
                                adapter.notifyDataSetChanged()

                            }
                        }
                    })


                }
            } else {
                // An empty list clears the previous page's options and shows the no-question view.
                adapter?.data?.clear()
                adapter?.notifyDataSetChanged()
                contentLayout.showEmpty()
            }
        } else {
            // A null response is handled the same way as an empty list.
            adapter?.data?.clear()
            adapter?.notifyDataSetChanged()
            contentLayout.showEmpty()
        }
    }

    fun showError(errCode: Int, errMsg: String?) {
        // Shows the server's message as given; paging state is left unchanged.
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 取消收藏
     */
    fun showCancelCollData() {
        // Marks the question as not collected, so a second tap on remove sends nothing.
        isClick = false
        collecId = -1
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        // Reload the same page so the screen reflects the collection after removal; on the last
        // page, the one before it, as the total has shrunk by one.
        if (currentPage >= (pages ?: 1) && currentPage > 1) currentPage--
        p.getQuesInfo(context, currentPage, examType)
    }

    /**
     * 取消收藏
     */
    fun showCancelCollError(code: Int, msg: String) {
        // Removal failed, so the icon returns to the collected state.
        isClick = false
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    /**
     * 判断题目是否已收藏
     */
    fun showIsCollData(collId: Int) {
        // -1 means not collected; any other value is the collection id that a later remove passes
        // to cancelColl.
        collecId = collId
        if (collId == -1) {
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        } else {
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
        }
    }

    fun showIsCollError(code: Int, msg: String) {
        // Reports that the collection check failed; collecId keeps whatever showData seeded.
        Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show()
    }

    // Keeps the new collection id so that a later remove can cancel it.
    fun showCollData(collId: Int) {
        isClick = false
        collecId = collId
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    /**
     * 收藏
     */
    fun showCollError(code: Int, msg: String) {
        // Collection failed, so the icon shows the not-collected state.
        isClick = false
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    /**
     * 移除
     */
    fun showRemoveData(data: BaseResponse<Any>?) {
        // Only a non-null response with code 200 counts as success.
        if (data != null && data.code == 200) {
            Toast.makeText(this, "移除成功", Toast.LENGTH_SHORT).show()

        } else {
            Toast.makeText(this, "移除失败", Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * 移除
     */
    fun showRemoveError(errCode: Int, errMsg: String?) {
        // Any error from the remove request gets the same failure message as a non-200 response.
        Toast.makeText(this, "移除失败", Toast.LENGTH_SHORT).show()

    }


}
