/*
 * Lists the videos of one category and opens a detail screen for the item the user taps. initData
 * sends the cateId fragment argument to the presenter, and the result comes back through showData.
 * Every Jzvd player is released whenever the fragment pauses.
 */
package com.yz.kxy.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.droidlover.xdroidmvp.mvp.XLazyFragment
import cn.jzvd.Jzvd

import com.yz.kxy.R
import com.yz.kxy.activity.KxyjVideoDetailActivity
import com.yz.kxy.adapter.KxyjVideoAdapter
import com.yz.kxy.model.KxyjVideoModel
import com.yz.kxy.present.PKxyjVideoPresent
import com.yz.kxy.utils.bindArgument

import org.jetbrains.anko.support.v4.startActivity

/**
 * 科学育教---观看视频情况
 */
class KxyjVideoFragment : XLazyFragment<PKxyjVideoPresent>() {
    private var recyclerView: RecyclerView? = null
    private var videoAdapter: KxyjVideoAdapter? = null
    /**
     * Delegated to bindArgument with the key "cateId", so its value comes from the fragment's
     * arguments.
     */
    private val cateId: Int by bindArgument("cateId")
    override fun getLayoutId(): Int = R.layout.fragment_kxyj_video

    override fun bindUI(rootView: View?) {
        super.bindUI(rootView)
        recyclerView = rootView?.findViewById(R.id.recycler_view)
    }

    override fun initData() {
        p.getTrainDataInfoByCateId(this.context, cateId)
    }

    override fun newP(): PKxyjVideoPresent? {
        return PKxyjVideoPresent()
    }

    fun showData(data: KxyjVideoModel?) {
        if (data != null) {
            if (!data.list.isNullOrEmpty()) {
                // A new adapter is made on each successful result and attached before the items
                // are added. A null model or an empty list leaves the list untouched.
                videoAdapter = KxyjVideoAdapter(activity!!)
                recyclerView?.adapter = videoAdapter
                recyclerView?.layoutManager = LinearLayoutManager(activity)
                videoAdapter?.data?.addAll(data.list!!)
                videoAdapter?.setOnItemClickListener { adapter, _, i ->
                    val listBean = adapter.getItem(i) as KxyjVideoModel.ListBean
                    // The clicked item's id is passed to the detail activity as the extra "id".
                    startActivity<KxyjVideoDetailActivity>("id" to listBean.id)
                }
            }
        }
    }

    fun showError(errCode: Int, errMsg: String?) {
    }

    override fun onPause() {
        super.onPause()
        // Stops all Jzvd playback so that no video keeps playing while the fragment is not in
        // front.
        Jzvd.releaseAllVideos()
    }
}
