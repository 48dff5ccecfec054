/*
 * Shows one training course's detail screen, identified by the trainId extra, and drives sign-up,
 * favourite and share actions through PSignUpDetailPresent. Each onResume asks the presenter for
 * course data, which comes back in showData, and showData in turn requests the favourite state.
 * Presenter results return through the show* callbacks, which update views, store collecId and
 * reset the isClick guard. collecId holds -1 when the course is not a favourite, another id once
 * it is, and null until the first favourite answer arrives. Sign-up first checks for an existing
 * registration and then submits; success and failure both open SignUpResultActivity.
 */
package com.yz.kxy.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.widget.Toast

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yz.kxy.R
import com.yz.kxy.adapter.SignUpAdapter
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.TrainCourseInfo
import com.yz.kxy.present.PSignUpDetailPresent
import com.yz.kxy.utils.bindExtra
import com.yz.kxy.utils.GlideUtils

import kotlinx.android.synthetic.main.activity_sign_up_detail.*

import org.jetbrains.anko.startActivity

class SignUpDetailActivity : XActivity<PSignUpDetailPresent>() {

    /**
     * Bound to the intent extra trainId and passed unchanged to every presenter request.
     */
    private val trainId by bindExtra<Int>("trainId")
    private val shareListener = object : UMShareListener {

        override fun onResult(platform: SHARE_MEDIA) {

        }

        // Only errors whose message contains the text 2008 show a toast; results, cancels, starts
        // and other errors are ignored. t.message must be non-null here, or the !! throws.
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            if (t.message!!.contains("2008")) {
                Toast.makeText(this@SignUpDetailActivity, resources.getString(R.string.share_open_error), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onCancel(platform: SHARE_MEDIA) {

        }

        override fun onStart(platform: SHARE_MEDIA) {

        }
    }
    /**
     * Null means the favourite check has not answered yet, so until then the favourite button
     * falls through both branches and does nothing.
     */
    private var collecId: Int? = null
    private var isClick: Boolean = false  //防止收藏请求未返回时重复点击

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, not only on creation, so counts and favourite state refresh
        // after returning from SignUpResultActivity or a share app.
        p.getTrainDataInfo(context!!, trainId)
    }

    override fun getLayoutId(): Int = R.layout.activity_sign_up_detail

    override fun initData() {
    }

    override fun initEvent() {
        ll_back.setOnClickListener { finish() }
        // The presenter's answer arrives in showIsSignUpData, which decides whether to submit the
        // registration.
        tv_to_sign_up.clickWithTrigger {
            //先判断是否报名
            p.isSignUp(context!!, trainId)
        }
        iv_share.clickWithTrigger { openShare() }
        iv_coll.clickWithTrigger {
            if (trainId != null) {
                // Example: collecId -1 sends collec, while collecId 12 sends cancelColl(12).
                // isClick stays true until one of the four favourite callbacks clears it, so taps
                // made while a request is pending are dropped.
                if (!isClick && collecId == -1) {
                    isClick = true
                    p.collec(context!!, trainId)
                } else if (!isClick && collecId != null) {
                    isClick = true
                    p.cancelColl(context!!, collecId!!)
                }
            }
        }
    }

    override fun newP(): PSignUpDetailPresent? = PSignUpDetailPresent()

    fun showData(data: TrainCourseInfo?) {
        if (data != null) {
            // Starts the favourite-state request, whose answer sets collecId through
            // showIsCollData. Throws if trainCourse or its id is null.
            p.isCollect(this, data.trainCourse?.id!!)
            GlideUtils.loadImage(this, data.trainCourse?.mainImgUrl, iv_cover)
            tv_brief.text = data.trainCourse?.trainContent
            tv_title.text = data.trainCourse?.title
            tv_info_title.text = data.trainCourse?.title
            tv_cat_num.text = data.trainCourse?.entryCount.toString()
            tv_share_num.text = data.trainCourse?.shareCount.toString()
            tv_coll_num.text = data.trainCourse?.collectCount.toString()
            // A null start time is rendered as the text null, because toString is called on the
            // nullable value.
            tv_course_time.text = data.trainCourse?.trainStartTime.toString() + "-" + data.trainCourse?.trainEndTime
            tv_course_address.text = data.trainCourse?.trainPlace
            // The horizontal attendee list is set up only when users are present; otherwise
            // recycler_view keeps whatever adapter it already had.
            if (data.userEntities != null && data.userEntities!!.isNotEmpty()) {
                val adapter = SignUpAdapter(this)
                recycler_view.adapter = adapter
                adapter.getData().addAll(data.userEntities!!)
                recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

    fun showIsSignUpData(data: BaseResponse<Any>?) {
        // Only the exact Double -1.0 counts as not yet registered and leads to toSignUp. Any other
        // value, including a null response or an Int -1, shows the already-registered toast.
        if (data?.data != -1.0) {
            Toast.makeText(this, "您已经报名成功", Toast.LENGTH_SHORT).show()
        }else{
            p.toSignUp(context!!,trainId)
        }
    }

    /**
     * A failed registration check is reported to the user as a failed sign-up.
     */
    fun showIsSignUpError(errCode: Int, errMsg: String?) {
        startActivity<SignUpResultActivity>("isSuccess" to false)
    }

    fun showSignUpData(data: BaseResponse<Any>?) {
        startActivity<SignUpResultActivity>("isSuccess" to true)
    }

    fun showSignUpError(errCode: Int, errMsg: String?) {
        startActivity<SignUpResultActivity>("isSuccess" to false)
    }

    /**
     * The returned id is kept so that the next tap cancels this favourite.
     */
    fun showCollData(collectId: Int) {
        isClick = false
        collecId = collectId
        iv_coll.setBackgroundResource(R.mipmap.ques_coll_checked)
    }

    fun showCollError(code: Int, msg: String) {
        isClick = false
        iv_coll.setBackgroundResource(R.mipmap.ques_coll_normal)    //若收藏出错，不改变之前状态，即为之前状态
    }

    fun showCancelCollData() {
        isClick = false
        // Setting -1 restores the not-favourite state, so the next tap adds the course again.
        collecId = -1
        iv_coll.setBackgroundResource(R.mipmap.ques_coll_normal)
    }

    fun showCancelCollError(code: Int, msg: String) {
        isClick = false
        iv_coll.setBackgroundResource(R.mipmap.ques_coll_checked)       //若取消失败。还是之前状态，即checked
    }

    /**
     * Leaves isClick untouched, since that flag only guards the add and cancel requests.
     */
    fun showIsCollData(collectId: Int) {
        collecId = collectId
        if (collectId == -1) {
            iv_coll.setBackgroundResource(R.mipmap.ques_coll_normal)
        } else {
            iv_coll.setBackgroundResource(R.mipmap.ques_coll_checked)
        }
    }

    fun showIsCollError(code: Int, msg: String) {
        Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show()
    }

    fun showError(errCode: Int, errMsg: String?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result so the share SDK can complete its callbacks after control returns
        // from the target app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    private fun openShare() {
        val web = UMWeb(resources.getString(R.string.share_url))
        web.title = resources.getString(R.string.share_title)
        val image = UMImage(this, R.mipmap.ic_launcher)
        image.compressStyle = UMImage.CompressStyle.SCALE
        web.thumb = image
        web.description = resources.getString(R.string.share_desc)
        // Opens the share panel with four platforms; every outcome is reported to shareListener.
        ShareAction(this)
                .withMedia(web)
                .setDisplayList(
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open()
    }

    private fun openShare(type: String) {
        val web = UMWeb(resources.getString(R.string.share_url))
        web.title = resources.getString(R.string.share_title)
        val image = UMImage(this, R.mipmap.ic_launcher)
        image.compressStyle = UMImage.CompressStyle.SCALE
        web.thumb = image
        web.description = resources.getString(R.string.share_desc)
        // Shares straight to one platform without a panel; a type string that matches no branch
        // shares nothing.
        when (type) {
            "Sina" -> {
                ShareAction(this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share()
            }
            "WX" -> {
                ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share()
            }
            "QZone" -> {
                ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share()
            }
            "QQ" -> {
                ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share()
            }
            "WXCircle" -> {
                ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share()
            }
        }
    }
}
