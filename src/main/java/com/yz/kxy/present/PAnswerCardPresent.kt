/*
 * Submits a finished exam paper and forwards the outcome to v.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.AnswerCardActivity

class PAnswerCardPresent : XPresent<AnswerCardActivity>() {
    //考试提交
    fun finishExam(context: Context, examType: Int, examId: Int) {
        // Posts userId (the stored value or -1), examType and examId as form strings; the Int
        // result, which may be null, goes to showSubmitPageData, and failures go to
        // showSubmitPageError.
        ViseHttp.POST("exam/submitPaper")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("examType", examType.toString())
                .addParam("examId", examId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {

                    override fun onSuccess(t: BaseResponse<Int>?) {
                        v.showSubmitPageData(t?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showSubmitPageError(errCode, errMsg!!);
                    }
                }, context)
    }
}
