/*
 * Shows one category's news as a paged list with pull-to-refresh and load-more. The category id
 * comes from the arguments set by newInstance. initData and each refresh request the first page,
 * and the presenter answers through showData or showError. Load-more requests answer through
 * showLoadMoreData or showLoadMoreError. Every callback closes its own spinner on both success and
 * error. Tapping a row opens NewsDetailActivity for that item.
 */
package com.yz.kxy.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.droidlover.xdroidmvp.mvp.XLazyFragment
import cn.droidlover.xstatecontroller.XStateController

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yz.kxy.R
import com.yz.kxy.activity.NewsDetailActivity
import com.yz.kxy.adapter.NewsListAdapter
import com.yz.kxy.model.NewsListModel
import com.yz.kxy.present.PNewsListPresent
import com.yz.kxy.utils.bindArgument

import org.jetbrains.anko.support.v4.startActivity

class NewsListFragment : XLazyFragment<PNewsListPresent>() {

  companion object {
    /**
     * Stores the id under "cateId", the same key that bindArgument reads back for cateId.
     */
    fun newInstance(cateId: Int) = NewsListFragment().apply {
      arguments = Bundle().apply {
        putInt("cateId", cateId)
      }
    }
  }


  private var contentLayout: XStateController? = null
  private var newsListAdapter:NewsListAdapter?=null
  private var smartRefreshLayout: SmartRefreshLayout? = null
  private val cateId by bindArgument<Int>("cateId")
  //当前页码
  private var mCurrentPage = 1

  override fun initData() {
    p.getNewsList(context, cateId)
  }

  override fun bindUI(rootView: View?) {
    contentLayout = rootView?.findViewById(R.id.contentLayout)
    contentLayout?.loadingView(View.inflate(context, R.layout.view_loading, null))
    contentLayout?.emptyView(View.inflate(context, R.layout.view_empty, null))
    // The loading view stays until showData or showError switches the state.
    contentLayout?.showLoading()
    smartRefreshLayout = rootView?.findViewById(R.id.smartRefreshLayout)
  }

  /**
   * 加载 m v p 要经过的两个类 p 和 v 的绑定
   */
  override fun newP(): PNewsListPresent {
    return PNewsListPresent()
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_news_list
  }

  override fun bindEvent() {
    smartRefreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {

      override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Sends the current counter. It advances only on non-empty results, so a failed or empty
        // page is requested again on the next pull.
        p.getLoadMoreNewsList(context, mCurrentPage, cateId)
      }
    })
    smartRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
      override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reset before the request. The refreshed first page then raises it to 2, which is the
        // page the next load-more asks for.
        mCurrentPage = 1
        p.getNewsList(context, cateId)
      }
    })
  }

  fun showData(data: NewsListModel) {
    smartRefreshLayout?.finishRefresh()
    if (data.list.isNullOrEmpty()) {
      contentLayout?.showEmpty()
    } else {
      mCurrentPage++
      contentLayout?.showContent()
      // Each first-page result creates a new adapter from the list, so a refresh replaces earlier
      // pages instead of appending to them.
      newsListAdapter=NewsListAdapter(activity!!,data=data.list!!)
      view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter=newsListAdapter
      view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager=LinearLayoutManager(getContext())
      newsListAdapter?.onItemClickListener= BaseQuickAdapter.OnItemClickListener{adapter, view, position ->
        val item=adapter.data[position] as NewsListModel.ListBean
        // Passes the item id as "newsId" and detailType 1 as extras to the detail screen.
        startActivity<NewsDetailActivity>("newsId" to item.id,"detailType" to 1)
      }
    }
  }

  fun showError(code: Int, msg: String) {
    smartRefreshLayout?.finishRefresh()
    contentLayout?.showEmpty()
  }

  fun showLoadMoreError(code: Int, msg: String) {
    smartRefreshLayout?.finishLoadMore()
  }


  fun showLoadMoreData(data: NewsListModel?) {
    // Only the spinner is closed; the counter stays, so the same page is requested next time.
    if (data==null || data.list.isNullOrEmpty()) {
      smartRefreshLayout?.finishLoadMore()
      return
    }
    mCurrentPage++
    //appendList数据
    newsListAdapter?.data?.addAll(data.list!!)
    newsListAdapter?.notifyDataSetChanged()
    smartRefreshLayout?.finishLoadMore()
  }
}
