/*
 * Binds each notice row's title and creation time, then labels it read or unread by looking up the
 * item's id in a JSON list of ids stored in shared preferences under "noticeListIds".
 */
package com.yz.kxy.adapter

import android.content.Context

import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.NoticeModel

/**
 * Describe: 列表Adapter
 */
class NoticeAdapter(val context: Context, layoutId: Int = R.layout.item_notice, data: ArrayList<NoticeModel.ListBean> = ArrayList()) :
        BaseQuickAdapter<NoticeModel.ListBean, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder?, item: NoticeModel.ListBean) {
        helper!!.setText(R.id.tv_notice_title, item.title)
                .setText(R.id.tv_notice_time, item.createTime)
        // The stored list is read and parsed again for every row bound; when it is blank, the
        // read-state label keeps whatever text the row already had.
        val noticeListIds = SharedPref.getInstance(context).getString("noticeListIds", "")
        if (!noticeListIds.isBlank()) {
            // A parse or lookup failure is caught and ignored, so malformed stored JSON leaves the
            // label unchanged instead of breaking binding. For example, with "[3,7]" stored, item
            // id 7 shows 已读 and item id 5 shows 未读.
            try {
                val readIds = GsonUtil.jsonToList(noticeListIds, Int::class.java)
                if (readIds.contains(item.id)) {
                    helper.setText(R.id.tv_read_type, "已读")
                } else {
                    helper.setText(R.id.tv_read_type, "未读")
                }
            } catch (e: Exception) {

            }
        }
    }
}
