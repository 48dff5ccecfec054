/*
 * Shows the result of the daily question. initData reads dayQuesId, which is -1 when the extra is
 * absent, and asks the presenter for that result. showData reads the untyped response map and
 * shows either a correct or a wrong image and text. A wrong result also shows the right answer,
 * where judgement answers "0" and "1" read as 错 and 对.
 */
package com.yz.kxy.activity

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity
import com.yz.kxy.R
import com.yz.kxy.present.PQuesResultPresent
import com.yz.kxy.utils.ConverterUtils

/**
 * 每日一题结果页面
 */
class QuesResultActivity : XActivity<PQuesResultPresent>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_ques_result
    }

    override fun newP(): PQuesResultPresent {
        return PQuesResultPresent()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "每日一题"
    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // -1 is passed on unchanged when the launching intent carries no dayQuesId.
        val dayQuesId = intent.getIntExtra("dayQuesId", -1)
        p.getQuesDailyInfo(context, dayQuesId)
    }

    @SuppressLint("SetTextI18n")
    fun showData(t: BaseResponse<HashMap<String, Any>>) {
        // With null data the page keeps the layout as inflated.
        if (t.data != null) {
            // Gson puts numbers from an untyped map in as Double, so only a Double is converted,
            // e.g. 1.0 becomes 1. Anything else becomes -100, which matches neither branch and
            // leaves the page unchanged.
            val isRight = if (t.data["isRight"] is Double) ConverterUtils.toInt(t.data["isRight"], -100) else -100
            // rightAnswer is read only on the wrong-answer path; a missing or non-String value is null.
            val rightAnswer = t.data["rightAnswer"] as? String
            if (isRight == 1) {
                findViewById<ImageView>(R.id.iv_ques_result).setImageDrawable(
                        ContextCompat.getDrawable(applicationContext, R.mipmap.ques_result_correct)
                )
                findViewById<TextView>(R.id.tv_desc).text = "恭喜回答正确,明日再战"
            } else if (isRight == 0) {
                findViewById<ImageView>(R.id.iv_ques_result).setImageDrawable(
                        ContextCompat.getDrawable(applicationContext, R.mipmap.ques_result_error)
                )
                findViewById<TextView>(R.id.tv_desc).text = "很遗憾!回答错误"
                // Any other answer is printed as received.
                when (rightAnswer) {
                    "0" -> findViewById<TextView>(R.id.tv_answ).text = "正确答案:错"
                    "1" -> findViewById<TextView>(R.id.tv_answ).text = "正确答案:对"
                    else -> findViewById<TextView>(R.id.tv_answ).text = "正确答案:$rightAnswer"
                }
            }
        }
    }
}
