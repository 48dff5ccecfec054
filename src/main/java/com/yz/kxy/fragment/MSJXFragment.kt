/*
 * Loads the training course list and shows it, with a loading view while the request runs and an
 * empty view when nothing comes back. bindUI registers those state views, initData shows the
 * loading view and starts the presenter request, and the presenter answers through showData or
 * showError.
 */
package com.yz.kxy.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.droidlover.xdroidmvp.mvp.XLazyFragment
import cn.droidlover.xstatecontroller.XStateController

import com.yz.kxy.R
import com.yz.kxy.adapter.MsjxAdapter
import com.yz.kxy.model.TrainCourse
import com.yz.kxy.present.XMsjxPresent

/**
 * 名师讲习
 */
class MSJXFragment : XLazyFragment<XMsjxPresent>() {
    private var contentLayout: XStateController? = null
    private var msjxAdapter: MsjxAdapter? = null
    override fun getLayoutId(): Int = R.layout.fragment_msjx

    override fun bindUI(rootView: View?) {
        contentLayout = rootView?.findViewById(R.id.content_layout)
        // The loading and empty views are registered here, before initData calls showLoading and
        // before showData or showError switch views.
        contentLayout?.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout?.emptyView(View.inflate(context, R.layout.view_empty, null))
        super.bindUI(rootView)
    }

    override fun initData() {
        contentLayout?.showLoading()
        p.getTrainCourseList(context)
    }

    override fun newP(): XMsjxPresent {
        return XMsjxPresent()
    }

    fun showData(data: TrainCourse?) {
        if (data != null) {
            if (!data.list.isNullOrEmpty()) {
                contentLayout?.showContent()
                msjxAdapter = MsjxAdapter(activity!!, data = data.list!!)
                // The RecyclerView is looked up from the root view on each call; view!! throws if
                // the fragment's view is already gone.
                view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = msjxAdapter
                view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(activity)
                // This return skips showEmpty below, so a null model or an empty list falls
                // through to the empty view.
                return
            }
        }
        contentLayout?.showEmpty()
    }

    fun showError(errCode: Int, errMsg: String?) {
        contentLayout?.showEmpty()
    }
}
