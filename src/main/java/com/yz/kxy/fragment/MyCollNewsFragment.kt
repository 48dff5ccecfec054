/*
 * Shows the user's collected news as a paged list with load-more and no pull-to-refresh. Each lazy
 * resume resets paging and requests page 1, and showData builds a fresh adapter from the result.
 * Load-more requests the current page, and showLoadMoreData appends to that adapter. mCurrentPage
 * advances only after a non-empty page arrives, so both paths share it as the next page to fetch.
 */
package com.yz.kxy.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.droidlover.xdroidmvp.mvp.XLazyFragment
import cn.droidlover.xstatecontroller.XStateController

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yz.kxy.R
import com.yz.kxy.activity.NewsDetailActivity
import com.yz.kxy.adapter.NewsListAdapter
import com.yz.kxy.model.NewsListModel
import com.yz.kxy.present.PMyCollNewsPresent

import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivity

class MyCollNewsFragment : XLazyFragment<PMyCollNewsPresent>() {

    private var contentLayout: XStateController? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Next page to request; it starts at 1 and rises by one per non-empty page received.
     */
    private var mCurrentPage = 1

    override fun bindUI(rootView: View?) {
        super.bindUI(rootView)
        contentLayout = rootView?.find<XStateController>(R.id.content_layout)
        smartRefreshLayout = rootView?.find<SmartRefreshLayout>(R.id.smart_refresh_layout)
        recyclerView = rootView?.find<RecyclerView>(R.id.recycler_view)
        // The loading and empty views are handed to the state controller, which later switches
        // between them and the list.
        contentLayout?.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout?.emptyView(View.inflate(context, R.layout.view_empty, null))
    }

    override fun onResumeLazy() {
        super.onResumeLazy()
        // Resetting to 1 makes every resume reload from the first page.
        mCurrentPage = 1
        p.getCollNewsList(context, mCurrentPage)
    }

    override fun newP(): PMyCollNewsPresent {
        return PMyCollNewsPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_coll_news
    }

    override fun initData() {
    }

    override fun bindEvent() {
        super.bindEvent()
        // Refresh is turned off, so load-more is the only gesture that fetches data.
        smartRefreshLayout?.setEnableRefresh(false)
        smartRefreshLayout?.setOnLoadMoreListener {
            // Trace: page 1 loads, counter becomes 2; this call asks for 2, and on success the
            // counter becomes 3.
            p.getCollLoadMoreNewsList(context, mCurrentPage)
        }
    }

    private var newsListAdapter: NewsListAdapter? = null
    fun showData(data: NewsListModel?) {
        // A null or empty first page shows the empty state and leaves the page counter unchanged.
        if (data == null || data.list.isNullOrEmpty()) {
            contentLayout?.showEmpty()
            return
        }
        mCurrentPage++
        contentLayout?.showContent()
        // A new adapter replaces any earlier one, so a full load discards previously appended
        // pages.
        newsListAdapter = NewsListAdapter(activity!!, data = data.list!!)
        recyclerView?.adapter = newsListAdapter
        recyclerView?.layoutManager = LinearLayoutManager(getContext())
        // A tap opens the detail screen with the item's id and detailType 1.
        newsListAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as NewsListModel.ListBean
            startActivity<NewsDetailActivity>("newsId" to bean.id, "detailType" to 1)
        }
    }

    fun showError(code: Int, msg: String?) {
        contentLayout?.showEmpty()
    }

    fun showLoadMoreData(data: NewsListModel?) {
        // Finishing first stops the load-more indicator even when the method returns early.
        smartRefreshLayout?.finishLoadMore()
        if (data == null || data.list.isNullOrEmpty()) {
            return
        }
        // An empty page leaves the counter alone, so the next pull asks for the same page again.
        mCurrentPage++
        newsListAdapter?.data?.addAll(data.list!!)
        newsListAdapter?.notifyDataSetChanged()
    }

    fun showLoadMoreError(code: Int, msg: String?) {
        smartRefreshLayout?.finishLoadMore()
    }
}
