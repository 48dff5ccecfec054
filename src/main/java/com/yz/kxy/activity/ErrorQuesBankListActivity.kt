/*
 * Shows the list of work categories for practising wrong answers, loaded by one presenter call in
 * initData. The presenter answers through showData, which fills an ErrorWorkCateAdapter, or
 * through showError.
 */
package com.yz.kxy.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity

import com.yz.kxy.R
import com.yz.kxy.adapter.ErrorWorkCateAdapter
import com.yz.kxy.constant.Constant
import com.yz.kxy.model.WorkCateModel
import com.yz.kxy.present.PErrorQuesBankListPresent
import com.yz.kxy.utils.startToLogin

import kotlinx.android.synthetic.main.activity_ques_bank_list.*

class ErrorQuesBankListActivity : XActivity<PErrorQuesBankListPresent>() {
    override fun getLayoutId() = R.layout.activity_ques_bank_list

    override fun initData() {
        p.getQuesBankList(context)
    }

    override fun initView() {
        // Only a loading view is registered here, unlike the other list screens.
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
        tv_title.text = "专业提升"
        ll_back.setOnClickListener { finish() }
    }

    override fun newP() = PErrorQuesBankListPresent()

    fun showData(data : BaseResponse<List<WorkCateModel>>){
        contentLayout.showContent()
        recycler_view.layoutManager = LinearLayoutManager(this)
        val adapter = ErrorWorkCateAdapter(this)
        recycler_view.adapter = adapter
        // The list inside the response is added as is; row clicks are not handled in this
        // activity.
        adapter.data.addAll(data.data)
    }

    // A token error redirects to login; any other code calls showEmpty and msg is not shown.
    fun showError(code: Int, msg: String) {
        if (code == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        }else{
            contentLayout.showEmpty()
        }
    }
}
