/*
 * Shows each duty entry's name value as one row's title.
 */
package com.yz.kxy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R

class DutySelectAdapter(layoutResId: Int = R.layout.item_select_duty, data: ArrayList<Map<String, Any>> = ArrayList()) :
        BaseQuickAdapter<Map<String, Any>, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: Map<String, Any>?) {
        // A map without a name key yields null, which toString turns into the text "null".
        helper?.setText(R.id.tv_title, item?.get("name").toString())
    }
}
