/*
 * Fills training-course rows from item_msjx through BaseQuickAdapter, which calls convert for each
 * visible row. convert writes the title, loads the main image into the cover view, and makes the
 * sign-up button launch the sign-up detail screen keyed by the course id.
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
class MsjxCollAdapter(
        private val activity: Activity,
        layoutResId: Int = R.layout.item_msjx,
        data: List<TrainCourse.ListBean> = ArrayList()
) : BaseQuickAdapter<TrainCourse.ListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: TrainCourse.ListBean?) {
        helper?.setText(R.id.tv_title, item?.title)
        // The image is loaded through the application-wide context from KxyApp, not the activity
        // passed in.
        GlideUtils.loadImage(KxyApp.context, item?.mainImg, helper?.getView(R.id.iv_cover))
        // A fresh handler is set on each bind, so a reused row navigates with its current item's
        // id under the int extra "trainId".
        helper?.getView<TextView>(R.id.tv_msjx_sign_up)?.clickWithTrigger {
            Router
                    .newIntent(activity)
                    .putInt("trainId", item?.id!!)
                    .to(SignUpDetailActivity::class.java)
                    .launch()
        }
    }
}
