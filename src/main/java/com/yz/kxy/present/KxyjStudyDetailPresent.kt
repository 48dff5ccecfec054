/*
 * Sends requests for one training item and passes each outcome to a matching show method on v. The
 * requests fetch the item's details, add it to the user's collection, check whether it is
 * collected, remove a collection entry and save a finished-study record. Each method reads the
 * stored userId from SharedPref (or -1 when none is stored), builds the request as form parameters
 * or as a Gson-serialised JSON body, and tags it with v. The presenter keeps no state between
 * calls, so results arrive only through the callbacks.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.activity.KxyjStudyDetailActivity
import com.yz.kxy.model.KxyjTrainInfoModel

import java.util.HashMap

class KxyjStudyDetailPresent : XPresent<KxyjStudyDetailActivity>() {
    /**
     * Posts the training id as the form parameter trainId, so id 7 is sent as "7"; the response
     * data, which may be null, goes straight to v.showData.
     */
    fun getDetail(context: Context, id: Int) {
        ViseHttp.POST("train/getTrainDataInfoById")
                .addParam("trainId", id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<KxyjTrainInfoModel>>() {

                    override fun onSuccess(t: BaseResponse<KxyjTrainInfoModel>?) {
                        v.showData(t?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showErrorData(errCode, errMsg!!);
                    }
                }, context)
    }

    /**
     * Sends a JSON body with userId, idInfo set to id and type fixed at 2, where PDayQuesPresent
     * sends type 3 plus examType; the Int result goes to v.showCollData.
     */
    fun collecQues(context: Context, id: Int) {
        val map = HashMap<String, Any>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["idInfo"] = id
        map["type"] = 2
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
     * Builds the same three-key body as collecQues, with type 2, but posts it to user/isCollect
     * and reports through showIsCollData.
     */
    fun isCollect(context: Context, id: Int) {
        val map = HashMap<String, Any>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["idInfo"] = id
        map["type"] = 2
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
     * Sends id as a form parameter rather than JSON, and signals success to v without reading the
     * response data.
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

    /**
     * isFinished is always 1, so trainDataId 5 with trainDataType 1 posts those two values plus
     * userId and isFinished 1; v is passed where the other methods pass a context, and the whole
     * response goes to showRecordData.
     */
    fun saveUserTrainRecord(trainDataId: Int, trainDataType: Int) {
        val map = HashMap<String, Any>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["trainDataId"] = trainDataId
        map["trainDataType"] = trainDataType
        map["isFinished"] = 1
        ViseHttp.POST("user/saveUserTrainDate")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {

                    override fun onSuccess(t: BaseResponse<Any>?) {
                        v.showRecordData(t)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showRecordError(errCode, errMsg)
                    }
                }, v)
    }
}
