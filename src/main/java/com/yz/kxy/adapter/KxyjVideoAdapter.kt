/*
 * Shows video items through BaseQuickAdapter, which inflates item_kxyj_video by default and calls
 * convert once per row. convert only fills the cover, using a screenshot of the item's videoPath.
 */
package com.yz.kxy.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.KxyjVideoModel
import com.yz.kxy.utils.GlideUtils

/**
 * 课学易见视频列表Adapter
 * */
class KxyjVideoAdapter(
        val context: Activity,
        layoutResId: Int = R.layout.item_kxyj_video,
        data: ArrayList<KxyjVideoModel.ListBean> = ArrayList()
) : BaseQuickAdapter<KxyjVideoModel.ListBean, BaseViewHolder>(layoutResId, data) {


    /**
     * The holder is nullable here, so a missing holder passes a null view on to GlideUtils.
     */
    override fun convert(helper: BaseViewHolder?, item: KxyjVideoModel.ListBean) {
        GlideUtils.loadVideoScreenshot(context, item.videoPath, helper?.getView(R.id.iv_cover), 1)
    }
}
