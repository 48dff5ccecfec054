/*
 * Shows a user's wrongly answered questions one page at a time, with one question rendered per
 * page, and lets them move between pages, reveal answers, collect questions and remove them.
 * initData reads the ids from the intent and requests the current page. examType 1 to 4 are sent
 * to getQuesInfo with that type, and 5 is sent to getSelfBankByQuesCate with cateId. The presenter
 * replies through the show* callbacks. showData stores the page count, renders the first list item
 * and starts an isCollect lookup. The navigation, collect and remove handlers read and update the
 * shared fields currentPage, pages, collecId and isClick, and then issue the next request.
 */
package com.yz.kxy.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.R
import com.yz.kxy.adapter.QuesBankAdapter
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.QuesBankModel
import com.yz.kxy.model.QuesInfoItem
import com.yz.kxy.present.XExerciseErrorQuesPresent
import com.yz.kxy.utils.bindExtra

import kotlinx.android.synthetic.main.activity_exercise_error_ques.*

class ExerciseErrorQuesActivity : XActivity<XExerciseErrorQuesPresent>() {

    // Selects both the request and the title. A value outside 1 to 5 matches no when branch, so no
    // request is sent and the title is left unchanged.
    private val examType by bindExtra<Int>("examType")
    // Set in initData to -1 when the extra is absent, so the later examId!! and cateId!! depend on
    // initData having run first.
    private var examId :Int? = null
    private var cateId :Int? = null
    // totalPage from the latest response. It is null before the first response, and every use
    // falls back to 1 through the elvis operator.
    private var pages :Int? = null
    // The question on screen, which is always element 0 of the current page's list.
    private var mQuesBankItem :QuesBankModel.RecordsBean? = null
    // One-based page index that is sent with every request.
    private var currentPage = 1
    // Becomes true once the correct answer has been revealed for a multiple-choice question, which
    // freezes option toggling. Page changes reset it.
    private var isMultCat = false
    // Null means the isCollect lookup is still pending and collect clicks are ignored. -1 means
    // the question is not collected. Any other value is the id that cancelCollec needs.
    private var collecId :Int? = null
    // Set while a collect or cancel request is in flight so a second click sends nothing. The
    // success and failure callbacks of those requests clear it.
    private var isClick :Boolean = false

    override fun initData() {
        examId = intent.getIntExtra("examId", -1)
        cateId = intent.getIntExtra("cateId", -1)

        when(examType){
            1->{
                p.getQuesInfo(context,currentPage,1,examId!!)
            }
            2->{
                p.getQuesInfo(context,currentPage,2,examId!!)
            }
            3->{
                p.getQuesInfo(context,currentPage,3,examId!!)
            }
            4->{
                p.getQuesInfo(context,currentPage,4,examId!!)
            }
            5->{
                p.getSelfBankByQuesCate(context,currentPage,cateId!!)
            }
        }
    }

    override fun initView() {
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout.errorView(View.inflate(context, R.layout.view_error, null))
        contentLayout.emptyView(View.inflate(context, R.layout.view_empty, null))
        if (currentPage == 1){
            btn_pre_ques.setEnabled(false)
            btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            vertical_line.visibility = View.GONE
        }
        when(examType){
            1->{
                tv_title.setText("错题-正式考试")
            }
            2->{
                tv_title.setText("错题-模拟考试")
            }
            3->{
                tv_title.setText("错题-三违考试")
            }
            4->{
                tv_title.setText("错题-每日一题")
            }
            5->{
                tv_title.setText("错题-专业提升")
            }
        }
        ll_back.setOnClickListener {
            finish()
        }
    }

    override fun bindEvent() {
        // Clears the answer state of the current question, then moves forward. For example, with
        // pages 3 and currentPage 2, the page becomes 3, which reaches pages, so Next is disabled.
        // With pages still null, 2 >= 1 clamps the page back to 1.
        btn_next_ques.clickWithTrigger {
            isMultCat = false
            mQuesBankItem?.isQues = false
            tv_ques.setText("")
            btn_pre_ques.setEnabled(true)
            btn_pre_ques.setBackgroundResource(R.drawable.btn_background_rec)
            vertical_line.visibility = View.VISIBLE
            currentPage++
            if (currentPage >= (pages ?: 1)){
                currentPage = pages?:1
                btn_next_ques.setEnabled(false)
                vertical_line.visibility = View.GONE
                btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            }
            when(examType){
                1->{
                    p.getQuesInfo(context,currentPage,1,examId!!)
                }
                2->{
                    p.getQuesInfo(context,currentPage,2,examId!!)
                }
                3->{
                    p.getQuesInfo(context,currentPage,3,examId!!)
                }
                4->{
                    p.getQuesInfo(context,currentPage,4,examId!!)
                }
                5->{
                    p.getSelfBankByQuesCate(context,currentPage,cateId!!)
                }
            }
        }
        // Moves back and clamps at 1. For example, going from page 2 to page 1 disables Previous
        // and hides the divider.
        btn_pre_ques.clickWithTrigger {
            isMultCat = false
            mQuesBankItem?.isQues = false
            tv_ques.setText("")
            btn_next_ques.setEnabled(true)
            vertical_line.visibility = View.VISIBLE
            btn_next_ques.setBackgroundResource(R.drawable.btn_background_rec)
            currentPage--
            if (currentPage <= 1){
                currentPage = 1
                btn_pre_ques.setEnabled(false)
                vertical_line.visibility = View.GONE
                btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            }
            when(examType){
                1->{
                    p.getQuesInfo(context,currentPage,1,examId!!)
                }
                2->{
                    p.getQuesInfo(context,currentPage,2,examId!!)
                }
                3->{
                    p.getQuesInfo(context,currentPage,3,examId!!)
                }
                4->{
                    p.getQuesInfo(context,currentPage,4,examId!!)
                }
                5->{
                    p.getSelfBankByQuesCate(context,currentPage,cateId!!)
                }
            }
        }
        ll_coll_ques.clickWithTrigger {
            // As on the practice screen: -1 collects, another id cancels, null waits for isCollect.
            if (!isClick && collecId != null && mQuesBankItem != null) {
                isClick = true
                if (collecId == -1) p.collecQues(context, mQuesBankItem!!.id, examType)
                else p.cancelColl(context, collecId!!)
            }
        }
        ll_remove_ques.clickWithTrigger {
            // Removes the question on screen by its errorQuesId, so it needs showData to have set
            // mQuesBankItem first.
            p.romoveError(context,mQuesBankItem?.errorQuesId!!)
        }
    }

    override fun newP(): XExerciseErrorQuesPresent {
        return XExerciseErrorQuesPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exercise_error_ques
    }

    fun showData(quesBankModel: QuesBankModel?) {
        // Stored before the empty check, so an empty or null response also replaces the page
        // count, with null when the model itself is null.
        pages = quesBankModel?.totalPage
        if (quesBankModel == null || quesBankModel?.list == null || quesBankModel?.list!!.isEmpty()) {
            contentLayout.showEmpty()
            ll_remove_ques.visibility = View.GONE
            return
        }
        contentLayout.showContent()
        ll_remove_ques.visibility = View.VISIBLE
        // With one page or fewer there is nowhere to navigate, so both buttons are disabled.
        if (quesBankModel.totalPage <= 1){
            btn_pre_ques.setEnabled(false)
            btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            btn_next_ques.setEnabled(false)
            btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            vertical_line.visibility = View.GONE
        }

        mQuesBankItem = quesBankModel?.list!!.get(0)

        mQuesBankItem?.let{
            // Cleared so collect clicks are ignored until showIsCollData reports this question's
            // state.
            collecId = null
            p.isCollect(context, it.id, examType)
            // The reveal-answer control is shown only for multiple choice, quesType 2.
            if (it.quesType != 2){
                ll_cat_ques.visibility = View.INVISIBLE
            }else{
                ll_cat_ques.visibility = View.VISIBLE
            }

            when(it.quesType){
                1->{
                    tv_ques_type.setText("单选题")
                }
                2->{
                    tv_ques_type.setText("多选题")
                }
                3->{
                    tv_ques_type.setText("判断题")
                }
            }
            tv_ques_time.setText(it.createTime.toString())
            tv_ques_info.setText(it.info)

            // A new adapter is built for every question. Its options come from parsing the
            // question's options JSON with Gson, and options!! requires that field to be present.
            val quesbankAdapter = QuesBankAdapter(it)
            recycler_view.adapter = quesbankAdapter
            val mQuesInfoList :MutableList<QuesInfoItem.OptionsBeansBean> = GsonUtil.jsonToList<QuesInfoItem.OptionsBeansBean>(it.options!!,QuesInfoItem.OptionsBeansBean::class.java)
            quesbankAdapter.data.addAll(mQuesInfoList)
            recycler_view.layoutManager = LinearLayoutManager(this)

            // Works only once per question. It shows the stored answer and switches the adapter to
            // multi-answer display.
            tv_cat_ques.clickWithTrigger {
                if (!isMultCat){
                    tv_ques.setText("正确答案:${mQuesBankItem!!.answ}")
                    quesbankAdapter.notifyDataSetChanged()
                    quesbankAdapter.isMultiAnswer = true
                    isMultCat = true
                }
            }

            // Multiple choice toggles options; otherwise a single option is selected
            quesbankAdapter.setOnItemClickListener { adapter, view, position ->
               val option = adapter.data.get(position) as QuesInfoItem.OptionsBeansBean
               // Multiple choice toggles the tapped option, then rebuilds practiseAnsw by joining
               // the keys of the checked options in list order. For example, checking A and then C
               // gives "AC". After the answer is revealed, the taps only refresh the list.
               if (mQuesBankItem?.quesType!! == 2){
                    if (!isMultCat){
                        option.checked = !option.checked
                        mQuesBankItem?.practiseAnsw = ""
                        var optionCheck = ""
                        val list = adapter?.data as  MutableList<QuesInfoItem.OptionsBeansBean>
                        for (item  in list){
                            if (item.checked){
                                optionCheck += item.key
                            }
                        }
                        mQuesBankItem!!.practiseAnsw = optionCheck
                        mQuesBankItem?.isQues = true
                    }
                    quesbankAdapter.notifyDataSetChanged()
                }else{
                    // Single choice and true/false clear every option, check only the tapped one,
                    // and record its key as the answer.
                    val list = adapter?.data as  MutableList<QuesInfoItem.OptionsBeansBean>
                    for (item  in list){
                        item.checked = false
                    }
                    option.checked = true
                    mQuesBankItem?.practiseAnsw = option.key
                    mQuesBankItem?.isQues = true
                    quesbankAdapter.notifyDataSetChanged()
                }
            }

        }
    }

    fun showError(errCode: Int, errMsg: String?) {
        // Any load failure is shown as the empty view.
        contentLayout.showEmpty()
    }

    // Cancelling succeeded, so the question is marked not collected and the next click collects it
    // again.
    fun showCancelCollData() {
        isClick = false
        collecId = -1
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    // collecId keeps the old id, so the next click retries the cancel.
    fun showCancelCollError(code: Int, msg: String) {
        isClick = false
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    // Answer to the isCollect lookup from showData. -1 shows the normal icon, and any other id
    // shows the checked icon.
    fun showIsCollData(collectId: Int) {
        collecId = collectId
        if (collectId == -1)
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        else
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    fun showIsCollError(code: Int, msg: String) {
        // collecId stays null, so collect clicks stay ignored for this question until another page
        // is loaded.
        Toast.makeText(this,"收藏失败",Toast.LENGTH_SHORT).show()
    }

    // Stores the new collection id so the next click cancels it.
    fun showCollData(collectId: Int) {
        isClick = false
        collecId = collectId
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    // collecId stays -1, so the next click retries the collect.
    fun showCollError(code: Int, msg: String) {
        isClick = false
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    fun showRemoveData(data: BaseResponse<Any>?) {
        // Only a non-null response with code 200 counts as removed. The next question then moves up
        // into the removed one's page, so that page is requested again; on the last page, the one
        // before it.
        if (data != null && data.code == 200){
            Toast.makeText(this,"移除成功",Toast.LENGTH_SHORT).show()
            // For example, removing on page 5 of 5 reloads page 4, while removing on page 2 of 5
            // reloads page 2. Page 1 is never decremented.
            if (currentPage >= (pages ?: 1) && currentPage > 1) currentPage--
            when(examType){
                1->{
                    p.getQuesInfo(context,currentPage,1,examId!!)
                }
                2->{
                    p.getQuesInfo(context,currentPage,2,examId!!)
                }
                3->{
                    p.getQuesInfo(context,currentPage,3,examId!!)
                }
                4->{
                    p.getQuesInfo(context,currentPage,4,examId!!)
                }
                5->{
                    p.getSelfBankByQuesCate(context,currentPage,cateId!!)
                }
            }
        }else{
            Toast.makeText(this,"移除失败",Toast.LENGTH_SHORT).show()
        }
    }

    // The remove request itself failed, so the page is left as it was.
    fun showRemoveError(errCode: Int, errMsg: String?) {
        Toast.makeText(this,"移除失败",Toast.LENGTH_SHORT).show()
    }

}
