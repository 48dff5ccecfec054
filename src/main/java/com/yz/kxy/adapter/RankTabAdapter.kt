/*
 * Renders selectable rank tabs, each backed by a map whose name value becomes the label and whose
 * checked value picks the highlighted or normal style.
 */
package com.yz.kxy.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R

class RankTabAdapter(layoutResId:Int=R.layout.item_rank_tab,data: ArrayList<Map<String,Any>> = ArrayList()) :
                    BaseQuickAdapter<Map<String,Any>,BaseViewHolder>(layoutResId,data)
{
    override fun convert(helper: BaseViewHolder?, item: Map<String,Any>)
    {
        // A missing name entry still binds, because toString on null yields the text "null".
        helper?.setText(R.id.tv_rank_name,item["name"].toString())
        // Only a Boolean checked entry restyles the tab; a missing or non-Boolean value leaves the
        // view's styling untouched.
        if(item["checked"]is Boolean)
        {
            if(item["checked"]as Boolean)
            {
                helper?.getView<TextView>(R.id.tv_rank_name)?.setBackgroundResource(R.drawable.item_rank_tab_checked)
                helper?.getView<TextView>(R.id.tv_rank_name)?.setTextColor(Color.parseColor("#ffffff"))
            }
            else
            {
                helper?.getView<TextView>(R.id.tv_rank_name)?.setBackgroundResource(R.drawable.item_rank_tab_normal)
                helper?.getView<TextView>(R.id.tv_rank_name)?.setTextColor(Color.parseColor("#999999"))
            }
        }
    }
}
