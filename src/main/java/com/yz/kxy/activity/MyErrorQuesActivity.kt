/*
 * Shows how many wrong answers the user has in each of five question sources and opens a review
 * screen when a source row is tapped. Counts are reloaded through the presenter on every resume,
 * and the presenter hands its result map back to showData. Each row click starts a screen with an
 * "examType" extra taken from the companion constants. The three exam rows share one screen, while
 * the daily and bank rows each open a different one.
 */
package com.yz.kxy.activity

import cn.droidlover.xdroidmvp.mvp.XActivity

import com.yz.kxy.R
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.present.XMyErrorQuesPresent

import kotlinx.android.synthetic.main.activity_my_error_ques.*

import org.jetbrains.anko.startActivity

/**
 * Description: 我的错题
 */
class MyErrorQuesActivity : XActivity<XMyErrorQuesPresent>() {

    /**
     * These values are sent as the "examType" extra, which lets one target screen open for
     * different sources.
     */
    companion object {
        val ZHENGSHIKAOSHI = 1        // 正式考试
        val MONIKAOSHI = 2            // 模拟考试
        val SANWEIKAOSHI = 3
        val MEIRIYITI = 4             // 每日一题
        val BENKUANGTIKU = 5
    }

    /**
     * Reloading here, not in initData, also refreshes the counts when the user comes back from a
     * review screen.
     */
    override fun onResume() {
        super.onResume()
        getP().getErrorQuesCount(this)
    }

    override fun initView() {
        tv_title.text = "我的错题"

    }
    override fun initData() {

    }

    override fun bindEvent() {
        ll_back.setOnClickListener {
            finish()
        }

        ll_zsks.clickWithTrigger {
            startActivity<ErrorOfficialExamActivity>("examType" to ZHENGSHIKAOSHI)
        }

        ll_mnks.clickWithTrigger {
            startActivity<ErrorOfficialExamActivity>("examType" to MONIKAOSHI)
        }

        ll_swks.clickWithTrigger {
            startActivity<ErrorOfficialExamActivity>("examType" to SANWEIKAOSHI)
        }

        ll_mryt.clickWithTrigger {
            startActivity<ExerciseErrorQuesActivity>("examType" to MEIRIYITI)
        }

        ll_bktk.clickWithTrigger {
            startActivity<ErrorQuesBankListActivity>("examType" to BENKUANGTIKU)
        }
    }


    override fun newP(): XMyErrorQuesPresent? {
        return XMyErrorQuesPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_error_ques
    }

    /**
     * Each count arrives as a Double, for example 3.0, and is shown as the whole number 3.
     */
    fun showData(map: Map<String, Any>?) {
        tv_zsks_count.text = "${(map?.get("integerZS") as Double).toInt()}"
        tv_mnks_count.text = "${(map?.get("integerMN") as Double).toInt()}"
        tv_mryt_count.text = "${(map?.get("integerMR") as Double).toInt()}"
        tv_swks_count.text = "${(map?.get("integerSW")as Double).toInt()}"
        tv_bktk_count.text = "${(map?.get("integerBK") as Double).toInt()}"
    }

    fun showError(errCode: Int, errMsg: String?) {
    }

}
