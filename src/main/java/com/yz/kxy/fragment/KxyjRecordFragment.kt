/*
 * Shows a paged list of the user's training records, with more pages loaded on demand. initData
 * asks the presenter for the first page, which comes back through showData or showError. A
 * load-more gesture requests page mCurrentPage, and that result comes back through
 * showLoadMoreData. Both data handlers turn each record's nested trainDataInfo into a
 * KxyjContentModel.ListBean row. showData installs a new adapter, while showLoadMoreData appends
 * to the existing one.
 */
package com.yz.kxy.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.droidlover.xdroidmvp.mvp.XLazyFragment
import cn.droidlover.xstatecontroller.XStateController

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yz.kxy.R
import com.yz.kxy.adapter.KxyjContentAdapter
import com.yz.kxy.model.KxyjContentModel
import com.yz.kxy.model.KxyjRecordModel
import com.yz.kxy.present.PKxyjRecordPresent

/**
 * 科学育教---学习情况
 */
class KxyjRecordFragment : XLazyFragment<PKxyjRecordPresent>() {
    private var contentLayout: XStateController? = null
    private var recyclerView: RecyclerView? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var kxyjContentAdapter: KxyjContentAdapter? = null
    /**
     * Holds the next page that load-more will request; it starts at 1 and moves up only when a
     * non-empty page arrives. For example, a non-empty first page makes it 2, so the first
     * load-more asks for page 2. An empty page leaves it unchanged, so the same page is requested
     * again.
     */
    private var mCurrentPage: Int = 1
    override fun getLayoutId(): Int = R.layout.fragment_kxyj_record

    override fun initData() {
        p.getUserTrainDateByUserId()
    }

    override fun bindEvent() {
        super.bindEvent()
        // The listener is attached only if bindUI has already found smartRefreshLayout; otherwise
        // the safe call skips it.
        smartRefreshLayout?.setOnLoadMoreListener {
            p.getLoadMoreUserTrainDateByUserId(mCurrentPage)

        }
    }

    override fun newP(): PKxyjRecordPresent {
        return PKxyjRecordPresent()
    }

    override fun bindUI(rootView: View?) {
        super.bindUI(rootView)
        contentLayout = rootView?.findViewById(R.id.content_layout)
        smartRefreshLayout = rootView?.findViewById(R.id.smart_refresh_layout)
        recyclerView = rootView?.findViewById(R.id.recycler_view)
        // Pull-to-refresh is turned off, so only the load-more gesture sends further requests.
        smartRefreshLayout?.setEnableRefresh(false)
    }

    fun showData(data: KxyjRecordModel?) {
        smartRefreshLayout?.finishRefresh()
        if (data != null) {
            // A null model or an empty list changes no view and leaves the page counter as it is.
            if (!data.list.isNullOrEmpty()) {
                contentLayout?.showContent()
                mCurrentPage++
                val listBeans: ArrayList<KxyjContentModel.ListBean> = arrayListOf()
                for (item in data.list!!) {
                    val listBean = KxyjContentModel.ListBean()
                    listBean.title = item.map?.trainDataInfo?.title
                    // When the nested info is missing, the row gets id -1 and type 1.
                    listBean.id = item.map?.trainDataInfo?.id ?: -1
                    listBean.img = item.map?.trainDataInfo?.img
                    listBean.type = item.map?.trainDataInfo?.type ?: 1
                    listBean.createTime = item.map?.trainDataInfo?.createTime
                    listBeans.add(listBean)
                }
                // Each call replaces any earlier adapter, so the list restarts with only these
                // rows; activity!! throws if the fragment is detached.
                kxyjContentAdapter = KxyjContentAdapter(activity!!, listBeans)
                recyclerView?.adapter = kxyjContentAdapter
                recyclerView?.layoutManager = LinearLayoutManager(activity)
            }
        }
    }

    fun showLoadMoreData(data: KxyjRecordModel?) {
        smartRefreshLayout?.finishLoadMore()
        if (data != null) {
            if (!data.list.isNullOrEmpty()) {
                mCurrentPage++
                val listBeans: MutableList<KxyjContentModel.ListBean> = mutableListOf()
                for (item in data.list!!) {
                    val listBean = KxyjContentModel.ListBean()
                    listBean.title = item.map?.trainDataInfo?.title
                    listBean.id = item.map?.trainDataInfo?.id ?: -1
                    listBean.img = item.map?.trainDataInfo?.img
                    listBean.type = item.map?.trainDataInfo?.type ?: 1
                    listBean.createTime = item.map?.trainDataInfo?.createTime
                    listBeans.add(listBean)
                }
                // Rows go onto the current adapter's list; if showData never installed an adapter,
                // the safe calls drop them even though mCurrentPage has already advanced.
                kxyjContentAdapter?.contentList?.addAll(listBeans)
                kxyjContentAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun showLoadMoreError(errCode: Int, errMsg: String?) {
    }

    fun showError(errCode: Int, errMsg: String?) {
        // Any failure on the first page switches the state controller to its empty view.
        contentLayout?.showEmpty()
    }
}
