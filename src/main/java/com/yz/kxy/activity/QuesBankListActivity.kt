/*
 * Shows the list of work categories under the title "专业提升". initView registers the loading view
 * and the back action, and initData asks the presenter for the list. showData attaches a new
 * WorkCateAdapter and fills it from the response. showError switches the container to its error
 * state.
 */
package com.yz.kxy.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xstatecontroller.XStateController
import com.yz.kxy.R
import com.yz.kxy.adapter.WorkCateAdapter
import com.yz.kxy.model.WorkCateModel
import com.yz.kxy.present.PQuesBankListPresent

class QuesBankListActivity : XActivity<PQuesBankListPresent>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_ques_bank_list
    }

    override fun initData() {
        p.getQuesBankList(context)
    }

    override fun initView() {
        findViewById<XStateController>(R.id.contentLayout).loadingView(View.inflate(context, R.layout.view_loading, null))
        findViewById<TextView>(R.id.tv_title).text = "专业提升"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
    }

    override fun newP(): PQuesBankListPresent? {
        return PQuesBankListPresent()
    }

    fun showData(data: BaseResponse<List<WorkCateModel>>) {
        findViewById<XStateController>(R.id.contentLayout).showContent()
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        // Each call builds a new adapter, so a later response replaces the earlier list rather
        // than adding to it.
        val adapter = WorkCateAdapter(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Items are added after the adapter is attached, in response order.
        adapter.data.addAll(data.data)
    }

    fun showError(code: Int, msg: String) {
        findViewById<XStateController>(R.id.contentLayout).showError()
    }
}
