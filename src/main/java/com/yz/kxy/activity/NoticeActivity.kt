/*
 * Shows a paged list of notices and opens a detail screen for the one tapped. `initData` requests
 * the first page through the presenter, and the presenter answers through `showData` or
 * `showError`. Pulling up for more calls the presenter again, which answers through
 * `showLoadMoreData` or `showLoadMoreError`. `currentPage` is the page counter shared by both
 * paths. Each tap saves the notice id to shared preferences and remembers the row. That row is
 * redrawn when the screen resumes.
 */
package com.yz.kxy.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.GsonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yz.kxy.R
import com.yz.kxy.adapter.NoticeAdapter
import com.yz.kxy.model.NoticeModel
import com.yz.kxy.present.PNoticePresent
import kotlinx.android.synthetic.main.activity_notice.*
import org.jetbrains.anko.startActivity

class NoticeActivity : XActivity<PNoticePresent>() {
    private var noticeAdapter: NoticeAdapter? = null
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives: page 1
     * sets it to 2, and a successful load-more of page 2 sets it to 3. An empty or failed
     * load-more leaves it unchanged, so the same page is requested again.
     */
    private var currentPage = 1
    /**
     * Position of the last tapped row, which `onResume` redraws.
     */
    private var mCurrentPosition = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_notice
    }

    override fun initData() {
        contentLayout.showLoading()
        p.getNoticeList(context, currentPage)
    }

    override fun initView() {
        // Pull-to-refresh is off, so the only gesture is pulling up to load more.
        smartRefreshLayout.setEnableRefresh(false)
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
        tv_title.text = "通知公告"
    }

    override fun initEvent() {
        ll_back.setOnClickListener { finish() }

        // Uses the shared `currentPage`, which the first load has already advanced past 1.
        smartRefreshLayout.setOnLoadMoreListener { p.loadMoreNoticeList(context, currentPage) }

    }

    override fun newP(): PNoticePresent? {
        return PNoticePresent()
    }

    override fun onResume() {
        super.onResume()
        // Does nothing until a row has been tapped, since the adapter is created only when data
        // first arrives.
        noticeAdapter?.notifyItemChanged(mCurrentPosition)
    }

    fun showError(code: Int, msg: String?) {
        contentLayout.showError()
    }

    fun showData(noticeModel: NoticeModel?) {
        if (noticeModel == null || noticeModel.list.isNullOrEmpty()) {
            contentLayout.showEmpty()
            return
        }
        // Incremented only after the empty check, so an empty first page keeps `currentPage` at 1.
        currentPage++
        contentLayout.showContent()
        // A new adapter is built and attached on every call, replacing any previous list.
        noticeAdapter = NoticeAdapter(this@NoticeActivity)
        recycler_view.adapter = noticeAdapter
        recycler_view.layoutManager = LinearLayoutManager(this)
        noticeAdapter?.data?.addAll(noticeModel.list!!)
        noticeAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View?, position: Int ->
            mCurrentPosition = position
            val notice = adapter.data[position] as NoticeModel.ListBean
            // Remember the opened notice ids as a JSON list
            val ids = SharedPref.getInstance(this@NoticeActivity).getString("noticeListIds", "")
            if (ids.isBlank()) {
                val idList = ArrayList<Int>()
                idList.add(notice.id)
                SharedPref.getInstance(this@NoticeActivity).putString("noticeListIds", GsonUtil.gson().toJson(idList))
            } else {
                // When ids already exist, the array is parsed, extended and written back whole.
                val idList = GsonUtil.jsonToList(ids, Int::class.java) as ArrayList<Int>?
                idList?.add(notice.id)
                SharedPref.getInstance(this@NoticeActivity).putString("noticeListIds", GsonUtil.gson().toJson(idList))
            }
            startActivity<NewsDetailActivity>("detailType" to 2, "newsId" to notice.id)
        }
    }


    fun showLoadMoreError(code: Int, msg: String?) {
        smartRefreshLayout.finishLoadMore()
    }

    fun showLoadMoreData(noticeModel: NoticeModel?) {
        // The footer is stopped before the empty check, so it also stops when no more data comes
        // back.
        smartRefreshLayout.finishLoadMore()
        if (noticeModel == null || noticeModel.list.isNullOrEmpty()) {
            return
        }
        currentPage++
        noticeAdapter?.data?.addAll(noticeModel.list!!)
        noticeAdapter?.notifyDataSetChanged()
    }
}
