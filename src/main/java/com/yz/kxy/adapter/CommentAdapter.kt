/*
 * Binds a video comment's creation time and content text into each row of a comment list, and
 * hands the row's avatar image view to GlideUtils.
 */
package com.yz.kxy.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.KxyjVideoDetailModel
import com.yz.kxy.utils.GlideUtils

class CommentAdapter(
    private val context: Context,
    layoutResId: Int = R.layout.item_comment,
    data: ArrayList<KxyjVideoDetailModel.CommentListBean> = ArrayList()
) :
    BaseQuickAdapter<KxyjVideoDetailModel.CommentListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: KxyjVideoDetailModel.CommentListBean?) {
        // Every call in the chain is null-safe, so a null holder skips the whole chain instead of
        // throwing.
        helper?.setText(R.id.tv_nickname, "jjjj")?.setText(R.id.tv_time, item?.createTime)?.setText(R.id.tv_content, item?.content)
        GlideUtils.loadImage(context,"",helper?.getView<ImageView>(R.id.iv_avatar))
    }
}
