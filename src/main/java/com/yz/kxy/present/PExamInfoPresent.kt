/*
 * Drives ExamInfoActivity through one sitting: loading question pages, saving answers, managing
 * favourites, reading a stored answer and submitting. Every call is a POST tagged with the view,
 * and each endpoint reports to its own pair of view success and failure methods. Lookups send form
 * parameters. Saves build a map of the user id plus question and exam fields and send it as a Gson
 * JSON body. saveExamForQues, jumpToAnswCard and finishExam carry nearly the same fields. They
 * differ in endpoint and callback, and only saveExamForQues includes answTime. The presenter keeps
 * no state, so paging and question order are supplied by the caller on each call.
 */
package com.yz.kxy.present

import android.content.Context
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.mvp.XPresent
import cn.droidlover.xdroidmvp.utils.GsonUtil
import com.yz.kxy.activity.ExamInfoActivity
import com.yz.kxy.model.QuesBankModel

class PExamInfoPresent : XPresent<ExamInfoActivity>() {
    /**
     * 获取习题
     *
     * 课程诊疗修复习题
     */
    fun getQuesByExamId(context: Context,page:Int,examId: Int) {
        // This plain fetch sends no userId, so the server gets only the exam and page.
        ViseHttp.POST("exam/getQuesByExamId")
                .addParam("examId", examId.toString())
                .addParam("page",page.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<QuesBankModel>>() {
                    override fun onSuccess(data: BaseResponse<QuesBankModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg!!)
                    }
                },context)
    }

    /**
     * Differs from getQuesByExamId by hitting exam/getRandExamQues and adding the userId. It
     * reports to the same showData, so the view handles both page sources alike.
     */
    fun getRandQuesByExamId(context: Context,page: Int,examId: Int) {
        ViseHttp.POST("exam/getRandExamQues")
                .addParam("examId", examId.toString())
                .addParam("page",page.toString())
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<QuesBankModel>>() {
                    override fun onSuccess(data: BaseResponse<QuesBankModel>?) {
                        v.showData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showError(errCode, errMsg!!)
                    }
                },context)
    }
    /**
     * 习题的保存
     * 课程习题保存
     */
    fun saveExamForQues(context: Context,quesId: Int, quesType: Int, answ: String, examId: Int, answTime: Int, sort: Int,examType: Int) {
        // The map is typed Any? so Gson writes the ids, types, time and sort as JSON numbers and
        // answ as a string. The userId is -1 when none is stored.
        val map = HashMap<String, Any?>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["quesId"] = quesId
        map["quesType"] = quesType
        map["answ"] = answ
        // answTime is only sent here. jumpToAnswCard posts to the same saveOrUpdate endpoint
        // without it.
        map["answTime"] = answTime
        map["examType"] = examType
        map["examId"] = examId
        map["sort"] = sort
        // Shares its endpoint with jumpToAnswCard. Only the callback differs, here
        // showSaveQuesData.
        ViseHttp.POST("exam/saveOrUpdate")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showSaveQuesData(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showSaveQuesDataError(errCode, errMsg!!)
                    }
                },context)
    }

    /**
     * 收藏问题
     */
    fun collecQues(context: Context,quesId: Int,examType: Int) {
        val map = HashMap<String, Any?>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["idInfo"] = quesId
        // type is fixed at 3 here and in isCollect. Both calls therefore send an identical body
        // for the same question and exam type.
        map["type"] = 3
        map["examType"] = examType
        ViseHttp.POST("user/collectInfo")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) {
                        // The favourite call returns an Int, which is unwrapped from the response
                        // and given to showCollData.
                        v.showCollData(data?.data!!)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showCollError(errCode, errMsg!!)
                    }
                },context)


    }

    /**
     * 是否以及收藏了该问题
     */
    fun isCollect(context: Context,quesId: Int,examType: Int){
        // The body matches collecQues field for field, so the check addresses the same favourite
        // that collecQues creates.
        val map = HashMap<String, Any?>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["idInfo"] = quesId
        map["type"] = 3
        map["examType"] = examType
        ViseHttp.POST("user/isCollect")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) {
                        v.showIsCollData(data?.data!!)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showIsCollError(errCode, errMsg!!)
                    }
                },context)
    }

    /**
     * 取消收藏
     */
    fun cancelColl(context: Context,id:Int){
        // Cancelling sends only the given id as a form field, with no userId or exam type.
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
                },context)
    }


    /**
     * The stored answer is looked up by user, exam and question. It comes back untyped (Any), and
     * the view decides how to read it.
     */
    fun getAnsw(context: Context,examId:Int,quesId:Int){
        ViseHttp.POST("exam/getAnswByExamUser")
                .addParam("userId", SharedPref.getInstance(v).getInt("userId", -1).toString())
                .addParam("examId", examId.toString())
                .addParam("quesId", quesId.toString())
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showAnswerData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        // Unlike the other failures in this class, errMsg is passed on as
                        // nullable.
                        v.showAnswerError(errCode, errMsg)
                    }
                },context)
    }

    //点击查看答题卡，先存该题的答案保存下来
    fun jumpToAnswCard(context: Context,quesId: Int, quesType: Int, answ: String, examId: Int, sort: Int,examType: Int){
        // Builds the same body as saveExamForQues minus answTime. On success it calls
        // showToAnswCard, which lets the view open the answer card only once the save has
        // returned.
        val map = HashMap<String, Any?>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["quesId"] = quesId
        map["quesType"] = quesType
        map["answ"] = answ
        map["examType"] = examType
        map["examId"] = examId
        map["sort"] = sort
        ViseHttp.POST("exam/saveOrUpdate")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Any>>() {
                    override fun onSuccess(data: BaseResponse<Any>?) {
                        v.showToAnswCard(data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showToAnswCardError(errCode, errMsg!!)
                    }
                },context)
    }

    /**
     * 点击交卷
     * 课程点击交卷
     */
    fun finishExam(context: Context,quesId: Int, quesType: Int, answ: String, examId: Int,sort:Int,examType:Int) {
        val map = HashMap<String, Any?>()
        map["userId"] = SharedPref.getInstance(v).getInt("userId", -1)
        map["quesId"] = quesId
        map["quesType"] = quesType
        map["answ"] = answ
        map["examType"] = examType
        map["examId"] = examId
        map["sort"] = sort
        // The current question's answer travels in the same JSON body as the finish request to
        // exam/finishExam.
        ViseHttp.POST("exam/finishExam")
                .setJson(GsonUtil.gson().toJson(map))
                .tag(v)
                .request(object : ACallback<BaseResponse<Int>>() {
                    override fun onSuccess(data: BaseResponse<Int>?) {
                        // The Int result is passed on as nullable to showSubmitPageData.
                        v.showSubmitPageData(data?.data)
                    }

                    override fun onFail(errCode: Int, errMsg: String?) {
                        v.showSubmitPageError(errCode, errMsg!!)
                    }
                },context)

    }
}
