/*
 * Shows an exam's answer card as a six-column grid of flags passed in by the caller, counts the
 * remaining seconds down, and reports back through result codes. initData reads the intent and
 * starts the countdown runnable on mHandler, and onDestroy removes it. Tapping a cell returns 100
 * with its position, the back arrow or back key returns 200, and a successful submit returns 300
 * and opens the result page. Every result carries jumpToType 1.
 */
package com.yz.kxy.activity

import android.content.Intent
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.R
import com.yz.kxy.adapter.AnswerCardAdapter
import com.yz.kxy.constant.Constant
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.AnswerCardModel
import com.yz.kxy.present.PAnswerCardPresent
import com.yz.kxy.utils.DateUtils
import com.yz.kxy.utils.startToLogin
import com.yz.kxy.weight.PopupDialog

import kotlinx.android.synthetic.main.activity_answer_card.*

import org.jetbrains.anko.startActivity

class AnswerCardActivity : XActivity<PAnswerCardPresent>() {

    /**
     * Remaining seconds, read from the intent extra "time"; the runnable stops once it reaches
     * zero.
     */
    private var time = 0
    internal var examType = -1
    internal var examId = -1
    private val mHandler = Handler()
    // Counts the remaining time down once per second
    private val runnable = object : Runnable{
        override fun run() {
            // Clearing pending posts first keeps a single tick queued, so an extra post cannot
            // make the clock run faster.
            mHandler.removeMessages(0)
            mHandler.removeCallbacks(this)
            // At zero the countdown only stops; nothing is submitted here.
            if(time == 0){
                mHandler.removeMessages(0)
                mHandler.removeCallbacks(this)
                return
            }
            // The value is lowered before display, so with time 2 the label shows 1 after one
            // second and 0 after two, and the third run posts nothing further.
            time--
            mHandler.postDelayed(this, 1000)
            tv_time.text = DateUtils.secToTime(time)
        }
    }


    override fun initView() {
        tv_title.text = "答题卡"
        ll_back.setOnClickListener {

            val intent = Intent()
            intent.putExtra("jumpToType", 1)
            setResult(200, intent)
            finish()
        }
    }

    override fun initData() {
        val extraMap = intent.getStringExtra("cardList")
        time = intent.getIntExtra("time", 0)
        examType = intent.getIntExtra("examType", 0)
        examId = intent.getIntExtra("examId", 0)
        // Removing any earlier tick before the first post means a repeated initData does not start
        // a second countdown.
        mHandler.removeMessages(0)
        mHandler.removeCallbacks(runnable)
        mHandler.postDelayed(runnable, 1000)
        // Only the map's values are kept, in its iteration order, so a grid position indexes that
        // order rather than a key.
        val map: Map<Int, Boolean> = GsonUtil.GsonToBean(extraMap, Map::class.java) as Map<Int, Boolean>
        val list = arrayListOf<Boolean>()

        for (entry in map.entries){
            list.add(entry.value)
        }

        val adapter = AnswerCardAdapter(this, data = list, type = 2)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = GridLayoutManager(this, 6)
        // The clicked position goes back with code 100 so the caller can move to that question.
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            intent.putExtra("position",position)
            intent.putExtra("jumpToType", 1)
            setResult(100, intent)
            finish()
        }


    }

    override fun bindEvent() {
        super.bindEvent()
        //提交答题卡
        btn_submit.clickWithTrigger {
            PopupDialog.create(this@AnswerCardActivity, "","确定要交卷吗?",
                    "确定", View.OnClickListener {
                 // Submitting happens only after the user confirms in the dialog; the cancel
                 // listener does nothing.
                 p.finishExam(context, examType, examId)
            },"取消", true, View.OnClickListener {

            }, true, true, false
            ).show()

        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // The hardware back key acts like the back arrow, returning 200 instead of the default
            // finish.
            KeyEvent.KEYCODE_BACK -> {
                val intent = Intent()
                intent.putExtra("jumpToType", 1)
                setResult(200, intent)
                finish()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_answer_card
    }

    override fun newP(): PAnswerCardPresent {
        return PAnswerCardPresent()
    }

    fun showData(list: List<AnswerCardModel>?) {

    }

    fun showError(errCode: Int, errMsg: String?) {

    }

    fun showSubmitPageData(examId: Int?) {
        //提交试卷成功
        val intent = Intent()
        intent.putExtra("jumpToType", 1)
        // Result 300 marks the paper as handed in; the result page then gets the submitted exam id
        // and the stored examType.
        setResult(300, intent)
        finish()
        startActivity<ExamResultActivity>("examId" to examId, "examType" to examType)
    }

    fun showSubmitPageError(errCode: Int, errMsg: String) {
        // A token error goes to log in; other failures are shown, and the page stays.
        if(errCode == Constant.TOKEN_ERROR_CODE){
            startToLogin(this)
        } else {
            Toast.makeText(this, "交卷失败:$errMsg", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        // Stops the countdown, so the closed card is neither kept alive nor updated.
        mHandler.removeCallbacks(runnable)
        super.onDestroy()
    }
}
