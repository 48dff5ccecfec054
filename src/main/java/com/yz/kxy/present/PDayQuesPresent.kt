/*
 * Loads the daily question for the stored user, submits an answer, and adds, checks or removes a
 * collection entry for a question, passing each outcome to a show method on v. Every request
 * except cancelColl carries the userId read from SharedPref (or -1 when absent). getTopicOneDaily
 * and cancelColl use form parameters, while the other methods serialise a HashMap to JSON with
 * Gson. The presenter caches nothing, so each call stands on its own and its result arrives only
 * through its callback.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.activity.DayQuesActivity
import com.yz.kxy.model.DayQuesModel

import java.util.HashMap

class PDayQuesPresent : XPresent<DayQuesActivity>() {
    /**
     * Only userId is sent; the question data from the response goes to showData.
     */
    fun getTopicOneDaily(context: Context) {
        ViseHttp.POST("exam/getTopicOneDaily")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<DayQuesModel>>() {

                    override fun onSuccess(t: BaseResponse<DayQuesModel>?) {
                        v.showData(t!!.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String) {
                        v.showError(errCode, errMsg);
                    }
                }, context)
    }

    /**
     * The JSON body carries type, quesId and answ as given, so an answer string such as "A" is
     * sent unchanged; the whole response, not just its data, is passed to showSubmitQuesADay.
     */
    fun submitQues(context: Context, quesType: Int, quesId: Int, answ: String) {
        val map = HashMap<String, Any>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["type"] = quesType
        map["quesId"] = quesId
        map["answ"] = answ
        ViseHttp.POST("exam/submitQuesDaily")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {

                    override fun onSuccess(t: BaseResponse<Int>?) {
                        v.showSubmitQuesADay(t!!)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showSubmitQuesADayError(errCode, errMsg!!);
                    }
                }, context)
    }

    /**
     * Unlike the study-detail collect call, this sends type 3 and an extra examType, so the body
     * holds four keys: userId, idInfo, type and examType.
     */
    fun collecQues(context: Context, quesId: Int,examType: Int) {
        val map = HashMap<String, Any>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["idInfo"] = quesId
        map["type"] = 3
        map["examType"] = examType
        ViseHttp.POST("user/collectInfo")
            .setJson(GsonUtil.gson().toJson(map))
            .tag(v)
            .request(object : ACallback<BaseResponse<Int>>() {

                override fun onSuccess(t: BaseResponse<Int>?) {
                    v.showCollData(t?.data!!)
                }

                override fun onFail(errCode: Int, errMsg: String?) {
                    v.showCollError(errCode, errMsg!!);
                }
            }, context)
    }

    /**
     * Builds the same four-key body as collecQues and posts it to user/isCollect; the Int result
     * goes to showIsCollData.
     */
    fun isCollect(context: Context, quesId: Int,examType: Int) {
        val map = HashMap<String, Any>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["idInfo"] = quesId
        map["type"] = 3
        map["examType"] = examType
        ViseHttp.POST("user/isCollect")
            .setJson(GsonUtil.gson().toJson(map))
            .tag(v)
            .request(object : ACallback<BaseResponse<Int>>() {

                override fun onSuccess(t: BaseResponse<Int>?) {
                    v.showIsCollData(t?.data!!)
                }

                override fun onFail(errCode: Int, errMsg: String?) {
                    v.showIsCollError(errCode, errMsg!!);
                }
            }, context)
    }
    /**
     * Sends id as a form parameter, the same request as KxyjStudyDetailPresent.cancelColl; success
     * reaches v without any response data.
     */
    fun cancelColl(context: Context, id: Int) {
        ViseHttp.POST("user/cancelColl")
                .addParam("id", id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {

                    override fun onSuccess(t: BaseResponse<Any>?) {
                        v.showCancelCollData()
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCancelCollError(errCode, errMsg!!);
                    }
                }, context)
    }
}
