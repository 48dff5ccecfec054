/*
 * Lists work categories, each row showing the quoted name and a start label that opens
 * ExerciseQuesActivity through Router for that row's category.
 */
package com.yz.kxy.adapter

import android.app.Activity
import android.widget.TextView

import cn.droidlover.xdroidmvp.router.Router

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.activity.ExerciseQuesActivity
import com.yz.kxy.model.WorkCateModel

class WorkCateAdapter(private val context: Activity, layout: Int = R.layout.item_work_cate,
                      list: ArrayList<WorkCateModel> = ArrayList()) : BaseQuickAdapter<WorkCateModel, BaseViewHolder>(layout, list) {

    /**
     * The name shows wrapped as "《name》"; the start label opens the practice of this category.
     */
    override fun convert(helper: BaseViewHolder?, item: WorkCateModel?) {
        helper!!.setText(R.id.tv_name, "《" + item!!.name + "》")

        // The listener is set again on every bind and captures the current item, so a recycled row
        // always opens the category it now shows.
        helper.getView<TextView>(R.id.tv_start_exam).setOnClickListener {
            // The category is passed on only as its id, in the Int extra cateId.
            Router.newIntent(context)
                    .to(ExerciseQuesActivity::class.java)
                    .putInt("cateId", item.id)
                    .launch()
        }
    }
}
