/*
 * Fetches, for the signed-in user, lists of ErrorExamModel from two endpoints and hands them to
 * ErrorOfficialExamActivity. Both methods read the stored userId, send it as a form parameter and
 * tag the request with the view. They route success to the same showData and failure to showError.
 * getExamList narrows the list by exam type, while getSelfBankList sends only the user id.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.activity.ErrorOfficialExamActivity
import com.yz.kxy.model.ErrorExamModel

/**
 * 错误针对的二级目录
 */
class PErrorOfficaialExamPresent : XPresent<ErrorOfficialExamActivity>() {

    /**
     * examType is sent as a string form parameter. The stored userId falls back to -1 when none is
     * saved.
     */
    fun getExamList(context: Context,examType: Int) {
        ViseHttp.POST("user/getErrorExamList")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("examType", examType.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<List<ErrorExamModel>>>() {
                    // If the response wrapper is null, the safe call hands null to showData
                    // instead of a list.
                    override fun onSuccess(data: BaseResponse<List<ErrorExamModel>>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg!!)
                    }
                },context)

    }


    /**
     * Reports to the same showData as getExamList, so the activity renders both lists the same
     * way.
     */
    fun getSelfBankList(context: Context) {
        ViseHttp.POST("user/getSelfBankList")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<List<ErrorExamModel>>>() {
                    override fun onSuccess(data: BaseResponse<List<ErrorExamModel>>?) {
                        v.showData(data!!.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg!!)
                    }
                },context)

    }
}
