/*
 * Loads the training course list for MSJXFragment by posting the stored user id, read through
 * v.activity and defaulting to -1. It passes the reply's data to showData, or the error code and
 * message to showError.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.fragment.MSJXFragment
import com.yz.kxy.model.TrainCourse

class XMsjxPresent:XPresent<MSJXFragment>(){
    fun getTrainCourseList(context: Context) {
        ViseHttp.POST("train/getTrainCourseList")
                .addParam("userId", SharedPref.getInstance(v.activity).getInt("userId",-1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<TrainCourse?>>(){
                    override fun onSuccess(data : BaseResponse<TrainCourse?>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode,errMsg)
                    }

                },context)
    }
}
