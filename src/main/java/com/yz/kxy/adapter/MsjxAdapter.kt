/*
 * Lists training courses through BaseQuickAdapter, which inflates item_msjx for each row by
 * default and calls convert with the row's holder and item. convert sets the title, loads mainImg
 * into the cover, and wires the sign-up button to open the sign-up detail screen for that course.
 */
package com.yz.kxy.adapter

import android.app.Activity
import android.widget.TextView

import cn.droidlover.xdroidmvp.router.Router

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.KxyApp
import com.yz.kxy.R
import com.yz.kxy.activity.SignUpDetailActivity
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.TrainCourse
import com.yz.kxy.utils.GlideUtils

/**
 * 培训报名/培训课程Adapter
 * */
class MsjxAdapter(
        private val activity: Activity,
        layoutResId: Int = R.layout.item_msjx,
        data: List<TrainCourse.ListBean> = ArrayList()
) : BaseQuickAdapter<TrainCourse.ListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: TrainCourse.ListBean?) {
        helper?.setText(R.id.tv_title, item?.title)
        // The image loads with the application context from KxyApp, while the activity is kept
        // only for navigation.
        GlideUtils.loadImage(KxyApp.context, item?.mainImg, helper?.getView(R.id.iv_cover))
        helper?.getView<TextView>(R.id.tv_msjx_sign_up)?.clickWithTrigger {
            // The course id is sent as the int extra "trainId". Every convert call replaces the
            // button's handler, so a recycled row opens the course it currently shows.
            Router
                    .newIntent(activity)
                    .putInt("trainId", item?.id!!)
                    .to(SignUpDetailActivity::class.java)
                    .launch()
        }
    }
}
