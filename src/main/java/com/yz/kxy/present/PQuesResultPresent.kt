/*
 * Fetches daily question info for one id from "exam/getQuesDailyInfo", parsed as a string-keyed
 * map, and gives the whole response to showData on v.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.QuesResultActivity

import java.util.HashMap

class PQuesResultPresent : XPresent<QuesResultActivity>() {

    fun getQuesDailyInfo(context: Context, id: Int) {
        ViseHttp.POST("exam/getQuesDailyInfo")
                .addParam("id", id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<HashMap<String, Any>>>() {
                    override fun onSuccess(data: BaseResponse<HashMap<String, Any>>?) {
                        // A null response throws NullPointerException, but the map inside is not
                        // checked.
                        v.showData(data ?: throw NullPointerException())
                    }

                    // Failures call nothing on v, so v is never told the request failed.
                    override fun onFail(errCode: Int, errMsg: String?) {

                    }
                }, context)
    }
}
