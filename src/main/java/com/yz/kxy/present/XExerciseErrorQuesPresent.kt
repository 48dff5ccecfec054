/*
 * Sends the network calls for the wrong-questions screen. It makes paged fetches of wrong
 * questions by exam type, or of self-bank questions by question category. It also handles
 * collecting a question, checking and cancelling that collection, and removing an entry. Both
 * fetches report through the same showData and showError, so the screen cannot tell which request
 * answered. Collect and is-collected share the JSON body built by collJson, while every other call
 * sends form parameters and the user id is read from SharedPref each time.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.activity.ExerciseErrorQuesActivity
import com.yz.kxy.model.QuesBankModel

class XExerciseErrorQuesPresent : XPresent<ExerciseErrorQuesActivity>() {

    //获取试题数据
    fun getQuesInfo(context:Context,page:Int,examType:Int,examId:Int?){
        // examId is nullable and goes through toString, so a null is sent as the text "null"
        // instead of being left out.
        ViseHttp.POST("user/getErrorQuesByUserId")
                .addParam("page",page.toString())
                .addParam("userId",SharedPref.getInstance(v).getInt("userId",-1).toString())
                .addParam("examType",examType.toString())
                .addParam("examId",examId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<QuesBankModel>>() {
                    override fun onSuccess(data: BaseResponse<QuesBankModel>?) { v.showData(data?.data)}
                    override fun onFail(errCode: Int, errMsg: String?) {v.showError(errCode,errMsg)}
                },context)
    }

    /**
     * Uses the same page and user id as getQuesInfo but filters by quesCateId. The result goes to
     * the same showData callback, so a later reply replaces whatever the screen showed.
     */
    fun getSelfBankByQuesCate(context:Context,page: Int,quesCateId:Int){
        ViseHttp.POST("user/getSelfBankByQuesCate")
                .addParam("page",page.toString())
                .addParam("userId",SharedPref.getInstance(v).getInt("userId",-1).toString())
                .addParam("quesCateId",quesCateId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<QuesBankModel>>() {
                    override fun onSuccess(data: BaseResponse<QuesBankModel>?) { v.showData(data?.data)}
                    override fun onFail(errCode: Int, errMsg: String?) {v.showError(errCode,errMsg)}
                },context)
    }

    /** Collects the question under [examType] (type 3), as XExerciseQuesPresent does for practice. */
    fun collecQues(context: Context, quesId: Int, examType: Int) {
        ViseHttp.POST("user/collectInfo").setJson(collJson(quesId, examType))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) { v.showCollData(data?.data!!) }
                    override fun onFail(errCode: Int, errMsg: String?) { v.showCollError(errCode, errMsg!!) }
                }, context)
    }

    /** The question's collection id under [examType], -1 when not collected. */
    fun isCollect(context: Context, quesId: Int, examType: Int) {
        ViseHttp.POST("user/isCollect").setJson(collJson(quesId, examType))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) { v.showIsCollData(data?.data!!) }
                    override fun onFail(errCode: Int, errMsg: String?) { v.showIsCollError(errCode, errMsg!!) }
                }, context)
    }

    /**
     * Cancels by collection id alone, using the form parameter id. The body of a successful reply
     * is discarded.
     */
    fun cancelColl(context: Context, id: Int) {
        ViseHttp.POST("user/cancelColl")
                .addParam("id", id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) { v.showCancelCollData() }
                    override fun onFail(errCode: Int, errMsg: String?) { v.showCancelCollError(errCode, errMsg!!) }
                }, context)
    }

    /**
     * Builds the collect JSON. For user 7, question 12 and exam type 2, mapOf keeps insertion
     * order and Gson produces {"userId":7,"idInfo":12,"type":3,"examType":2}. A missing stored
     * user id becomes -1.
     */
    private fun collJson(quesId: Int, examType: Int) = GsonUtil.gson().toJson(mapOf("userId" to
            SharedPref.getInstance(v).getInt("userId", -1), "idInfo" to quesId, "type" to 3, "examType" to examType))

    /**
     * Posts to user/romoveError with the id as a form parameter. Unlike cancelColl, the whole
     * response, possibly null, goes to showRemoveData, and errMsg is passed on as it is.
     */
    fun romoveError(context: Context,id:Int){
        ViseHttp.POST("user/romoveError")
                .addParam("id",id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {v.showRemoveData(data)}
                    override fun onFail(errCode: Int, errMsg: String?) {v.showRemoveError(errCode,errMsg)}
                },context)
    }
}
