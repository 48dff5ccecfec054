/*
 * Binds a list of content items to a RecyclerView and picks one of two row layouts per item from
 * its type field: type 2 gets the video row and any other value gets the news row. getItemViewType
 * decides the layout, onCreateViewHolder inflates the matching holder, and onBindViewHolder asks
 * getItemViewType again so it can cast the holder and call its setData. Each holder fills the
 * title and cover image, and makes a view open a detail screen with the item id. contentList is
 * read by position, so it must match the count getItemCount reported.
 */
package com.yz.kxy.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.droidlover.xdroidmvp.router.Router

import com.yz.kxy.R
import com.yz.kxy.activity.KxyjStudyDetailActivity
import com.yz.kxy.activity.KxyjVideoDetailActivity
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.KxyjContentModel
import com.yz.kxy.utils.GlideUtils

/**
 * 课学易见内容列表Adapter
 * */
class KxyjContentAdapter(private val mContext: Activity,
                            var contentList: ArrayList<KxyjContentModel.ListBean> = ArrayList())
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values live in the companion object, so every adapter instance shares them. Each
     * getItemViewType call rewrites currentType, so it holds the type of the last position looked
     * up by any instance.
     */
    companion object {
        /**
         * 新闻布局
         */
        val NEWS = 1
        /**
         * 视频布局
         */
        val VIDEO = 2
        /**
         * 当前的布局状态
         */
        var currentType = NEWS
    }

    /**
     * Built once from the activity and reused for every row inflation.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Rows are inflated with the parent and attachToRoot set to false, so they get the
     * RecyclerView's layout params and the RecyclerView attaches them itself. An unknown view type
     * falls back to the news row.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when {
            viewType == NEWS -> NewsViewHolder(mContext, inflater.inflate(R.layout.item_kxyj_content, viewGroup, false))
            viewType == VIDEO -> VideoViewHolder(mContext, inflater.inflate(R.layout.item_kxyj_video, viewGroup, false))
            else -> NewsViewHolder(mContext, inflater.inflate(R.layout.item_kxyj_content, viewGroup, false))
        }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when {
            // The type is recomputed from the same item, so the cast matches the holder that was
            // created. For example, an item with type 2 yields VIDEO, was created as a
            // VideoViewHolder and is bound as one.
            getItemViewType(position) == NEWS -> (viewHolder as NewsViewHolder).setData(contentList[position])
            getItemViewType(position) == VIDEO -> (viewHolder as VideoViewHolder).setData(contentList[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Maps the item's type to a layout: 1 gives NEWS, 2 gives VIDEO, and any other value, such
        // as 0 or 3, falls back to NEWS.
        when(contentList[position].type){
            1 -> currentType = NEWS
            2 -> currentType = VIDEO
            else -> currentType = NEWS
        }
        return currentType
    }

    override fun getItemCount(): Int = contentList.size

    /**
     * 新闻布局Holder
     */
    inner class NewsViewHolder(private val mContext: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val llContent = itemView.findViewById<LinearLayout>(R.id.ll_content)
        private val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        private val tvTime = itemView.findViewById<TextView>(R.id.tv_time)

        fun setData(item: KxyjContentModel.ListBean?) {
            tvTime.text = item?.createTime
            tvTitle.text = item?.title
            GlideUtils.loadImage(mContext, item?.img,
                ivCover)
            // The handler captures this item, so rebinding a recycled holder replaces it with a
            // handler for the new item. The id is sent as the int extra "id".
            llContent.clickWithTrigger {
                Router.newIntent(mContext).putInt("id", item?.id!!)
                    .to(KxyjStudyDetailActivity::class.java).launch()
            }

        }
    }

    /**
     * 视频布局Holder
     */
    inner class VideoViewHolder(private val mContext: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)

        fun setData(item: KxyjContentModel.ListBean?) {
            GlideUtils.loadImage(mContext, item?.img,
                ivCover)
            tvTitle.text = item?.title
            // In the video row only the cover is clickable. It opens the video detail screen with
            // the item id under the same "id" key that the news row uses.
            ivCover.clickWithTrigger {
                Router.newIntent(mContext).putInt("id", item?.id!!)
                    .to(KxyjVideoDetailActivity::class.java).launch()
            }
        }
    }
}
