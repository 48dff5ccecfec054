/*
 * Shows a user's collected study items in a lazily loaded fragment. Its presenter answers through
 * showData, showError, showLoadMoreData and showLoadMoreError. initData fetches the first page,
 * and bindUI sets up the loading and empty views and turns off pull-to-refresh, which leaves
 * load-more as the only way to page. mCurrentPage starts at 1 and rises after each non-empty
 * result. showData creates the adapter that showLoadMoreData later appends to, so load-more
 * results only appear after a successful first load.
 */
package com.yz.kxy.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.droidlover.xdroidmvp.mvp.XLazyFragment
import cn.droidlover.xstatecontroller.XStateController

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.yz.kxy.R
import com.yz.kxy.adapter.KxyjContentAdapter
import com.yz.kxy.model.KxyjContentModel
import com.yz.kxy.present.PMyCollStudyPresent

class MyCollStudyFragment : XLazyFragment<PMyCollStudyPresent>() {
    private var contentLayout: XStateController? = null
    private var kxyjContentAdapter: KxyjContentAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    /**
     * Page number sent with each load-more request. Example: the first load succeeds and it
     * becomes 2, then a full load-more page moves it to 3. An empty page leaves it unchanged, so
     * the same page is requested again.
     */
    private var mCurrentPage: Int = 1

    override fun initData() {
        p.getCollList()
    }

    override fun bindUI(rootView: View) {
        super.bindUI(rootView)
        contentLayout = rootView.findViewById(R.id.contentLayout)
        smartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        // the fragment's activity, not the state view's own context
        contentLayout?.apply {
            loadingView(View.inflate(this@MyCollStudyFragment.context, R.layout.view_loading, null))
        }
        contentLayout?.apply {
            emptyView(View.inflate(this@MyCollStudyFragment.context, R.layout.view_empty, null))
        }
        smartRefreshLayout?.apply {
            // Only the load-more footer stays active; the first page is requested once, from
            // initData.
            setEnableRefresh(false)
        }

    }

    override fun newP(): PMyCollStudyPresent? {
        return PMyCollStudyPresent()
    }

    override fun bindEvent() {
        super.bindEvent()
        smartRefreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Sends the counter as it stands; only a non-empty showLoadMoreData result moves
                // it forward.
                p.getLoadMoreCollList(mCurrentPage)
            }
        })
    }

    fun showData(data: KxyjContentModel?) {
        // A null or empty list shows the empty view and leaves the counter at 1.
        if (data == null || data.list.isNullOrEmpty()) {
            contentLayout?.showEmpty()
            return
        }
        mCurrentPage++
        kxyjContentAdapter = KxyjContentAdapter(context)
        kxyjContentAdapter?.contentList?.addAll(data.list!!)

        recyclerView?.adapter = kxyjContentAdapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
    }


    fun showError(errCode: Int, errMsg: String?) {
        contentLayout?.showEmpty()
    }

    fun showLoadMoreData(data: KxyjContentModel?) {
        // Closes the footer spinner first, so it also stops when the page comes back empty.
        smartRefreshLayout?.finishLoadMore()
        if (data == null || data.list.isNullOrEmpty()) {
            return
        }
        mCurrentPage++
        kxyjContentAdapter?.contentList?.addAll(data.list!!)
        kxyjContentAdapter?.notifyDataSetChanged()
    }

    fun showLoadMoreError(errCode: Int, errMsg: String?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_coll_study
    }
}
