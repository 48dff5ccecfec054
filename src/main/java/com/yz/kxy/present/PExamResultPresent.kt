/*
 * Fetches one exam's result for the signed-in user from exam/getExamInfo, sending userId and
 * examId as form parameters, and delivers the ExamResultModel to ExamResultActivity through
 * showResultData.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.activity.ExamResultActivity
import com.yz.kxy.model.ExamResultModel

/**
 * 获取结果页面
 */
class PExamResultPresent : XPresent<ExamResultActivity>() {

    fun getExamResult(context: Context,examId: Int) {
        ViseHttp.POST("exam/getExamInfo")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("examId", examId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<ExamResultModel>>() {
                    override fun onSuccess(data: BaseResponse<ExamResultModel>?) {
                        // The inner data is unwrapped from the response before it is handed to the
                        // view.
                        v.showResultData(data?.data!!)
                    }

                    // Nothing is passed to the view on failure, so the activity gets no
                    // showResultData call.
                    override fun onFail(errCode: Int, errMsg: String?) {
                    }
                },context)
    }


}
