/*
 * Sends a login request and hands the result back through v. login puts the username and password
 * into a map, turns it into a JSON body with GsonUtil and posts it to user/login. On success the
 * callback passes the decoded LoginModel payload to v.showData. On failure it passes the error
 * code and message to v.showError.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.activity.LoginActivity
import com.yz.kxy.model.LoginModel

class PLoginPresent : XPresent<LoginActivity>() {

    public fun login(context: Context, username: String, password: String) {
        var map = HashMap<String, String>()
        map.put("username", username)
        map.put("password", password)
        ViseHttp.POST("user/login")
                .setJson(GsonUtil.GsonString(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<LoginModel>>() {
                    override fun onSuccess(data: BaseResponse<LoginModel>) {
                        v.showData(data.getData())
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        v.showError(errCode, errMsg)
                    }

                }, context)

    }
}
