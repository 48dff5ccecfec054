/*
 * Handles the server calls behind the user-profile screen: loading the profile, the work-type list
 * and dictionary lists, uploading a head image, and sending single-field edits. Each method sends
 * one ViseHttp request tagged with v and reports back only through callbacks on v; none returns a
 * value. Most edits send the stored userId plus one form parameter and share showUpdateData and
 * showUpdateError, so the callback does not say which field changed. uploadHeadImg delivers a
 * SysOssModel to showUploadSuccess, while editHead separately takes an Int ossId from its caller.
 */
package com.yz.kxy.present

import android.content.Context

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.http.callback.UCallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil

import com.yz.kxy.activity.UserInfoActivity
import com.yz.kxy.model.CategoryModel
import com.yz.kxy.model.DictModel
import com.yz.kxy.model.SysOssModel
import com.yz.kxy.model.UserInfoModel

import java.io.File

class PUserInfoPresent : XPresent<UserInfoActivity>() {
    //用户信息
    fun getUserInfo(context: Context) {
        // userId falls back to -1 when none is stored, and is then sent as the string "-1".
        ViseHttp.POST("user/info")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<UserInfoModel?>>() {
                    override fun onSuccess(data: BaseResponse<UserInfoModel?>?) {
                        // The payload type is nullable, so showData receives null when either the
                        // response or its data field is null.
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg)
                    }
                }, context)
    }

    //获取工种列表
    fun getWorkTypeList(context: Context) {
        // Takes no parameters; the list arrives as List<CategoryModel> and may be null.
        ViseHttp.POST("user/getWorkTypeList")
                .tag(v)
                .request(object : ACallback<BaseResponse<List<CategoryModel>>>() {
                    override fun onSuccess(data: BaseResponse<List<CategoryModel>>?) {
                        v.showWorkTypeData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showWorkTypeError(errCode, errMsg)
                    }
                }, context)
    }

    /**
     * 附件上传
     *
     * @param file
     */
    fun uploadHeadImg(context: Context, file: File) {
        // Sends the file as a multipart part named "file". Results reach v only through the
        // ACallback passed to request below, not through the UCallback given to UPLOAD.
        ViseHttp.UPLOAD("file/upload", object : UCallback {
            override fun onProgress(currentLength: Long, totalLength: Long, percent: Float) {
            }

            override fun onFail(errCode: Int, errMsg: String?) {
            }
        })
                .addFile("file", file)
                .tag(v)
                .request(object : ACallback<BaseResponse<SysOssModel?>?>() {
                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUploadError(errCode, errMsg)
                    }

                    override fun onSuccess(data: BaseResponse<SysOssModel?>?) {
                        // Passes the SysOssModel payload, or null when the response or its data is
                        // null.
                        v.showUploadSuccess(data?.data)
                    }

                }, context)
    }

    //修改性别
    fun editGender(context: Context, gender: Int) {
        // gender is sent as its decimal text, so 1 becomes "1"; the result uses the shared update
        // callbacks.
        ViseHttp.POST("user/editGender")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("gender", gender.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }
                }, context)
    }

    //修改工种
    fun editWorkType(context: Context, typeList: List<Int>) {
        // Unlike the other edits, this sends a JSON body so the list stays an array. With userId 7
        // and [3, 5], Gson yields {"userId":7,"cateList":[3,5]}, with key order following the
        // HashMap; an empty list is sent as [].
        val map = HashMap<String, Any?>()
        map["userId"] = SharedPref.getInstance(context).getInt("userId", -1)
        map["cateList"] = typeList
        ViseHttp.POST("user/editWorkType")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>?>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        // Success has its own callback, while failure shares showUpdateError with
                        // the single-field edits.
                        v.showEditWorkTypeSuccess(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }

                }, context)
    }

    //修改头像
    fun editHead(context: Context, ossId: Int) {
        // ossId is sent as text next to userId; the outcome goes to the shared update callbacks,
        // just like the gender edit.
        ViseHttp.POST("user/editHead")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("ossId", ossId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>?>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }

                }, context)
    }

    //修改生日
    fun editBirthday(context: Context, birthday: Long) {
        // birthday is sent unformatted as the decimal text of the Long, so 86400000 becomes
        // "86400000".
        ViseHttp.POST("user/editBirthday")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("birthday", birthday.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>?>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }

                }, context)
    }

    //修改入党时间
    fun editJoinThePartyTime(context: Context, time: Long) {
        // Same shape as editBirthday, but the form key is "time".
        ViseHttp.POST("user/editJoinThePartyTime")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("time", time.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>?>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }

                }, context)
    }

    //修改籍贯
    fun editNativePlace(context: Context, nativePlace: String) {
        // The text is sent unchanged under the key nativePlace.
        ViseHttp.POST("user/editNativePlace")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("nativePlace", nativePlace)
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>?>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }

                }, context)
    }

    //修改职务
    fun editDuty(context: Context, duty: String) {
        // Same pattern as editNativePlace, with the key "duty".
        ViseHttp.POST("user/editDuty")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("duty", duty)
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>?>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }

                }, context)
    }

    //修改职称
    fun editProfessionalTitle(context: Context, editProfessionalTitle: String) {
        // The form key is "editProfessionalTitle", the same as the Kotlin parameter name, whereas
        // the other edits use a plain field name.
        ViseHttp.POST("user/editProfessionalTitle")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("editProfessionalTitle", editProfessionalTitle)
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>?>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }

                }, context)
    }

    //修改学历
    fun editEdu(context: Context, edu: String) {
        // edu is passed through as given; a failure reaches the same showUpdateError as every
        // other field edit.
        ViseHttp.POST("user/editEdu")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("edu", edu)
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>?>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }

                }, context)
    }

    //修改政治面貌
    fun editPoliticCountenance(context: Context, politicCountenance: String) {
        // politicCountenance is sent under a key of the same name, and the outcome goes to the
        // shared update callbacks.
        ViseHttp.POST("user/editPoliticCountenance")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("politicCountenance", politicCountenance)
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>?>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showUpdateData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showUpdateError(errCode, errMsg)
                    }

                }, context)
    }

    //字典数据
    fun getDictList(context: Context, type: String) {
        // Takes a dictionary type string and, unlike the profile calls, sends no userId. Every
        // type delivers to the same showDictData, so the caller has to remember which type it
        // asked for.
        ViseHttp.POST("sys/dict/type")
                .addParam("type", type)
                .tag(v)
                .request(object : ACallback<BaseResponse<List<DictModel>>?>() {
                    override fun onSuccess(data: BaseResponse<List<DictModel>>?) {
                        v.showDictData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showDictError(errCode, errMsg)
                    }

                }, context)
    }
}
