/*
 * Saves edits to the stored user's profile: real name, identity card and mobile number. Each
 * method posts userId (from SharedPref, or -1) plus one field as form parameters, tagged with v.
 * All three report through the same showUpdateData and showUpdateError, so the callback does not
 * tell v which field was saved.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.EditInfoActivity

class PEditInfoPresent : XPresent<EditInfoActivity>() {

    /**
     * The name is sent exactly as given, with no trimming or empty check here, and the whole
     * response is passed on to showUpdateData.
     */
    fun saveUserRealname(context: Context, name: String) {
        ViseHttp.POST("user/editRealName")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("name", name)
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {

                    override fun onSuccess(t: BaseResponse<Any>?) {
                        v.showUpdateData(t)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }
                }, context)
    }
    /**
     * The method parameter editIdentityCard also serves as the form key, so the server receives a
     * field with that name.
     */
    fun editIdentityCard( context: Context,editIdentityCard:String) {
        ViseHttp.POST("user/editIdentityCard")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("editIdentityCard", editIdentityCard)
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {

                    override fun onSuccess(t: BaseResponse<Any>?) {
                        v.showUpdateData(t)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }
                }, context)
    }

    /**
     * mobile is posted as entered; no format check happens before the request.
     */
    fun editMobile( context: Context,mobile:String) {
        ViseHttp.POST("user/editMobile")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("mobile", mobile)
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {


                    override fun onSuccess(t: BaseResponse<Any>?) {
                        v.showUpdateData(t)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                       v.showUpdateError(errCode, errMsg)
                    }
                }, context)
    }
}
