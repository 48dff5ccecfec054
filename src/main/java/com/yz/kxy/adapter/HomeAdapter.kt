/*
 * Feeds a RecyclerView home screen where position 0 is a header and every later position shows one
 * entry of homeModel.page.list, shifted by one. The header holds an image carousel, shortcut tiles
 * and two category tabs. onCreateViewHolder picks the layout from the view type, and
 * onBindViewHolder hands the header the banner list and each news row its entry. The header's tabs
 * write currentDetailType, which news rows read when tapped, and report 1 or 2 to the
 * HomeCateClickListener given to setOnHomeCateClickListener. Taps that would go to a listener do
 * nothing while none is registered.
 */
package com.yz.kxy.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.droidlover.xdroidmvp.router.Router
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import com.yz.kxy.R
import com.yz.kxy.activity.AchiRankingActivity
import com.yz.kxy.activity.JzcmActivity
import com.yz.kxy.activity.MyCollActivity
import com.yz.kxy.activity.NewsDetailActivity
import com.yz.kxy.activity.NoticeActivity
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.HomeModel
import com.yz.kxy.utils.GlideImageLoader
import com.yz.kxy.utils.GlideUtils
import org.jetbrains.anko.textColor

/**
 * homeModel is a public var that binding and getItemCount read on each call; the adapter sends no
 * change notification of its own when it is replaced.
 */
class HomeAdapter(private val mContext: Activity, var homeModel: HomeModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    private var mListener: HomeCateClickListener? = null
    private var selectDayQuesClickListener: OnSelectDayQuesClickListener? = null
    /**
     * Sent as detailType to NewsDetailActivity. The news tab sets it to 3 and the other tab sets
     * it to 1. Rows read it when tapped, not when bound, so every row uses the tab selected at
     * that moment.
     */
    private var currentDetailType = 3//默认是新闻列表

    init {
        inflater = LayoutInflater.from(mContext)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Only viewType 0 (BANNER) gets the header layout; any other value gets a news row.
        if (viewType == BANNER) {
            val view = inflater.inflate(R.layout.banner_viewpager, viewGroup, false)
            holder = BannerViewHolder(mContext, view)
        } else {

            val view = inflater.inflate(R.layout.item_news, viewGroup, false)
            holder = NewsListViewHolder(mContext,view)
        }
        return holder

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == BANNER) {
            (viewHolder as BannerViewHolder).setData(homeModel.bannerList)
        } else if (getItemViewType(position) == NEWSLIST) {
            // Position 1 maps to list[0], because position 0 is the header; e.g. position 4 shows
            // list[3].
            val viewHolder = viewHolder as NewsListViewHolder
            val list = homeModel.page?.list
            if (list != null && list.isNotEmpty()){
                viewHolder.setData(list[position - 1])
            }
        }

    }

    /**
     * Only position 0 is the header, e.g. position 3 gives NEWSLIST. The result is also written to
     * the companion's currentType, which all adapter instances share.
     */
    override fun getItemViewType(position: Int): Int {
        currentType = if (position != BANNER) {
            NEWSLIST
        } else BANNER
        return currentType
    }


    /**
     * The header always counts, so an absent or empty list still gives 1 item, and a list of 5
     * gives 6.
     */
    override fun getItemCount(): Int {
        val list = homeModel.page?.list
        return if (list == null || list.isEmpty()) {
            1
        } else {
            (1
                    + list.size)
        }

    }

    inner class BannerViewHolder(internal val mContext: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val banner: Banner = itemView.findViewById(R.id.banner)
        val tvNews: TextView = itemView.findViewById(R.id.tv_news)
        val tvDangjian: TextView = itemView.findViewById(R.id.tv_dangjian)
        val llNotice: LinearLayout = itemView.findViewById(R.id.ll_notice)
        val llJingshi: LinearLayout = itemView.findViewById(R.id.ll_jingshi)
        val llDayQues: LinearLayout = itemView.findViewById(R.id.ll_day_ques)
        val llZjph: LinearLayout = itemView.findViewById(R.id.ll_zjph)
        val llMsjx: LinearLayout = itemView.findViewById(R.id.ll_msjx)
        val llMyColl: LinearLayout = itemView.findViewById(R.id.ll_my_coll)

        /**
         * Runs on every bind and reassigns every click handler. A null or empty banner list leaves
         * the carousel exactly as it was.
         */
        @SuppressLint("CheckResult")
        fun setData(bannerList: List<HomeModel.BannerListBean>?) {
            //处理banner
            if (bannerList == null || bannerList.isEmpty()){
            }else{
                // Null image paths become empty strings, so the carousel keeps one slot per banner
                // entry.
                val list = bannerList.map { it.imgPath ?:""}
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                banner.setIndicatorGravity(BannerConfig.CENTER)
                banner.setImages(list).setImageLoader(GlideImageLoader()).setOnBannerListener(OnBannerListener {
                }).start()
            }
            llNotice.clickWithTrigger {
                Router.newIntent(mContext).to(NoticeActivity::class.java).launch()
            }
            llJingshi.clickWithTrigger {
                Router.newIntent(mContext).to(JzcmActivity::class.java).launch()
            }
            // Handled by the listener from setOnSelectDayQuesClickListener, so this tile has no
            // behaviour of its own.
            llDayQues.clickWithTrigger {
                selectDayQuesClickListener?.onClick()
            }
            llZjph.clickWithTrigger {
                Router.newIntent(mContext).to(AchiRankingActivity::class.java).launch()
            }

            llMsjx.clickWithTrigger {
            }
            llMyColl.clickWithTrigger {
                Router.newIntent(mContext).to(MyCollActivity::class.java).launch()

            }
            // Restyles both tabs so this one looks checked, reports 1 and selects detail type 3.
            tvNews.clickWithTrigger {
                tvNews.setBackgroundResource(R.drawable.home_news_cate_checked)
                tvNews.textColor = Color.parseColor("#ffffff")
                tvDangjian.setBackgroundResource(R.drawable.home_dangjian_cate_normal)
                tvDangjian.textColor = Color.parseColor("#333333")
                mListener?.onClick(1)
                currentDetailType = 3
            }
            // Reports 2 and selects detail type 1. Tab styling changes only on a tap, so a rebound
            // header keeps whatever styles its views already had.
            tvDangjian.clickWithTrigger {
                tvNews.setBackgroundResource(R.drawable.home_news_cate_normal)
                tvNews.textColor = Color.parseColor("#333333")
                tvDangjian.setBackgroundResource(R.drawable.home_dangjian_cate_checked)
                tvDangjian.textColor = Color.parseColor("#ffffff")
                mListener?.onClick(2)
                currentDetailType = 1
            }
        }


    }

    inner class NewsListViewHolder(internal val mContext: Activity,itemView: View) : RecyclerView.ViewHolder(itemView){
        private val ivConver: ImageView = itemView.findViewById(R.id.iv_news_cover)
        private val tvTitle : TextView = itemView.findViewById(R.id.tv_news_title)
        private val tvTime : TextView = itemView.findViewById(R.id.tv_news_publish_time)
        private val llParent : LinearLayout = itemView.findViewById(R.id.ll_parent)
        /**
         * A null item leaves a recycled row showing its previous title, time, cover and click
         * handler.
         */
        fun setData(item: HomeModel.PageBean.ListBean?){
            if (item != null){
                GlideUtils.loadImage(mContext,item.coverUrl,ivConver)
                tvTitle.text = item.title
                tvTime.text = item.createTime
                // The lambda captures this item, so the id sent is the id of the row that was
                // bound.
                llParent.clickWithTrigger {
                    Router.newIntent(mContext).to(NewsDetailActivity::class.java)
                            .putInt("newsId",item.id)
                            .putInt("detailType",currentDetailType)
                            .launch()
                }
            }
        }
    }

    fun setOnHomeCateClickListener(listener: HomeCateClickListener) {
        mListener = listener
    }

    fun setOnSelectDayQuesClickListener(listener: OnSelectDayQuesClickListener){
        this.selectDayQuesClickListener = listener
    }

    /**
     * These members are shared by every adapter instance; outside code can read NEWSLIST but not
     * reassign it.
     */
    companion object {
        val BANNER = 0
        var NEWSLIST = 1
            private set
        var currentType = BANNER
    }

    /**
     * Receives 1 from the news tab and 2 from the other tab.
     */
    interface HomeCateClickListener{
        fun onClick(type : Int)
    }

    interface OnSelectDayQuesClickListener{
        fun onClick()
    }
}
