/*
 * Lists the work-type categories by name, in the order of the list handed straight to the base
 * adapter.
 */
package com.yz.kxy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.CategoryModel

/**
 * The names of the work types (工种), one per row.
 */
class WorkTypeAdapter(layoutResId: Int = R.layout.item_work_type, dataList: List<CategoryModel>) :
    BaseQuickAdapter<CategoryModel, BaseViewHolder>(layoutResId, dataList) {
    override fun convert(helper: BaseViewHolder?, item: CategoryModel?) {
        // A null item or name leaves the label empty.
        helper?.setText(R.id.tv_work_type_name, item?.name)
    }
}
