/*
 * Runs a timed exam in which each page of the presenter's question query holds one question. The
 * screen shows it, records option taps and saves the answer before it moves to another page. A
 * presenter call comes back through one of the public show* callbacks. For example,
 * saveExamForQues leads to showSaveQuesData, which moves mCurrentPage and asks for that page. Then
 * showData renders the page and calls isCollect and getAnsw, whose results arrive in
 * showIsCollData and showAnswerData. A one-second Handler countdown and a resume counter both end
 * in submitPaper, and finishExam's success opens the result screen.
 */
package com.yz.kxy.activity

import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.GsonUtil
import com.yz.kxy.KxyApp
import com.yz.kxy.R
import com.yz.kxy.adapter.DayQuesAdapter
import com.yz.kxy.constant.Constant
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.QuesBankModel
import com.yz.kxy.model.QuesInfoItem
import com.yz.kxy.present.PExamInfoPresent
import com.yz.kxy.utils.DateUtils
import com.yz.kxy.utils.HomeStatusController
import com.yz.kxy.utils.HomeStatusListener
import com.yz.kxy.utils.bindExtra
import com.yz.kxy.utils.startToLogin
import com.yz.kxy.weight.PopupDialog
import java.util.HashMap
import java.util.TreeMap
import kotlinx.android.synthetic.main.activity_exam_info.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast

@Suppress("LocalVariableName")
class ExamInfoActivity : XActivity<PExamInfoPresent>() {

    private var mHomeStatusController : HomeStatusController ?= null

    /**
     * Seconds spent so far. Each countdown tick adds one, and every saveExamForQues call sends it.
     */
    private var mAnswerTime: Int = 0
    private var examId: Int? = null
    /**
     * Seconds left, read from the "time" extra. Each tick takes one off, and it is passed on to
     * the answer card screen.
     */
    private var time: Int? = null
    /**
     * Value -1 means not collected, and any other number is the collect id that cancelColl needs.
     * It stays null until showIsCollData first answers, and while it is null the collect button
     * does nothing.
     */
    private var collecId: Int? = null
    private var dayQuesAdapter: DayQuesAdapter? = null
    private var quesInfoItem: QuesBankModel.RecordsBean? = null
    /**
     * While this is -1, each onResume counts as a return to the exam. Any other value lets one
     * resume pass uncounted and then goes back to -1.
     */
    private var jumpToType = -1
    /**
     * A compType of 0 or 1 loads pages with getQuesByExamId and 2 uses getRandQuesByExamId. Any
     * other value sends no request at all.
     */
    private val compType: Int by bindExtra("compType")
    private val examType: Int by bindExtra("examType")
    /**
     * Direction of the last move. showSaveQuesData reads it, and so does the empty-options skip in
     * showData.
     */
    private var isNext: Boolean = false
    /**
     * Maps a question id to the page it was on when an option was tapped.
     */
    private var quesSortMap: HashMap<Int, Int> = HashMap<Int, Int>()
    /**
     * Maps page number to answered. Because TreeMap keeps its keys sorted, the JSON sent to the
     * answer card lists pages in order.
     */
    private var answCardMap: TreeMap<Int, Boolean> = TreeMap<Int, Boolean>()

    override fun getLayoutId() = R.layout.activity_exam_info

    override fun initView() {
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout.emptyView(View.inflate(context, R.layout.view_no_ques, null))
    }

    /**
     * One-based page number. Since showData only reads list[0], it also serves as the question
     * index.
     */
    private var mCurrentPage: Int = 1

    private var totalPage: Int = 1

    /**
     * Both navigation buttons stay disabled until the first showData sets them from currPage and
     * totalPage.
     */
    override fun initData() {
        jumpToType = intent.getIntExtra("jumpToType", -1)
        btn_pre_ques.isEnabled = false
        // Removing pending ticks before posting a new one keeps a single countdown chain if this
        // runs again.
        mHandler.removeMessages(0)
        mHandler.removeCallbacks(runnable)

        intent.run {
            examId = getIntExtra("examId", -1)
            time = getIntExtra("time", -1)
        }
        contentLayout.showLoading()
        btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
        btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
        btn_pre_ques.isEnabled = false
        btn_next_ques.isEnabled = false
        when (compType) {
            0, 1 -> {
                p.getQuesByExamId(context, mCurrentPage, examId!!)
            }
            2 -> {
                p.getRandQuesByExamId(context, mCurrentPage, examId!!)
            }
        }
        //开始计时
        mHandler.postDelayed(runnable, 1000)
        // Shows the starting time straight away, because the first tick only lands one second
        // later.
        tv_time.text = DateUtils.secToTime(time!!)

    }

    override fun initEvent() {

        // The home and recent-apps callbacks only write a log entry. They don't affect the exam.
        mHomeStatusController = HomeStatusController(this)

        if (mHomeStatusController != null) {


            mHomeStatusController!!.setHomeStatusListener(object :HomeStatusListener{
                override fun onRecentApps() {
                    Log.i("TAG","HOME_PRESS")
                }

                override fun onHomeKey() {
                    Log.i("TAG","HOME_PRESS")
                }

            })

            mHomeStatusController!!.startListen()//开始监听


        }


        ll_back.clickWithTrigger {
            // Confirming forces submission through submitPaper, and the cancel listener does
            // nothing.
            PopupDialog.create(this@ExamInfoActivity, "", "确定要返回吗，返回则表示强制交卷?", "确定", View.OnClickListener {
                submitPaper()
            }, "取消", true, View.OnClickListener {}, true
                    , true, false).show()
        }
        tv_title.text = "考试中"
        ll_submit_paper.clickWithTrigger {
            PopupDialog.create(this@ExamInfoActivity, "", "交卷后将结束本次考试，确定交卷吗?", "交卷", View.OnClickListener {
                submitPaper()
            }, "取消", true, View.OnClickListener {}, true
                    , true, false).show()
        }
        ll_answer_card.clickWithTrigger {
            // Joins the keys of the checked options in list order, so checking A and C gives "AC".
            var answ = ""
            quesInfoItem?.run {

                this.questionOptions?.forEach {
                    if (it.checked) {
                        answ += it.key
                    }
                }
            }
            // This needs a loaded question, because the !! on its fields throws when quesInfoItem
            // is null. showToAnswCard receives the result.
            p.jumpToAnswCard(context, quesInfoItem?.id!!, quesInfoItem?.quesType!!, answ, examId!!, quesInfoItem?.sort!!,examType)
        }
        ll_coll_ques.clickWithTrigger {
            quesInfoItem?.run {
                // isClick blocks repeat taps until a collect or cancel callback clears it.
                if (!isClick && collecId == -1) {
                    isClick = true
                    p.collecQues(context, this.id!!,examType)
                } else if (!isClick && collecId != null) {
                    isClick = true
                    p.cancelColl(context, collecId!!)
                }
            }

        }
        btn_next_ques.text = "下一题"
        btn_next_ques.clickWithTrigger {
            isNext = true
            // If the question has options, its answer is saved first and the page only moves in
            // showSaveQuesData once the server answers. The page changes right here only when no
            // question or option list is present.
            quesInfoItem?.run {
                if (this.questionOptions != null && this.questionOptions!!.isNotEmpty()) {
                    var answ = ""

                    this.questionOptions!!.forEach {
                        if (it.checked) {
                            answ += it.key
                        }
                    }
                    contentLayout.showLoading()
                    p.saveExamForQues(context, this.id!!, this.quesType!!, answ, examId!!, mAnswerTime, this.sort!!,examType)
                    return@clickWithTrigger
                }
            }
            mCurrentPage++
            when (compType) {
                0, 1 -> {
                    p.getQuesByExamId(context, mCurrentPage, examId!!)
                }
                2 -> {
                    p.getRandQuesByExamId(context, mCurrentPage, examId!!)
                }
            }

        }
        btn_pre_ques.clickWithTrigger {
            // Mirrors the next button, but moves one page back.
            isNext = false
            quesInfoItem?.run {

                if (this.questionOptions != null && this.questionOptions!!.isNotEmpty()) {
                    var answ = ""
                    this.questionOptions!!.forEach {
                        if (it.checked) {
                            answ += it.key
                        }
                    }
                    contentLayout.showLoading()
                    p.saveExamForQues(context, this.id!!, this.quesType!!, answ, examId!!, mAnswerTime, this.sort!!,examType)
                    return@clickWithTrigger
                }
            }
            mCurrentPage--

            when (compType) {
                0, 1 -> {
                    p.getQuesByExamId(context, mCurrentPage, examId!!)
                }
                2 -> {
                    p.getRandQuesByExamId(context, mCurrentPage, examId!!)
                }
            }
        }
    }

    /**
     * Sends the current answer with mCurrentPage to finishExam, and showSubmitPageData receives
     * success. With no question loaded, it only shows the loading view and sends nothing.
     */
    internal fun submitPaper() {
        contentLayout.showLoading()
        quesInfoItem?.run {
            var answ = ""
            this.questionOptions?.forEach {
                if (it.checked) {
                    answ += it.key
                }
            }
            p.finishExam(context, this.id!!, this.quesType!!, answ, examId!!, mCurrentPage,examType)
        }
    }

    private val mHandler = Handler()


    /**
     * Each run cancels itself and then posts itself again, so only one tick is pending per second.
     * For example, time 90 becomes 89 and mAnswerTime goes up by one.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            mHandler.removeMessages(0)
            mHandler.removeCallbacks(this)
            // When the seconds left reach 0, the paper is submitted and the countdown stops.
            if (time == 0) {
                mHandler.removeMessages(0)
                mHandler.removeCallbacks(this)
                submitPaper()
                return
            }
            mAnswerTime += 1
            time = time!! - 1
            mHandler.postDelayed(this, 1000)
            tv_time.text = DateUtils.secToTime(time!!)
        }
    }

    override fun newP(): PExamInfoPresent? {
        return PExamInfoPresent()
    }


    /**
     * Renders one page, or shows the empty view when the list is missing or empty.
     */
    fun showData(data: QuesBankModel?) {
        if (data?.list != null && data.list!!.isNotEmpty()) {
            // The answered map is rebuilt only when its size differs from totalPage, so flags
            // survive from page to page. With totalPage 5 it holds keys 1 to 5, all false.
            if (answCardMap.isEmpty() || answCardMap.size != data.totalPage) {
                for (i in 1..data.totalPage) {
                    answCardMap[i] = false
                }
            }
            totalPage = data.totalPage
            quesInfoItem = data.list!![0]
            when (quesInfoItem?.quesType) {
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

            // The counter uses the server's currPage, not mCurrentPage.
            tv_ques_count.text = data.currPage.toString() + "/" + data.totalPage.toString()
            tv_ques_info.text = quesInfoItem?.info
            // A question with no options is skipped in the direction of the last move, and
            // forward from page 1. This repeats until a page with options loads.
            if (quesInfoItem!!.options == null || quesInfoItem!!.options!!.isBlank()) {
                //选项为空时直接跳到相邻的题目
                if (isNext || mCurrentPage <= 1) {
                    isNext = true
                    mCurrentPage++
                } else {
                    mCurrentPage--
                }
                when (compType) {
                    0, 1 -> {
                        p.getQuesByExamId(context, mCurrentPage, examId!!)
                    }
                    2 -> {
                        p.getRandQuesByExamId(context, mCurrentPage, examId!!)
                    }
                }
                return
            }
            // The options string is parsed as a JSON list. questionOptions points at the same list
            // the adapter holds, so the checked flags that taps change are what save, submit and
            // the answer card read.
            val optionsList = GsonUtil.jsonToList<QuesInfoItem.OptionsBeansBean>(quesInfoItem!!.options, QuesInfoItem.OptionsBeansBean::class.java)
            dayQuesAdapter = DayQuesAdapter(quesInfoItem!!.quesType!!)
            dayQuesAdapter?.data?.addAll(optionsList)
            quesInfoItem?.questionOptions = optionsList
            recycler_view.adapter = dayQuesAdapter
            recycler_view.layoutManager = LinearLayoutManager(this)
            // The result arrives in showIsCollData and sets collecId for the collect button.
            p.isCollect(context, quesInfoItem?.id!!,examType)
            dayQuesAdapter?.setOnItemClickListener { adapter, _, position ->

                quesInfoItem?.run {
                    // Types 1 and 3 clear every option and then check the tapped one. Type 2
                    // toggles only the tapped option.
                    when (this.quesType) {
                        1 -> {
                            val option = adapter.data[position] as QuesInfoItem.OptionsBeansBean
                            adapter.data.forEach {
                                (it as QuesInfoItem.OptionsBeansBean).checked = false
                            }
                            option.checked = true
                        }
                        2 -> {
                            val option = adapter.data[position] as QuesInfoItem.OptionsBeansBean
                            option.checked = !option.checked
                        }
                        3 -> {
                            val option = adapter.data[position] as QuesInfoItem.OptionsBeansBean
                            adapter.data.forEach {
                                (it as QuesInfoItem.OptionsBeansBean).checked = false
                            }
                            option.checked = true
                        }

                    }
                    // The page is marked answered even when a type 2 toggle leaves no option
                    // checked.
                    answCardMap[mCurrentPage] = true
                    quesSortMap[this.id!!] = mCurrentPage
                    dayQuesAdapter?.notifyDataSetChanged()
                }

            }

            contentLayout.showContent()
            // This runs after the adapter is set, so showAnswerData can restore the saved answer
            // onto these options.
            p.getAnsw(context, examId!!, quesInfoItem?.id!!)
        } else if (data != null && (data.list == null || data.list!!.isEmpty())) {
            contentLayout.showEmpty()
        }
        // When data is null, the previous button ends up enabled and the next button disabled,
        // because null equals null in the last check.
        if (data?.currPage == 0 && data.totalPage == 0) {
            btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
            btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
        }
        if (data?.currPage == 1) {
            btn_pre_ques.isEnabled = false
            btn_pre_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
        } else {
            btn_pre_ques.isEnabled = true
            btn_pre_ques.setBackgroundResource(R.drawable.btn_background_rec)
        }
        if (data?.currPage == data?.totalPage) {
            btn_next_ques.isEnabled = false
            btn_next_ques.setBackgroundResource(R.drawable.exam_btn_disabled)
        } else {
            btn_next_ques.isEnabled = true
            btn_next_ques.setBackgroundResource(R.drawable.btn_background_rec)
        }

    }

    fun showError(errCode: Int, errMsg: String) {
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        } else {
            contentLayout.showContent()
        }
    }

    fun showSaveQuesDataError(errCode: Int, errMsg: String) {
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        } else {
            // The page stays; the loading view shown for the save is replaced by the content view.
            contentLayout.showContent()
        }
    }

    fun showSaveQuesData(data: BaseResponse<Any>?) {
        // The page only moves when the save returns code 200. Any other code changes nothing.
        if (data != null && data.code == 200) {
            if (isNext) {
                mCurrentPage++
            } else {
                mCurrentPage--
            }
            //判断是否是最后一题
            if (mCurrentPage > totalPage) {
                // Past the last page no request is sent, and mCurrentPage is set to 100.
                mCurrentPage = 100
                return
            }
            when (compType) {
                0, 1 -> {
                    p.getQuesByExamId(context, mCurrentPage, examId!!)
                }
                2 -> {
                    p.getRandQuesByExamId(context, mCurrentPage, examId!!)
                }
            }
        }
    }


    /**
     * A result code of 100 carries a zero-based "position", so position 2 opens page 3, and a
     * missing extra gives page 2. Each handled code sets jumpToType, with 1 as the default, so the
     * next onResume is not counted. Code 300 closes the exam without submitting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (data != null) {
            when (resultCode) {
                100 -> {
                    val index = data.getIntExtra("position", 1)
                    jumpToType = data.getIntExtra("jumpToType", 1)
                    mCurrentPage = index + 1
                    when (compType) {
                        0, 1 -> {
                            p.getQuesByExamId(context, mCurrentPage, examId!!)
                        }
                        2 -> {
                            p.getRandQuesByExamId(context, mCurrentPage, examId!!)
                        }
                    }
                }
                200 -> {
                    jumpToType = data.getIntExtra("jumpToType", 1)
                }
                300 -> {
                    jumpToType = data.getIntExtra("jumpToType", 1)
                    finish()
                }
            }
        }
    }

    /**
     * Opens ExamResultActivity with examId and examType, then finishes this screen.
     */
    fun showSubmitPageData(examId: Int?) {
        AnkoInternals.internalStartActivity(this@ExamInfoActivity, ExamResultActivity::class.java, arrayOf("examId" to examId, "examType" to examType))
        finish()
    }

    fun showSubmitPageError(errCode: Int, errMsg: String) {

        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        } else {
            contentLayout.showContent()
        }
    }

    private var isClick = false
    /**
     * The collect succeeded, so the id it returned is stored and makes the next tap a cancel.
     */
    fun showCollData(collectId: Int) {
        isClick = false
        collecId = collectId
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    /**
     * On failure the not-collected icon comes back and collecId is left as it was.
     */
    fun showCollError(code: Int, msg: String) {
        if (code == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        } else {
            isClick = false
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        }
    }

    /**
     * The isCollect result, where -1 means not collected.
     */
    fun showIsCollData(collectId: Int) {
        collecId = collectId
        if (collectId == -1) {
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        } else {
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
        }
    }

    /**
     * The toast shows on every failure, including a token error.
     */
    fun showIsCollError(code: Int, msg: String) {
        toast("收藏失败")
        if (code == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        }
    }

    /**
     * Cancels HTTP requests tagged with this activity, stops the listener and the countdown, and
     * resets KxyApp.num.
     */
    override fun onDestroy() {
        ViseHttp.cancelTag(this)
        mHomeStatusController?.stopListen()
        mHandler.removeCallbacks(runnable)
        mHandler.removeMessages(0)
        KxyApp.num = 0
        super.onDestroy()
    }

    //用于记录返回次数，其等于3的时候，在onPause中自动交卷
    private var backNum: Int = 0
    override fun onStop() {
        KxyApp.isBackground(this)
        super.onStop()
    }

    /**
     * Counted resumes raise backNum to 1, 2 and then 3. The dialog shows 3 - backNum, which is 2,
     * 1 and then 0, and no dialog appears after the third.
     */
    override fun onResume() {
        if (jumpToType == -1) {
            backNum++
            if (backNum < 4) {
                PopupDialog.create(this, "", "您还有" + (3 - backNum) + "机会，请谨慎操作?", "确定", View.OnClickListener {

                }, "取消", false, View.OnClickListener {}, true
                        , true, false).show()
            }
        } else {
            jumpToType = -1
        }

        super.onResume()
    }

    /**
     * After the resume that makes backNum 3, the next pause submits the paper.
     */
    override fun onPause() {
        if (backNum == 3) {
            submitPaper()
        }
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The cancel succeeded, so the next tap collects again.
     */
    fun showCancelCollData() {
        isClick = false
        collecId = -1
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    /**
     * On failure the collected icon comes back and collecId keeps its old id.
     */
    fun showCancelCollError(code: Int, msg: String) {
        if (code == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        } else {
            isClick = false
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
        }
    }

    /**
     * Checks each option whose key occurs in the saved answer string, so "AC" checks A and C. A
     * null or non-string value leaves the flags as they are, but the list is still refreshed.
     */
    fun showAnswerData(answ: Any?) {
        if (answ != null && answ is String) {
            for (option in dayQuesAdapter?.data as List<QuesInfoItem.OptionsBeansBean>) {
                option.checked = answ.indexOf(option.key!!) != -1
            }
        }
        dayQuesAdapter?.notifyDataSetChanged()
    }

    fun showAnswerError(code: Int, msg: String?) {
        if (code == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        }
    }

    /**
     * Opens the answer card only when the save reported code 200, using request code 100, which
     * onActivityResult handles. It passes the answered map as JSON, the seconds left and
     * jumpToType 1.
     */
    fun showToAnswCard(data: BaseResponse<Any>?) {
        if (data == null || data.code != 200) {
            return
        }
        val intent = Intent(this, AnswerCardActivity::class.java)
        intent.putExtra("cardList", GsonUtil.gson().toJson(answCardMap))
        intent.putExtra("jumpToType", 1)
        intent.putExtra("time", time)
        intent.putExtra("examId", examId)
        intent.putExtra("examType", examType)
        startActivityForResult(intent, 100)
    }

    /**
     * Other error codes are ignored and no answer card opens.
     */
    fun showToAnswCardError(errCode: Int, errMsg: String?) {
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        }
    }

    /**
     * The back key is consumed and only shows the confirm dialog, where confirming submits the
     * paper. Other keys go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
//点击返回键
            KeyEvent.KEYCODE_BACK -> {
                PopupDialog.create(this, "", "确定要返回吗，返回则表示强制交卷?", "确定", View.OnClickListener {
                    submitPaper()
                }, "取消", true, View.OnClickListener {}, true
                        , true, false).show()
            }

            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }


}
