package com.yz.kxy.adapter

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.RankingModel

/**
 * The ranking list of AchiRankingActivity. The adapter position is taken as the rank, so the data
 * must come sorted; the first three rows get a medal, the others their number.
 */
class RankingAdapter(
    val context: Activity,
    layoutResId: Int = R.layout.item_user_dept_ranking,
    data: ArrayList<RankingModel.RankingBean> = ArrayList()
) :
    BaseQuickAdapter<RankingModel.RankingBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: RankingModel.RankingBean?) {
        helper!!
        val position = helper.adapterPosition
        helper.setText(R.id.tv_user_name, item?.realname)
            .setText(R.id.tv_user_score, item?.score.toString() + "分")
            .setText(R.id.tv_user_rank, "第" + (position + 1) + "名")

        val medal = when (position) {
            0 -> R.mipmap.item_ranking_first
            1 -> R.mipmap.item_ranking_second
            2 -> R.mipmap.item_ranking_third
            else -> 0
        }
        // Both views are set on every bind because rows are recycled.
        if (medal != 0) {
            helper.getView<TextView>(R.id.tv_rank).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_ranking).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.iv_ranking).setImageResource(medal)
            helper.getView<TextView>(R.id.tv_user_rank).setTextColor(Color.parseColor("#FE8829"))
        } else {
            helper.getView<TextView>(R.id.tv_rank).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.iv_ranking).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_user_rank).setTextColor(Color.parseColor("#999999"))
            helper.setText(R.id.tv_rank, (position + 1).toString())
        }
    }
}
