/*
 * Lists the exam records of one exam type, a page at a time, loading further pages when the list
 * is scrolled to its end. examType comes from the intent extra and drives both the title and every
 * request. initData asks for page mCurrentPage, and showData and showError handle that first
 * result. Load-more asks for the page after it, and showLoadMoreData and showLoadMoreError handle
 * that result. mCurrentPage moves forward only when a non-empty page is shown, so after a failed
 * or empty load-more the next attempt asks for the same page again.
 */
package com.yz.kxy.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xstatecontroller.XStateController

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yz.kxy.R
import com.yz.kxy.adapter.ExamRecordAdapter
import com.yz.kxy.constant.Constant
import com.yz.kxy.model.ExamRecordModel
import com.yz.kxy.present.PExamRecordListPresent
import com.yz.kxy.utils.bindExtra
import com.yz.kxy.utils.startToLogin

import org.jetbrains.anko.internals.AnkoInternals

class ExamRecordListActivity : XActivity<PExamRecordListPresent>(){
    /**
     * Last page that has been shown. It starts at 1 and only showLoadMoreData raises it.
     */
    private var mCurrentPage = 1
    private var examRecordAdapter: ExamRecordAdapter?  = null
    /**
     * Read from the "examType" intent extra through the project's bindExtra delegate. It is passed
     * unchanged to both presenter requests.
     */
    private val examType by bindExtra<Int>("examType")
    override fun newP(): PExamRecordListPresent {
        return PExamRecordListPresent()
    }

    //region 实现接口
    override fun initData() {
        p.getExamRecordByUserId(context,mCurrentPage,examType)
    }
    override fun initView() {
        super.initView()
        // 设置状态布局
        findViewById<XStateController>(R.id.contentLayout).loadingView(View.inflate(context,R.layout.view_loading,null))
        findViewById<XStateController>(R.id.contentLayout).emptyView(View.inflate(context,R.layout.view_empty,null))
        // 禁用下拉刷新功能
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        // Any examType other than 1, 2 or 3 leaves the title as the layout sets it.
        when(examType){
            1 ->  findViewById<TextView>(R.id.tv_title).text = "正式考试"
            2 ->  findViewById<TextView>(R.id.tv_title).text = "模拟考试"
            3 ->  findViewById<TextView>(R.id.tv_title).text = "三违考试"
        }
    }
    override fun bindEvent() {
        super.bindEvent()
        // 返回按钮点击
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        //加载更多
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            // The next page is requested without touching mCurrentPage. The counter is raised only
            // once a non-empty page arrives.
            p.getLoadMoreExamRecordByUserId(context, mCurrentPage + 1, examType)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_exam_record_list
    }
    fun showData(examRecordModel: ExamRecordModel?){
        // A null model, a null list or an empty list all show the empty state instead of a list.
        if(examRecordModel == null || examRecordModel.list == null || examRecordModel.list?.isEmpty()!!){
            findViewById<XStateController>(R.id.contentLayout).showEmpty()
        }else{
            val list =  examRecordModel.list!!
            // Each call builds a new adapter around this list. Later load-more pages are appended
            // to this adapter's data.
            examRecordAdapter = ExamRecordAdapter(data = list)
            findViewById<RecyclerView>(R.id.recycler_view).adapter = examRecordAdapter
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
            examRecordAdapter?.setOnItemClickListener { adapter, view, i ->
                val bean = adapter.data[i] as ExamRecordModel.ListBean
                // ExamResultActivity reads examId with getIntExtra and falls back to -1 when it is
                // missing.
                AnkoInternals.internalStartActivity(this, ExamResultActivity::class.java, arrayOf<Pair<String, Any>>("examId" to bean.examId))
            }
        }
    }
    fun showError(errCode: Int, errMsg: String?){
        // errMsg is not used. A token error sends the user to login, and any other code shows the
        // empty state.
        when(errCode){
            Constant.TOKEN_ERROR_CODE -> startToLogin(this)
            else -> findViewById<XStateController>(R.id.contentLayout).showEmpty()
        }
    }
    fun showLoadMoreData(data: ExamRecordModel?) {
        // The load-more footer is stopped first, so it ends even when the page comes back empty.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        if(data != null && data.list != null && !data.list?.isEmpty()!!){
            val list = data.list
            // Incremented before notifying, so the range starts one page back. Example: with
            // pageSize 10, after the second page mCurrentPage is 2 and rows from 10 on are inserted.
            mCurrentPage++
            examRecordAdapter?.data?.addAll(list!!)
            examRecordAdapter?.notifyItemRangeInserted(data.pageSize * (mCurrentPage - 1), list!!.size)
        }
    }
    fun showLoadMoreError(errCode: Int, errMsg: String?){
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
        // Only a token error goes further; other errors leave the shown list as it is.
        when(errCode){
            Constant.TOKEN_ERROR_CODE -> startToLogin(this)
        }
    }
    //endregion
}
