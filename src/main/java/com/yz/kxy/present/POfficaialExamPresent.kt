/*
 * Fetches the exams of one type for the stored user and tenant, and asks the server to create an
 * exam record for a single exam. Both requests read userId from SharedPref through v. List results
 * go to showData or showError, and record creation goes to showExamRecordData or
 * showExamRecordError.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.OfficialExamActivity
import com.yz.kxy.model.OfficialExam

class POfficaialExamPresent : XPresent<OfficialExamActivity>() {
    /**
     * 获取考试列表
     */
    fun getExamList(context: Context, examType: Int) {
        ViseHttp.POST("exam/getExamByUserId")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("tenantId", SharedPref.getInstance(v).getInt("tenantId", -1).toString())
                .addParam("type", examType.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<List<OfficialExam>>>() {
                    override fun onSuccess(data: BaseResponse<List<OfficialExam>>?) {
                        // Only a null response throws here; a null data list still reaches
                        // showData.
                        v.showData(data!!.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg!!)
                    }
                }, context)
    }

    /**
     * 生成考试记录
     */
    fun generExamRecord(context: Context, examId: Int) {
        ViseHttp.POST("exam/generExamRecord")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("examId", examId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) {
                        // The whole response is handed to showExamRecordData, not just its Int
                        // data.
                        v.showExamRecordData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showExamRecordError(errCode, errMsg!!)
                    }
                }, context)
    }
}
