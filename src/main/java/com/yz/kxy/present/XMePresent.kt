/*
 * Fetches the user's basic info for MeFragment by posting the stored user id, read through
 * v.context and defaulting to -1. It hands the possibly null data to showData, or the error code
 * and message to showError.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.fragment.MeFragment
import com.yz.kxy.model.UserInfoModel

class XMePresent : XPresent<MeFragment>() {

    fun getInfo(context: Context) {
        ViseHttp.POST("user/userBasicInfo")
                .addParam("userId", SharedPref.getInstance(v.context).getInt("userId",-1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<UserInfoModel>>() {
                    override fun onFail(errCode: Int, errMsg: String?) {v.showError(errCode,errMsg)}
                    // data?.data lets a response with no body reach showData as null.
                    override fun onSuccess(data: BaseResponse<UserInfoModel>?) {
                        v.showData(data?.data)
                    }

                },context)
    }
}
