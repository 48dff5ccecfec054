/*
 * Asks the server for the user's wrong-question counts by posting the stored user id, defaulting
 * to -1. It passes the reply's data to showData, or the failure to showError.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.MyErrorQuesActivity

class XMyErrorQuesPresent : XPresent<MyErrorQuesActivity>() {

    fun getErrorQuesCount(context: Context){
        ViseHttp.POST("user/getErrorCountByUserId")
                .addParam("userId",SharedPref.getInstance(v).getInt("userId",-1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Map<String,Any>>>() {
                    override fun onSuccess(data: BaseResponse<Map<String,Any>>?) {
                        v.showData(data?.data)
                    }
                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode,errMsg)
                    }
                },context)
    }
}
