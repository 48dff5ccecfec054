/*
 * Backs KxyjVideoDetailActivity with three independent calls: one loads a training item by id, one
 * posts a comment on it, and one saves the user's viewing progress. Each result goes to its own
 * pair of show and error callbacks on the activity. userId is read from SharedPref with the
 * activity itself as the context, so callers pass only the item data.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil
import com.yz.kxy.activity.KxyjVideoDetailActivity
import com.yz.kxy.model.KxyjVideoDetailModel

class PKxyjVideoDetailPresent : XPresent<KxyjVideoDetailActivity>() {

    fun getInfo(context: Context, id: Int) {
        ViseHttp.POST("train/getTrainDataInfoById")
                .addParam("trainId", "" + id)
                .tag(v)
                .request(object : ACallback<BaseResponse<KxyjVideoDetailModel>>() {
                    override fun onSuccess(data: BaseResponse<KxyjVideoDetailModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                }, context)
    }

    fun publishComment(context: Context, trainDataId: Int, content: String) {
        ViseHttp.POST("train/trainDataCommentByUserId")
                .addParam("trainDataId", "" + trainDataId)
                .addParam("content", "" + content)
                .addParam(
                        "userId",
                        "" + SharedPref.getInstance(v).getInt("userId", -1)
                )
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        // The whole BaseResponse is passed to the view, not only its data field.
                        v.showCommentData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCommentError(errCode, errMsg)
                    }
                }, context)
    }

    /**
     * Sends progress as JSON. watchedTime and isFinished are forwarded unchanged, so the caller
     * sets their units and meaning.
     */
    fun saveRecord(context: Context, trainDataId: Int, trainDataType: Int, watchedTime: Int, isFinished: Int) {
        val map: HashMap<String, Any> = HashMap()
        // Here userId is turned into a string before serialising, so 42 goes out as "42", while
        // trainDataId and the other fields stay JSON numbers. The record presenter sends userId as
        // a number.
        map["userId"] = "" + SharedPref.getInstance(v).getInt("userId", -1)
        map["trainDataId"] = trainDataId
        map["trainDataType"] = trainDataType
        map["watchedTime"] = watchedTime
        map["isFinished"] = isFinished
        ViseHttp.POST("user/saveUserTrainDate")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showRecordData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showRecordError(errCode, errMsg)
                    }
                }, context)
    }
}
