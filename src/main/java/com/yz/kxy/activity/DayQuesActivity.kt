/*
 * Shows one daily question with its options, lets the user pick and submit answers, and lets the
 * user collect or uncollect the question. initData asks the presenter for the question, and the
 * presenter calls back into showData, which fills the option list and then requests the collect
 * status. That status arrives in showIsCollData and sets collecId, where -1 means not collected.
 * The collect button reads collecId, and isClick blocks repeat requests until a collect or cancel
 * callback clears it. Every error callback sends the user to login when it gets the token error
 * code.
 */
package com.yz.kxy.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.router.Router
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.R
import com.yz.kxy.adapter.DayQuesAdapter
import com.yz.kxy.constant.Constant
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.DayQuesModel
import com.yz.kxy.model.QuesInfoItem
import com.yz.kxy.present.PDayQuesPresent
import com.yz.kxy.utils.startToLogin

import kotlinx.android.synthetic.main.activity_day_ques.*

class DayQuesActivity : XActivity<PDayQuesPresent>() {

    // A new adapter is built in showData for each non-null question, right after dayQuesModel is
    // set, so both become usable together.
    private lateinit var dayQuesAdapter: DayQuesAdapter

    override fun newP(): PDayQuesPresent? {
        return PDayQuesPresent()
    }

    override fun initView() {
        super.initView()
        // The loading view stays up until showData or showError swaps in the content or the empty
        // view.
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout.emptyView(View.inflate(context, R.layout.view_no_ques, null))
        contentLayout.showLoading()
    }

    override fun initEvent() {
        iv_coll_ques.clickWithTrigger {
            if (::dayQuesModel.isInitialized) {
                // collecId stays null until showIsCollData arrives, so neither branch runs before
                // the status is known. A value of -1 means not collected, so this branch collects
                // with type 4, the same type that isCollect is queried with.
                if (!isClick && collecId != null && collecId == -1) {
                    isClick = true
                    p.collecQues(context, dayQuesModel.id, 4)
                } else if (!isClick && collecId != null) {
                    isClick = true
                    // Any other id is an existing collection and is cancelled by that id.
                    p.cancelColl(context, collecId!!)
                }
            }
        }
    }

    override fun initData() {
        p.getTopicOneDaily(context)
        initToolbar()
        btn_submit_day_ques.clickWithTrigger {
            // Nothing to submit until the question has loaded.
            if (!::dayQuesModel.isInitialized) return@clickWithTrigger
            // Keys of the checked options are joined in list order, so checking A and C gives
            // "AC". If nothing is checked, an empty string is still submitted.
            var optionsStr = ""
            dayQuesAdapter.data.forEach {
                if (it.checked) {
                    optionsStr += it.key
                }
            }
            p.submitQues(context, dayQuesModel.quesType!!, dayQuesModel.id, optionsStr)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_day_ques
    }

    private fun initToolbar() {
        ll_back.setOnClickListener { finish() }
        tv_title.text = "每日一题"
    }

    private lateinit var dayQuesModel: DayQuesModel

    fun showData(t: DayQuesModel?) {
        if (t != null) {
            contentLayout.showContent()
            dayQuesModel = t
            // The collect status can only be requested once a question, and so its id, is known.
            p.isCollect(context, t.id, 4)
            tv_ques_info.text = t.info
            dayQuesAdapter = DayQuesAdapter(t.quesType!!)
            dayQuesAdapter.setOnItemClickListener { adapter, view, i ->
                if (dayQuesModel != null) {
                    // types 1 and 3 allow a single choice, type 2 toggles each option
                    when (dayQuesModel.quesType) {
                        1, 3 -> {
                            val option = adapter.data[i] as QuesInfoItem.OptionsBeansBean
                            // For example, tapping B after A first unchecks every option and then
                            // checks B, leaving only B.
                            adapter.data.forEach { item ->
                                item as QuesInfoItem.OptionsBeansBean
                                item.checked = false
                            }
                            option.checked = true
                        }
                        2 -> {
                            (adapter.data[i] as QuesInfoItem.OptionsBeansBean).checked = !(adapter.data[i] as QuesInfoItem.OptionsBeansBean).checked
                        }
                    }
                    // The whole list is redrawn because a single-choice tap can change several
                    // rows.
                    dayQuesAdapter.notifyDataSetChanged()
                }
            }
            recycler_view.adapter = dayQuesAdapter
            recycler_view.layoutManager = LinearLayoutManager(this)
            // With null or blank options, the content is shown with an empty option list.
            if (!t.options.isNullOrBlank()) {
                val list = GsonUtil.jsonToList(t.options, QuesInfoItem.OptionsBeansBean::class.java)
                when (t.quesType) {
                    1 -> tv_ques_type.text = "单选题"
                    2 -> tv_ques_type.text = "多选题"
                    3 -> tv_ques_type.text = "判断题"
                }
                dayQuesAdapter.data.addAll(list)
            }
        } else {
            contentLayout.showEmpty()
        }
    }

    fun showError(errCode: Int, errMsg: String) {
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        } else {
            contentLayout.showEmpty()
        }
    }

    override fun onDestroy() {
        // Pending requests tagged with this activity are cancelled before it is destroyed.
        ViseHttp.cancelTag(this)
        super.onDestroy()
    }

    fun showSubmitQuesADay(t: BaseResponse<Int>) {
        // Only code 200 moves on. The returned data is passed as dayQuesId to the result screen,
        // and this screen closes.
        if (t.code == 200) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
            Router.newIntent(this).putInt("dayQuesId", t.data).to(QuesResultActivity::class.java)
                    .launch()
            finish()
        }
    }

    fun showSubmitQuesADayError(errorCode: Int, errorMsg: String) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        if (errorCode == Constant.TOKEN_ERROR_CODE) startToLogin(this)
    }

    private var collecId: Int? = null

    private var isClick = false
    fun showCancelCollData() {
        isClick = false
        // After a cancel, -1 marks the question as not collected, so the next click collects it
        // again.
        collecId = -1
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    fun showCancelCollError(code: Int, msg: String) {
        if (code == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        } else {
            // On failure the collected icon is restored, and collecId keeps its old id.
            isClick = false
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
        }
    }

    // The id from the status check becomes the collecId that the collect button acts on.
    fun showIsCollData(collectId: Int) {
        collecId = collectId
        if (collectId == -1) {
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        } else {
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
        }
    }

    fun showIsCollError(code: Int, msg: String) {
        Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show()
        if (code == Constant.TOKEN_ERROR_CODE) startToLogin(this)
    }

    fun showCollData(collectId: Int) {
        isClick = false
        // Storing the new collection id lets the next click cancel this collection.
        collecId = collectId
        iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    fun showCollError(code: Int, msg: String) {
        if (code == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        } else {
            // On failure the icon goes back to not collected, and collecId stays -1.
            isClick = false
            iv_coll_ques.setBackgroundResource(R.mipmap.ques_coll_normal)
        }
    }
}
