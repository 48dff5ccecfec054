/*
 * Lists work categories, each titled inside 《》 brackets, with a start button that opens the
 * wrong-question exercise screen for that category.
 */
package com.yz.kxy.adapter

import android.app.Activity
import android.widget.TextView

import cn.droidlover.xdroidmvp.router.Router

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.activity.ExerciseErrorQuesActivity
import com.yz.kxy.model.WorkCateModel

class ErrorWorkCateAdapter(private val context: Activity, layout: Int = R.layout.item_work_cate,
                           list: ArrayList<WorkCateModel> = ArrayList()) : BaseQuickAdapter<WorkCateModel, BaseViewHolder>(layout, list) {

    override fun convert(helper: BaseViewHolder?, item: WorkCateModel?) {
        // Both helper and item are force-unwrapped, so a null from the base adapter throws here.
        helper!!.setText(R.id.tv_name, "《" + item!!.name + "》")

        helper.getView<TextView>(R.id.tv_start_exam).setOnClickListener {
            // The category id and a fixed exam type of 5 go in as extras, and each rebind replaces
            // the listener, so a tap uses the item bound last.
            Router.newIntent(context)
                    .to(ExerciseErrorQuesActivity::class.java)
                    .putInt("cateId",item.id)
                    .putInt("examType",5)
                    .launch()
        }
    }
}
