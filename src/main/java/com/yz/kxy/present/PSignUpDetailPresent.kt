/*
 * Handles the network calls behind the sign-up detail screen. Each public method sends one POST
 * through ViseHttp with the given Context and passes the outcome to a matching pair of success and
 * error callbacks on v. No method returns a value or keeps state, so results arrive only through
 * those callbacks, in whatever order the server answers. The sign-up and collect calls read the
 * stored userId from SharedPref when they run. Course and sign-up calls send form parameters,
 * while the collect query and write send a JSON body built with Gson.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.activity.SignUpDetailActivity
import com.yz.kxy.model.TrainCourseInfo

class PSignUpDetailPresent : XPresent<SignUpDetailActivity>() {
    //培训信息
    fun getTrainDataInfo(context: Context, trainId: Int) {
        // Only trainId is sent, converted to text, so 12 becomes "12"; no user id goes with this
        // request.
        ViseHttp.POST("train/getTrainCourseInfo")
                .addParam("trainId", trainId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<TrainCourseInfo>>() {
                    override fun onSuccess(data: BaseResponse<TrainCourseInfo>?) {
                        // Passes only the inner payload, which is null when the response itself is
                        // null.
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                }, context)
    }

    //报名
    fun toSignUp(context: Context, trainId: Int) {
        // userId falls back to -1 when none is stored, and is then sent as "-1". The whole
        // BaseResponse, not just its payload, goes to showSignUpData.
        ViseHttp.POST("train/entryCourseByUser")
                .addParam("trainId", trainId.toString())
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showSignUpData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showSignUpError(errCode, errMsg)
                    }
                }, context)
    }

    //查询是否报名
    fun isSignUp(context: Context, trainId: Int) {
        // Same parameters as toSignUp; the two differ only in endpoint and in which callbacks
        // receive the result.
        ViseHttp.POST("train/isEntryCourseByUser")
                .addParam("trainId", trainId.toString())
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showIsSignUpData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showIsSignUpError(errCode, errMsg)
                    }
                }, context)
    }

    //查询是否收藏
    fun isCollect(context: Context, id: Int) {
        // Builds a JSON body, not form parameters. With userId 7 and id 12, Gson yields
        // {"userId":7,"idInfo":12,"type":4}; key order follows the HashMap.
        val map = HashMap<String, Any?>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["idInfo"] = id
        map["type"] = 4
        ViseHttp.POST("user/isCollect")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) {
                        // The !! needs both the response and its data to be non-null, otherwise a
                        // NullPointerException is thrown inside this callback.
                        v.showIsCollData(data?.data!!)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showIsCollError(errCode, errMsg!!)
                    }
                }, context)
    }

    //收藏
    fun collec(context: Context, trainId: Int) {
        // Same body layout as isCollect, with type fixed at 4 in both, so for the same id the
        // query and the write send identical bodies.
        val map = HashMap<String, Any?>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["idInfo"] = trainId
        map["type"] = 4
        ViseHttp.POST("user/collectInfo")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) {
                        v.showCollData(data?.data!!)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCollError(errCode, errMsg!!)
                    }
                }, context)
    }

    //取消收藏
    fun cancelColl(context: Context, id: Int) {
        // Unlike collec, this sends only the given id as a form parameter, with no userId or type.
        // Success passes nothing on to the callback.
        ViseHttp.POST("user/cancelColl")
                .addParam("id", id.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showCancelCollData()
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCancelCollError(errCode, errMsg!!)
                    }
                }, context)
    }
}
