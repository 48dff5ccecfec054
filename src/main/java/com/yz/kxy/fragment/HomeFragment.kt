/*
 * Home screen that loads index data through the presenter and shows it in a recycler view through
 * HomeAdapter, then switches between two paged lists: type 1 uses the news calls and type 2 the
 * party construction calls. currentPage and currentType are shared state: category clicks and
 * pull-to-refresh reset them, the load-more listener reads them to pick the next request, and each
 * non-empty page result advances currentPage. Every error callback sends a TOKEN_ERROR_CODE to the
 * login screen. The scan button asks for camera permission before opening the QR capture screen.
 */
package com.yz.kxy.fragment

import android.Manifest
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import cn.droidlover.xdroidmvp.mvp.XFragment
import cn.droidlover.xdroidmvp.router.Router
import cn.droidlover.xdroidmvp.utils.StatusBarUtil

import com.yz.kxy.R
import com.yz.kxy.activity.DayQuesActivity
import com.yz.kxy.adapter.HomeAdapter
import com.yz.kxy.base.BaseView
import com.yz.kxy.constant.Constant
import com.yz.kxy.model.HomeModel
import com.yz.kxy.present.PHomePresent
import com.yz.kxy.utils.startToLogin
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : XFragment<PHomePresent>() ,BaseView<HomeModel>{
    override fun newP(): PHomePresent =PHomePresent()
    override fun getLayoutId(): Int =R.layout.fragment_home
    override fun initData() {
        // Loading and empty views are installed before showLoading so the layout can switch
        // states; the index result comes back through showData or showError.
        contentLayout.loadingView(View.inflate(context,R.layout.view_loading,null))
        contentLayout.emptyView((View.inflate(context,R.layout.view_empty,null)))
        contentLayout.showLoading()
        p.index(context)
    }
    private var homeAdapter: HomeAdapter?=null
    // Number of the next page to request; 1 means start of the list.
    private var currentPage=1//当前页面
    // 1 selects news and 2 the party construction list; the load-more listener dispatches on this
    // value.
    private var currentType=1//当前类型
    // The refresh spinner is stopped in every case; a token error goes to login and leaves the
    // current view instead of showing the error view.
    override fun showError(code: Int, msg: String) {
        smartRefreshLayout.finishRefresh()
        if(code==Constant.TOKEN_ERROR_CODE){
            startToLogin(activity!!)
        }else{
            contentLayout.showError()
        }
    }

    override fun showData(t: HomeModel) {
        smartRefreshLayout.finishRefresh()
        contentLayout.showContent()
        // The index result counts as page 1, so 1 then ++ gives 2 and the first load-more requests
        // page 2.
        currentPage=1
        currentPage++


        contentLayout.showContent()
        // A new adapter is built for each index result, so both listeners below are attached again
        // every time.
        homeAdapter=HomeAdapter(activity!!,t)
        recycler_view.adapter=homeAdapter
        recycler_view.layoutManager=LinearLayoutManager(activity)
        homeAdapter?.setOnHomeCateClickListener(object :HomeAdapter.HomeCateClickListener{
            override fun onClick(type: Int) {
                // Switching category restarts at page 1; the list callback advances the page only
                // if items arrive.
                currentPage=1
                if(type==1){
                    currentType=1
                    p.getNewsList(context,currentPage)
                }else if(type==2){
                    currentType=2
                    p.getPartyConstructionList(context,currentPage)
                }


            }

        })
        homeAdapter?.setOnSelectDayQuesClickListener(object :HomeAdapter.OnSelectDayQuesClickListener{
            override fun onClick() {
                // The answer arrives in showIsDayQuesData or showIsDayQuesError.
                p.isAnswerQuesOneADay(context)
            }

        })

    }
    fun showLoadMoreNewsData(t:HomeModel.PageBean?){
        smartRefreshLayout.finishLoadMore()
        // A null or empty page leaves currentPage unchanged, so the next load-more asks for the
        // same page again.
        if (t?.list != null && t?.list!!.isNotEmpty()) {
            currentPage++
            homeAdapter?.homeModel?.page?.list?.addAll(t.list!!)
        }
        homeAdapter?.notifyDataSetChanged()
    }
    fun showLoadMoreNewsError(errCode:Int,errMsg: String){
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(activity!!)
        }
        smartRefreshLayout.finishLoadMore()
    }

    // Replaces the list: it is always cleared first, and a null or empty result leaves it empty.
    // Example: page 1 returns items, so currentPage becomes 2.
    fun  showNewsList(t:HomeModel.PageBean?){
        homeAdapter?.homeModel?.page?.list?.clear()
        if(t==null||t?.list==null||t?.list!!.isEmpty()){
            homeAdapter?.homeModel?.page?.list?.addAll(ArrayList())
        }else{
            currentPage++
            homeAdapter?.homeModel?.page?.list?.addAll(t?.list!!)
        }
        homeAdapter?.notifyDataSetChanged()
    }
    fun showNewsListError(errCode:Int,errMsg: String){
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(activity!!)
        }
    }
    fun showPartyConstructList(t: HomeModel.PageBean?){
        // Unlike showNewsList, a null or empty result keeps the previous items on screen and does
        // not touch currentPage.
        if (t?.list!=null && t?.list!!.isNotEmpty()) {
            currentPage++
            homeAdapter?.homeModel?.page?.list?.clear()
            homeAdapter?.homeModel?.page?.list?.addAll(t.list!!)
            homeAdapter?.notifyDataSetChanged()
        }
    }
    fun showPartyConstructError(errCode:Int,errMsg: String){
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(activity!!)
        }
    }
    fun showLoadMorePartyConstructList(t: HomeModel.PageBean?){
        smartRefreshLayout.finishLoadMore()
        if (t?.list != null && t?.list!!.isNotEmpty()) {
            currentPage++
            homeAdapter?.homeModel?.page?.list?.addAll(t.list!!)
        }
        homeAdapter?.notifyDataSetChanged()
    }

    fun showLoadMorePartyConstructError(errCode:Int,errMsg: String){
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(activity!!)
        }
        smartRefreshLayout.finishLoadMore()
    }
    fun showIsDayQuesData(t:Boolean?){
        // Only true shows the toast; false or null opens the daily question screen.
        if (t == true) {
            Toast.makeText(requireActivity(),"您已参加过本次答题",Toast.LENGTH_SHORT).show()
        }else{
            Router.newIntent(activity).to(DayQuesActivity::class.java).launch()

        }
    }
    fun showIsDayQuesError(errCode:Int,errMsg: String?){
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(activity!!)
        }
    }
    override fun bindEvent() {
        super.bindEvent()
        smartRefreshLayout.setOnLoadMoreListener {
            // Any type other than 1 or 2 starts no request, so the load-more spinner stays active.
            when(currentType){
                1-> p.loadMoreNews(context,currentPage)
                2->p.getLoadMorePartyConstructionList(context,currentPage)
            }

        }
        smartRefreshLayout.setOnRefreshListener {
            //由于刷新的，这里page应该从1开始
            currentPage=1
            // The index data shows the news category again, so load-more follows news.
            currentType=1
            p.index(context)
        }

        tv_sao.setOnClickListener {
            rxPermissions.request(Manifest.permission.CAMERA).subscribe {
                // A denied camera permission ends here without opening the scanner.
                if(!it){
                    return@subscribe
                }
                //点击二维码扫描
                val intent = Intent(activity, CaptureActivity::class.java)
                val config = ZxingConfig()
                // Barcode decoding is turned off in the scanner config.
                config.isDecodeBarCode=false
                //自定义扫描框的颜色
                config.reactColor = R.color.colorAccent
                //扫描框四个边框的颜色
                config.frameLineColor=R.color.colorAccent
                //扫描线的颜色
                config.scanLineColor=R.color.colorAccent
                //是否全屏扫描
                config.isFullScreenScan = true

                intent.putExtra("zxingConfig", config)
                // Launched from the host activity, so its onActivityResult receives the result
                // with REQUEST_CODE_SCAN (111).
                activity!!.startActivityForResult(intent, REQUEST_CODE_SCAN)
            }
        }
    }
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
    override fun initBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(activity, false)
        StatusBarUtil.setTranslucentStatus(activity)
        // setStatusBarDarkTheme returns false when dark status bar text is unsupported; a
        // translucent dark color then keeps light text readable.
        if (!StatusBarUtil.setStatusBarDarkTheme(activity, true)) {
            //如果不支持设置深色风格 为了兼容需要修改部分字体的颜色
            StatusBarUtil.setStatusBarColor(activity, 0x55000000);
        }
    }

    companion object{
        var REQUEST_CODE_SCAN = 111
    }
}
