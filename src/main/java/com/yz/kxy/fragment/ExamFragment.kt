/*
 * Exam home screen where each card opens an exam screen, except the daily question card, which
 * first asks the presenter for a check. showDayQuesData takes a flag and either shows a toast or
 * opens DayQuesActivity. showError shows the message and sends the user to login on a token error.
 */
package com.yz.kxy.fragment

import cn.droidlover.xdroidmvp.mvp.XFragment
import cn.droidlover.xdroidmvp.router.Router
import com.yz.kxy.R
import com.yz.kxy.activity.DayQuesActivity
import com.yz.kxy.activity.OfficialExamActivity
import com.yz.kxy.activity.QuesBankListActivity
import com.yz.kxy.constant.Constant
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.present.PExamPresent
import com.yz.kxy.utils.startToLogin
import kotlinx.android.synthetic.main.fragment_exam.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class ExamFragment :XFragment<PExamPresent>(){
    override fun getLayoutId(): Int = R.layout.fragment_exam

    override fun initData() {

    }

    override fun bindEvent() {
        cv_day_ques.clickWithTrigger {
            // Nothing opens here; the screen choice is left to showDayQuesData.
            p.isAnswerQuesOneADay(context)
        }

        cv_official_exam.clickWithTrigger {
            // Three cards share this activity; the examType extra (1, 2 or 3) tells them apart.
            startActivity<OfficialExamActivity>("examType" to 1)
        }

        cv_ques_bank.clickWithTrigger {
            startActivity<QuesBankListActivity>()
        }

        cv_mock_exam.clickWithTrigger {
            startActivity<OfficialExamActivity>("examType" to 2)
        }

        cv_sanwei_exam.clickWithTrigger {
            startActivity<OfficialExamActivity>("examType" to 3)
        }
    }

    override fun newP(): PExamPresent = PExamPresent()

    /**
     * A true flag means the daily question was already taken.
     */
    fun showDayQuesData(t: Boolean) {
        if(t){
            toast("您已参加过本次答题")
        }else{
            Router.newIntent(activity).to(DayQuesActivity::class.java).launch()

        }
    }

    fun showLoading() {

    }

    fun showError(code: Int, msg:String) {
        toast(msg)
        // Other error codes only show the toast.
        if (code == Constant.TOKEN_ERROR_CODE) {
            activity!!.startToLogin()
        }
    }

    fun dismissLoading() {

    }
}
