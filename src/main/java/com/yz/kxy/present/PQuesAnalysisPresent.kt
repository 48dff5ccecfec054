/*
 * Requests the analysis of one question in one exam for the stored user by sending userId, examId
 * and quesId. The result or the error is then passed to v.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.QuesAnalysisActivity
import com.yz.kxy.model.QuesAnalysisModel

class PQuesAnalysisPresent : XPresent<QuesAnalysisActivity>() {
    /**
     * 获取题目解析
     */
    fun getQuesAnalysis(context: Context, examId: Int, quesId: Int) {
        ViseHttp.POST("exam/getAnalysisInfo")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("examId", examId.toString())
                .addParam("quesId", quesId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<QuesAnalysisModel>>() {
                    override fun onSuccess(data: BaseResponse<QuesAnalysisModel>?) {
                        // A null response or null data throws NullPointerException, while a
                        // failure passes errMsg on even when it is null.
                        v.showData(data?.data ?: throw NullPointerException())
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }

                }, context)
    }
}
