/*
 * Lists collected items in a paged RecyclerView inside a state controller. bindUI finds the views
 * and starts in the empty state. initData asks the presenter for the first page, and swipe-up
 * load-more asks for page mCurrentPage. showData builds the list from the first result, and
 * showLoadMoreData appends later pages.
 */
package com.yz.kxy.fragment

import android.view.View
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.droidlover.xdroidmvp.mvp.XLazyFragment
import cn.droidlover.xstatecontroller.XStateController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yz.kxy.R
import com.yz.kxy.adapter.MsjxCollAdapter
import com.yz.kxy.model.TrainCourse
import com.yz.kxy.present.PMyCollActionPresent
import org.jetbrains.anko.find

class MyCollActionFragment : XLazyFragment<PMyCollActionPresent>() {
    private var contentLayout: XStateController? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var msjxAdapter: MsjxCollAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * This starts at 1 and grows only after a non-empty page. After the first page it is 2, so the
     * first load-more requests page 2.
     */
    private var mCurrentPage = 1//当前在第几页



    override fun initData() {
        p.getCollList()
    }

    override fun bindUI(rootView: View?) {
        super.bindUI(rootView)
        contentLayout = rootView?.find(R.id.content_container)
        smartRefreshLayout = rootView?.find(R.id.smart_refresh_layout)
        recyclerView = rootView?.find(R.id.recycler_view)
        contentLayout?.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout?.emptyView(View.inflate(context, R.layout.view_empty, null))
        // The loading view is registered but never shown here. The screen stays empty until
        // showData gets items.
        contentLayout?.showEmpty()
    }

    override fun bindEvent() {
        super.bindEvent()
        smartRefreshLayout?.setOnLoadMoreListener {
            p.getLoadMoreCollList(mCurrentPage)
        }
    }

    override fun newP(): PMyCollActionPresent? {
        return PMyCollActionPresent()
    }


    fun showData(data: TrainCourse?) {
        // A null result, a null list and an empty list are all shown as empty.
        if (data == null || data.list == null || data.list!!.isEmpty()) {
            contentLayout?.showEmpty()
        } else {
            mCurrentPage++
            contentLayout?.showContent()
            // Each call builds a new adapter, which replaces any list already shown.
            msjxAdapter = MsjxCollAdapter(context)
            msjxAdapter?.data?.addAll(data.list!!)
            recyclerView?.adapter = msjxAdapter
            recyclerView?.layoutManager=LinearLayoutManager(context)
        }
    }

    /**
     * Both arguments are ignored, and any error falls back to the empty view.
     */
    fun showError(errCode: Int, errMsg: String?) {
        contentLayout?.showEmpty()
    }

    fun showLoadMoreData(data: TrainCourse?) {
        // Loading is finished first, so the load-more indicator stops even when the page is empty.
        smartRefreshLayout?.finishLoadMore()
        // An empty page leaves mCurrentPage unchanged, so the next load-more asks for the same
        // page again.
        if (data != null && data.list != null && data.list!!.isNotEmpty()) {
            mCurrentPage++
            msjxAdapter?.data?.addAll(data.list!!)
            // If showData never built an adapter, these items are dropped.
            msjxAdapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_coll_action
    }

    fun showLoadMoreError(errCode: Int, errMsg: String?) {
        // The page number is unchanged, so a retry requests the same page.
        smartRefreshLayout?.finishLoadMore()
    }
}
