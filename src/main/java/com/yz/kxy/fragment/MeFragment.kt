/*
 * Shows the signed-in user's profile page, with links to related screens and a logout button.
 * initData shows logout only when a stored "userId" other than -1 exists. onResume asks the
 * presenter for user info each time the fragment resumes, and showData or showError render the
 * result. Logout posts "user/logout" with that id; on success it clears all SharedPref data, opens
 * LoginActivity and finishes the host activity.
 */
package com.yz.kxy.fragment

import android.view.View
import android.widget.Toast
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XFragment
import com.yz.kxy.R
import com.yz.kxy.activity.AchiRankingActivity
import com.yz.kxy.activity.ExamRecordActivity
import com.yz.kxy.activity.LoginActivity
import com.yz.kxy.activity.MyCollActivity
import com.yz.kxy.activity.MyErrorQuesActivity
import com.yz.kxy.activity.TrainRecordActivity
import com.yz.kxy.activity.UserInfoActivity
import com.yz.kxy.constant.Constant
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.UserInfoModel
import com.yz.kxy.present.XMePresent
import com.yz.kxy.utils.GlideUtils
import com.yz.kxy.utils.startToLogin
import kotlinx.android.synthetic.main.fragment_me.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.toast

class MeFragment : XFragment<XMePresent>() {
    override fun initData() {
        // -1 is the "no user" value; the logout request reads the same key with the same default.
        val userId = SharedPref.getInstance(context).getInt("userId", -1)

        if (userId != -1) {
            btn_logout.visibility = View.VISIBLE
        } else {
            btn_logout.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not once, so returning from UserInfoActivity or another
        // screen fetches the profile again.
        p.getInfo(context)
    }

    override fun newP(): XMePresent {

        return XMePresent()
    }

    override fun bindEvent() {
        // The edit icon and the user info row both open UserInfoActivity.
        iv_edit.clickWithTrigger {
            startActivity<UserInfoActivity>()
        }

        ll_user_info.clickWithTrigger {
            startActivity<UserInfoActivity>()
        }

        ll_zjph.clickWithTrigger {
            startActivity<AchiRankingActivity>()
        }


        ll_cuoti.clickWithTrigger {
            startActivity<MyErrorQuesActivity>()
        }
        ll_coll.clickWithTrigger {
            startActivity<MyCollActivity>()
        }
        ll_ksjl.clickWithTrigger {
            startActivity<ExamRecordActivity>()
        }
        btn_logout.clickWithTrigger {
            ViseHttp.POST("user/logout")
                    .addParam("userId", "${SharedPref.getInstance(context).getInt("userId", -1)}")
                    .tag(this)
                    .request(object : ACallback<BaseResponse<Any>>() {
                        override fun onSuccess(data: BaseResponse<Any>?) {
                            // clear() removes every stored value, including "userId". After this,
                            // initData hides the logout button on the next visit.
                            SharedPref.getInstance(activity).clear()
                            requireActivity().startActivity<LoginActivity>()
                            // The host activity is finished after LoginActivity starts, so back
                            // does not return to this screen.
                            activity?.finish()
                        }

                        override fun onFail(errCode: Int, errMsg: String?) {
                            // On failure, stored data is left unchanged and the user stays on this
                            // page.
                            requireActivity().toast("退出失败,请稍后再试")
                        }

                    }, context)

        }

        ll_pxjl.clickWithTrigger {
            startActivity<TrainRecordActivity>()
        }


    }

    fun showData(userInfoModel: UserInfoModel?) {
        // The model may be null. Each field is then null and is still passed on to Glide and the
        // text views.
        GlideUtils.loadCircleImage(context, userInfoModel?.portrait, profile_image)
        tv_real_name.text = userInfoModel?.realname
        tv_dept.text = userInfoModel?.deptName
    }

    fun showError(errCode: Int, errMsg: String?) {
        // Only the token error code is handled. Any other code is ignored and no message is shown.
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            // activity!! throws if the fragment is no longer attached when the error arrives.
            startToLogin(activity!!)
        }
    }

    override fun getLayoutId() = R.layout.fragment_me
}
