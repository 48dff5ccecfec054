/*
 * Binds each signed-up user of a course to a row: the realname goes to the name label and the
 * portrait URL goes through GlideUtils into the avatar view.
 */
package com.yz.kxy.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yz.kxy.R
import com.yz.kxy.model.TrainCourseInfo
import com.yz.kxy.utils.GlideUtils

/**
 * The strip of users already signed up for a course: round avatar over the name.
 */
class SignUpAdapter(
    private val context: Activity,
    layoutResId: Int = R.layout.item_sign_up_user,
    data: ArrayList<TrainCourseInfo.UserEntitiesBean> = ArrayList()
) :
    BaseQuickAdapter<TrainCourseInfo.UserEntitiesBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: TrainCourseInfo.UserEntitiesBean?) {
        helper?.setText(R.id.tv_sign_up_name, item?.realname)
        // A null or empty portrait shows GlideUtils' grey circle instead of an image, and a failed
        // load ends on the same grey circle.
        GlideUtils.loadCircleImage(context, item?.portrait, helper!!.getView(R.id.iv_sign_up_avatar))
    }
}
