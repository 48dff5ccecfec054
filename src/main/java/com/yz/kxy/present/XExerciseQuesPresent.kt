/*
 * Sends the network calls for the practice screen. It makes a paged question fetch by question
 * category, collects a question, checks and cancels that collection, and submits a question with
 * an answer without waiting on the result. Every reply except the submission goes to a matching
 * show method on v. Collect and is-collected each build the same four-key JSON body inline with
 * type fixed at 3, while the fetch and cancel calls use form parameters. The user id comes from
 * SharedPref on each call.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.activity.ExerciseQuesActivity
import com.yz.kxy.model.QuesBankModel

class XExerciseQuesPresent : XPresent<ExerciseQuesActivity>() {

    //获取试题数据
    fun getQuesInfo(context:Context,page:Int,cateId:Int){
        // Unlike the other question fetches, this one sends no user id, only page and quesCateId.
        ViseHttp.POST("exam/getQuesBankByQuesCateId")
                .addParam("page",page.toString())
                .addParam("quesCateId",cateId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<QuesBankModel>>() {
                    override fun onSuccess(data: BaseResponse<QuesBankModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode,errMsg)
                    }

                },context)
    }

    /**
     * The JSON body has the keys userId, idInfo, type and examType. isCollect sends the identical
     * body to a different path, so a change to one should be made to both.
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
                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCollError(errCode,errMsg!!)
                    }

                    override fun onSuccess(data: BaseResponse<Int>?) {
                        v.showCollData(data?.data!!)
                    }

                }, context)
    }

    /**
     * Sends the same body as collecQues and passes the integer reply to showIsCollData.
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
                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showIsCollError(errCode,errMsg!!)
                    }

                    override fun onSuccess(data: BaseResponse<Int>?) {
                        v.showIsCollData(data?.data!!)
                    }

                }, context)
    }

    /**
     * Takes the collection id, not the question id, and sends it as the form parameter id.
     */
    fun cancelColl(context:Context,id:Int){
        ViseHttp.POST("user/cancelColl")
                .addParam("id",id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>(){
                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCancelCollError(errCode,errMsg!!)
                    }

                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showCancelCollData()
                    }

                }, context)
    }

    /**
     * Posts a question id and the given answer. examType is fixed and sent as the string "5" while
     * the other calls send numbers, and typeWork is sent under the key quesCateId.
     */
    fun submitErrorSelfBank(context:Context, quesId: Int,typeWork:Int,answ: String){
        val map = mutableMapOf<String, Any>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId",-1)
        map["examType"] = "5"
        map["quesId"] = quesId
        map["quesCateId"] = typeWork
        map["answ"] = answ
        ViseHttp.POST("user/submitErrorSelfBank").setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>(){
                    // A failure is only printed and a success does nothing, so the screen gets no
                    // callback either way.
                    override fun onFail(errCode: Int, errMsg: String?) { println(errCode) }
                    override fun onSuccess(data: BaseResponse<Any>?) { }
                }, context)
    }
}
