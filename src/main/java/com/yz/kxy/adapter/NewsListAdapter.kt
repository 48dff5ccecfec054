/*
 * Renders news rows from item_news through BaseQuickAdapter, setting the cover image, title and
 * publish time for each item in convert.
 */
package com.yz.kxy.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.NewsListModel
import com.yz.kxy.utils.GlideUtils

/**
 * 新闻资讯列表Adapter
 * */
class NewsListAdapter(
        val context: Activity,
        layoutResId: Int = R.layout.item_news,
        data: List<NewsListModel.ListBean> = ArrayList()
) : BaseQuickAdapter<NewsListModel.ListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: NewsListModel.ListBean?) {
        // Item and helper are asserted non-null here, so the following lines use them directly.
        // setText returns the holder, which lets the title and publish time be chained.
        GlideUtils.loadImage(context, item!!.coverUrl, helper!!.getView(R.id.iv_news_cover))
        helper
                .setText(R.id.tv_news_title, item.title)
                .setText(R.id.tv_news_publish_time, item.createTime)
    }
}
