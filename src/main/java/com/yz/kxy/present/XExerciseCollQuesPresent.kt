/*
 * Sends the network calls for the collected-questions screen and hands each reply to a show method
 * on v. getQuesInfo fetches one page of collected questions for an exam type. isCollect,
 * collecQues and cancelColl check, add and remove the collection of a single question. The
 * presenter keeps no state of its own, and the user id is read from SharedPref on every call.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.activity.ExerciseCollQuesActivity
import com.yz.kxy.model.QuesBankModel

class XExerciseCollQuesPresent : XPresent<ExerciseCollQuesActivity>() {

    //获取试题数据
    fun getQuesInfo(context:Context,page:Int,examType:Int){
        // Page, user id and exam type are sent as form parameters, each turned into a string. If
        // no user id is stored, -1 is sent.
        ViseHttp.POST("user/getCollectQuesByExamType")
                .addParam("page",page.toString())
                .addParam("userId",SharedPref.getInstance(v).getInt("userId",-1).toString())
                .addParam("examType",examType.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<QuesBankModel>>() {
                    // data?.data lets a missing body reach showData as null, so the screen has to
                    // handle a null page.
                    override fun onSuccess(data: BaseResponse<QuesBankModel>?) { v.showData(data?.data)}
                    override fun onFail(errCode: Int, errMsg: String?) {v.showError(errCode,errMsg)}
                },context)
    }


    /**
     * Sends a JSON body instead of form parameters. type is fixed at 3, and isCollect builds the
     * same four keys, so both requests name the question the same way.
     */
    fun collecQues(context: Context,quesId:Int,examType: Int){
        val map = mutableMapOf<String, Any>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId",-1)
        map["idInfo"] = quesId
        map["type"] = 3
        map["examType"] = examType
        ViseHttp.POST("user/collectInfo").setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>(){
                    override fun onFail(errCode: Int, errMsg: String?) {v.showCollError(errCode,errMsg!!)}
                    override fun onSuccess(data: BaseResponse<Int>?) {v.showCollData(data?.data!!) }
                }, context)
    }

    /**
     * Sends the same body as collecQues to user/isCollect and passes the integer result to
     * showIsCollData.
     */
    fun isCollect(context: Context,quesId:Int,examType: Int){
        val map = mutableMapOf<String, Any>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId",-1)
        map["idInfo"] = quesId
        map["type"] = 3
        map["examType"] = examType
        ViseHttp.POST("user/isCollect").setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>(){
                    override fun onFail(errCode: Int, errMsg: String?) {v.showIsCollError(errCode,errMsg!!)}
                    override fun onSuccess(data: BaseResponse<Int>?) {v.showIsCollData(data?.data!!) }
                }, context)
    }

    /**
     * Removes a collection by the id passed in, not by question id and exam type as the other two
     * calls do. The reply body is ignored, and showCancelCollData takes no arguments.
     */
    fun cancelColl(context:Context,id:Int){
        ViseHttp.POST("user/cancelColl")
                .addParam("id",id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>(){
                    override fun onFail(errCode: Int, errMsg: String?) {v.showCancelCollError(errCode,errMsg!!)}
                    override fun onSuccess(data: BaseResponse<Any>?) {v.showCancelCollData() }
                }, context)
    }
}
