/*
 * Loads a user's answer records as ExamRecordModel pages for ExamRecordListActivity. Both methods
 * post the same endpoint with the same parameters and differ only in the view callbacks they use.
 * One serves the first load and the other appends further pages. userId goes in the form body,
 * while page and examType go in the URL query.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import com.yz.kxy.activity.ExamRecordListActivity
import com.yz.kxy.model.ExamRecordModel

//答题记录
class PExamRecordListPresent : XPresent<ExamRecordListActivity>() {

    /**
     * The caller chooses the page. A first load or refresh reports to showData and showError.
     */
    fun getExamRecordByUserId(context: Context,page:Int,examType:Int) {
        ViseHttp.POST("user/getExamRecordByUserId")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addUrlParam("page", page.toString())
                .addUrlParam("examType", examType.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<ExamRecordModel>>() {
                    override fun onSuccess(data: BaseResponse<ExamRecordModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                },context)
    }

    /**
     * The request is identical to getExamRecordByUserId. Results go to showLoadMoreData and
     * showLoadMoreError so the view can append them, and the caller must pass the next page number
     * because nothing here tracks it.
     */
    fun getLoadMoreExamRecordByUserId(context: Context,page:Int,examType:Int) {
        ViseHttp.POST("user/getExamRecordByUserId")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addUrlParam("page", page.toString())
                .addUrlParam("examType", examType.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<ExamRecordModel>>() {
                    override fun onSuccess(data: BaseResponse<ExamRecordModel>?) {
                        v.showLoadMoreData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showLoadMoreError(errCode, errMsg)
                    }
                },context)
    }
}
