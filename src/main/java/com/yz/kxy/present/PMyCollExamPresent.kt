/*
 * Requests the current user's collected entries of type 3 from user/getCollectByUserId. It passes
 * the reply's data, read as a map with string keys, to v.showData, or the error code and message
 * to v.showError.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.fragment.MyCollExamFragment

class PMyCollExamPresent : XPresent<MyCollExamFragment>() {

    public fun getExamCount(context: Context) {
        // userId is read from SharedPref through v.activity and is "-1" when nothing is stored.
        // The context argument is used only for the request call.
        ViseHttp.POST("user/getCollectByUserId")
                .addParam("userId", SharedPref.getInstance(v.activity).getInt("userId", -1).toString())
                .addParam("type", "3")
                .tag(v)
                .request(object : ACallback<BaseResponse<Map<String, Any>>>() {
                    override fun onSuccess(data: BaseResponse<Map<String, Any>>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                }, context)
    }
}
