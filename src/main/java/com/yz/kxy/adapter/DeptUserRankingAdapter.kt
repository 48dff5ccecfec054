/*
 * Lists users of a department ranking, each row showing the name, a score with a 分 suffix and a
 * 第N名 rank caption derived from the row position. The first three rows swap the numeric rank badge
 * for first, second or third medal images and use an orange caption, while later rows show the
 * number and a grey caption.
 */
package com.yz.kxy.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.DeptUserRanking

class DeptUserRankingAdapter(
    val context: Context,
    layoutResId: Int = R.layout.item_user_dept_ranking,
    data: ArrayList<DeptUserRanking.RankingBean> = ArrayList()
) :
    BaseQuickAdapter<DeptUserRanking.RankingBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: DeptUserRanking.RankingBean) {
        // Rank comes from adapterPosition, so the data must already be sorted best first; position
        // 2 with score 95 reads "95分" and "第3名".
        helper?.setText(R.id.tv_user_name, item.realname)
            ?.setText(R.id.tv_user_score, item.score.toString() + "分")
            ?.setText(R.id.tv_user_rank, "第" + (helper.adapterPosition + 1) + "名")


        // The top three get a medal image, the rest a plain number
        when (helper?.adapterPosition) {
            0 -> {
                helper?.getView<TextView>(R.id.tv_rank)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tv_user_rank)?.setTextColor(Color.parseColor("#FE8829"))
                helper?.getView<ImageView>(R.id.iv_ranking)?.visibility = View.VISIBLE
                helper!!.getView<ImageView>(R.id.iv_ranking).setImageResource(R.mipmap.item_ranking_first)
            }
            1 -> {
                helper?.getView<TextView>(R.id.tv_rank)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.iv_ranking)?.visibility = View.VISIBLE
                helper?.getView<TextView>(R.id.tv_user_rank)?.setTextColor(Color.parseColor("#FE8829"))
                helper!!.getView<ImageView>(R.id.iv_ranking).setImageResource(R.mipmap.item_ranking_second)
            }
            2 -> {
                helper?.getView<TextView>(R.id.tv_rank)?.visibility = View.GONE
                helper?.getView<ImageView>(R.id.iv_ranking)?.visibility = View.VISIBLE
                helper?.getView<TextView>(R.id.tv_user_rank)?.setTextColor(Color.parseColor("#FE8829"))
                helper!!.getView<ImageView>(R.id.iv_ranking).setImageResource(R.mipmap.item_ranking_third)
            }
            else -> {
                helper?.getView<TextView>(R.id.tv_rank)?.visibility = View.VISIBLE
                helper?.getView<ImageView>(R.id.iv_ranking)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.tv_user_rank)?.setTextColor(Color.parseColor("#999999"))
                // Later rows show the one-based position as the number, so position 3 displays
                // "4".
                helper?.setText(R.id.tv_rank, (helper.adapterPosition + 1).toString())
            }
        }
    }
}
