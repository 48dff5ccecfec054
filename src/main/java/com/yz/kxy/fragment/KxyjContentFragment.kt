/*
 * Shows one category's training items in a paged list with pull-to-refresh and load-more.
 * newInstance stores the category id in the arguments, and cateId reads it back through
 * bindArgument. initData shows the loading state and requests the first page, refresh resets
 * mCurrentPage to 1 and requests again, and load-more requests mCurrentPage. showData and
 * showLoadMoreData take the results, stop the matching indicator, switch the state controller
 * between content and empty, and advance mCurrentPage after each non-empty page.
 */
package com.yz.kxy.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.droidlover.xdroidmvp.mvp.XLazyFragment
import cn.droidlover.xstatecontroller.XStateController

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yz.kxy.R
import com.yz.kxy.adapter.KxyjContentAdapter
import com.yz.kxy.model.KxyjContentModel
import com.yz.kxy.present.PKxyjContentPresent
import com.yz.kxy.utils.bindArgument

class KxyjContentFragment : XLazyFragment<PKxyjContentPresent>() {

    companion object {
        fun newInstance(cateId: Int): KxyjContentFragment {
            val fragment = KxyjContentFragment()
            val bundle = Bundle()
            // This key must match the one cateId reads through bindArgument.
            bundle.putInt("cateId", cateId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var contentLayout: XStateController? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private val cateId by bindArgument<Int>("cateId")

    // Next page to request when loading more
    private var mCurrentPage = 1

    override fun bindUI(rootView: View?) {
        super.bindUI(rootView)
        contentLayout = rootView?.findViewById(R.id.content_layout)
        smartRefreshLayout = rootView?.findViewById(R.id.smartRefreshLayout)
        recyclerView = rootView?.findViewById(R.id.recyclerView)
        // Registers the views that showLoading and showEmpty switch to.
        contentLayout?.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout?.emptyView(View.inflate(context, R.layout.view_empty, null))
    }

    override fun bindEvent() {
        super.bindEvent()
        smartRefreshLayout?.setOnRefreshListener {
            // After a refresh, a non-empty first page makes showData raise this to 2, so the next
            // load-more asks for page 2.
            mCurrentPage = 1
            getP().getTrainDataInfoByCateId(context, cateId)
        }
        smartRefreshLayout?.setOnLoadMoreListener {
            // mCurrentPage has already been advanced past the last page received.
            getP().getLoadMoreTrainDataInfoByCateId(context, mCurrentPage, cateId)
        }
    }

    override fun initData() {
        contentLayout?.showLoading()
        getP().getTrainDataInfoByCateId(context, cateId)
    }

    override fun newP(): PKxyjContentPresent = PKxyjContentPresent()

    fun showData(data: KxyjContentModel?) {
        smartRefreshLayout?.finishRefresh()
        // A null or empty result shows the empty state and leaves mCurrentPage unchanged.
        if (data == null || data.list.isNullOrEmpty()) {
            contentLayout?.showEmpty()
        } else {
            mCurrentPage++
            contentLayout?.showContent()
            // A new adapter is built on every successful first page, so a refresh replaces the
            // list instead of adding to it. Throws if the fragment is detached from its activity.
            contentAdapter = KxyjContentAdapter(activity!!)
            contentAdapter?.contentList?.addAll(data.list!!)
            recyclerView?.adapter = contentAdapter
            recyclerView?.layoutManager = LinearLayoutManager(activity)
        }
    }

    /**
     * A failed first load or refresh shows the empty state even if content was showing before.
     */
    fun showError(errCode: Int, errMsg: String?) {
        smartRefreshLayout?.finishRefresh()
        contentLayout?.showEmpty()
    }

    /**
     * Created by showData and extended by showLoadMoreData. While it is null, load-more results
     * are not shown.
     */
    private var contentAdapter: KxyjContentAdapter? = null

    fun showLoadMoreData(data: KxyjContentModel?) {
        smartRefreshLayout?.finishLoadMore()
        // An empty page leaves the counter unchanged, so the next load-more requests the same page
        // number again.
        if (data != null && !data.list.isNullOrEmpty()) {
            mCurrentPage++
            contentAdapter?.contentList?.addAll(data.list!!)
            contentAdapter?.notifyDataSetChanged()
        }
    }

    fun showLoadMoreError(errCode: Int, errMsg: String?) {
        // Only stops the indicator, and the page counter is kept, so the next load-more retries
        // the same page.
        smartRefreshLayout?.finishLoadMore()
    }


    override fun getLayoutId(): Int = R.layout.fragment_kxyj_content


}
