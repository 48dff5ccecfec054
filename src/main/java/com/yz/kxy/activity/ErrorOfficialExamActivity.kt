/*
 * Lists exams or question categories that hold wrong answers for the category named by the
 * "examType" extra. initView registers the loading, error and empty views, shows loading and sets
 * the title. initData then asks the presenter for data, which answers through showData or
 * showError. Tapping a row opens ExerciseErrorQuesActivity with the row's id.
 */
package com.yz.kxy.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.droidlover.xdroidmvp.mvp.XActivity

import com.yz.kxy.R
import com.yz.kxy.adapter.ErrorOfficialExamAdapter
import com.yz.kxy.constant.Constant
import com.yz.kxy.model.ErrorExamModel
import com.yz.kxy.present.PErrorOfficaialExamPresent
import com.yz.kxy.utils.bindExtra
import com.yz.kxy.utils.startToLogin

import kotlinx.android.synthetic.main.activity_error_official_exam.*

import org.jetbrains.anko.startActivity

class ErrorOfficialExamActivity : XActivity<PErrorOfficaialExamPresent>() {
    private val examType: Int by bindExtra("examType")
    override fun getLayoutId() = R.layout.activity_error_official_exam

    override fun initView() {
        // The state views are registered before showLoading, so loading stays visible until
        // showData or showError switches the layout.
        contentLayout.loadingView(View.inflate(context, R.layout.view_loading, null))
        contentLayout.errorView(View.inflate(context, R.layout.view_error, null))
        contentLayout.emptyView(View.inflate(context, R.layout.view_empty, null))
        contentLayout.showLoading()
        // An examType that matches no constant leaves the title at the layout default.
        if (examType == MyErrorQuesActivity.ZHENGSHIKAOSHI) {
            tv_title.text = "正式考试"
        } else if (examType == MyErrorQuesActivity.MONIKAOSHI) {
            tv_title.text = "模拟考试"
        } else if (examType == MyErrorQuesActivity.SANWEIKAOSHI) {
            tv_title.text = "三违考试"
        } else if (examType == MyErrorQuesActivity.BENKUANGTIKU) {
            tv_title.text = "专业提升"
        }
        ll_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // Only BENKUANGTIKU uses the self bank request; every other value, unknown ones included,
        // goes to getExamList.
        if (examType != MyErrorQuesActivity.BENKUANGTIKU)
            p.getExamList(context,examType)
        else
            p.getSelfBankList(context)
    }

    override fun newP() = PErrorOfficaialExamPresent()

    fun showData(officialExams:List<ErrorExamModel>?){
        // A fresh adapter is attached on each call and replaces any earlier one.
        val adapter = ErrorOfficialExamAdapter(context)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)
        // Null or an empty list shows the empty view, but the empty adapter is still attached.
        if (officialExams != null && !officialExams.isEmpty()){
            contentLayout.showContent()
            adapter.data.addAll(officialExams)
        }else{
            contentLayout.showEmpty()
        }

        // The listener is set even when there is no data; position indexes the adapter's own list.
        adapter.setOnItemClickListener { adapter, view, position ->
            val errorExamModel = adapter.data[position] as ErrorExamModel
            when(examType){
                MyErrorQuesActivity.ZHENGSHIKAOSHI -> startActivity<ExerciseErrorQuesActivity>("examId" to errorExamModel.id, "examType" to MyErrorQuesActivity.ZHENGSHIKAOSHI)
                MyErrorQuesActivity.MONIKAOSHI -> startActivity<ExerciseErrorQuesActivity>("examId" to errorExamModel.id, "examType" to MyErrorQuesActivity.MONIKAOSHI)
                MyErrorQuesActivity.SANWEIKAOSHI -> startActivity<ExerciseErrorQuesActivity>("examId" to errorExamModel.id, "examType" to MyErrorQuesActivity.SANWEIKAOSHI)
                // For this type the id goes under "cateId" rather than "examId". An examType
                // matching no branch does nothing on tap.
                MyErrorQuesActivity.BENKUANGTIKU -> startActivity<ExerciseErrorQuesActivity>("examType" to MyErrorQuesActivity.BENKUANGTIKU, "cateId" to errorExamModel.id)
            }
        }
    }

    /**
     * Errors other than token errors show the empty view rather than the registered error view,
     * and msg is not shown.
     */
    fun showError(code: Int, msg: String) {
        if (code == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        }else{
            contentLayout.showEmpty()
        }
    }

}
