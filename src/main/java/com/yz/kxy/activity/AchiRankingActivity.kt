/*
 * Shows an achievement leaderboard with three tabs (real exam, mock exam, daily question), a month
 * picker and a collapsing header whose toolbar fades in as the user scrolls. Tab clicks, popup
 * options and the month picker write the shared selection fields (mCureentType,
 * mCurrentMrytSelectType, mCurrentZhuanYe, mCurrentMonthDate) and then ask the presenter p for
 * data. showRankingData, showRankingError, showWorkTypeData and showWorkTypeError render the
 * results. The daily-question tab opens a dimming popup with three sub-options; the third first
 * loads a work-type list, and its picker then sends the ranking request. One inflated tab strip,
 * mSelectView, is moved between the in-page container show_select_tab and the pinned container
 * hide_select_tab, depending on header heights that initView measures.
 */
package com.yz.kxy.activity

import android.graphics.Color
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.droidlover.xdroidmvp.mvp.XActivity
import cn.droidlover.xdroidmvp.utils.StatusBarUtil
import cn.droidlover.xdroidmvp.weight.StatusBarHeightView
import cn.droidlover.xstatecontroller.XStateController
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.yz.kxy.R
import com.yz.kxy.adapter.RankingAdapter
import com.yz.kxy.constant.Constant
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.CategoryModel
import com.yz.kxy.model.RankingModel
import com.yz.kxy.present.PAchiRankingPresent
import com.yz.kxy.utils.DateUtils
import com.yz.kxy.utils.GlideUtils
import com.yz.kxy.utils.SingleOptionsPicker
import com.yz.kxy.utils.startToLogin
import com.zyyoona7.popup.EasyPopup
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Date
import kotlin.math.max
import kotlin.math.min

/**
 * Holds the selection state shared by the click handlers, the scroll listener and the display
 * methods. All requests go through p, which newP creates. Most views are looked up by id each time
 * they are used; only the tab strip, its three labels and the popup are kept in fields.
 */
class AchiRankingActivity : XActivity<PAchiRankingPresent>() {

    /**
     * 0 真实考试
     * 1 模拟考试
     * 2 每日一题
     */
    var mCureentType = 0

    /**
     * Tab strip inflated once in initView and then moved between show_select_tab and
     * hide_select_tab. Code that moves it must first detach it from its current container, because
     * a View that already has a parent can't be added elsewhere.
     */
    private var mSelectView: View? = null
    private var tvZsks: TextView? = null
    private var tvMnks: TextView? = null
    private var tvMryt: TextView? = null
    /**
     * Popup of daily-question sub-options. initBgDimPop builds it, and it is shown anchored to
     * tvMryt.
     */
    private var mBgDimPop: EasyPopup? = null

    /**
     * Natural heights measured once in initView. The scroll listener uses their difference as the
     * fade range; for example, 600 and 100 give a 500 px range.
     */
    private var llRankBackHeight = 0
    private var viewToolBarHeight = 0

    /**
     * Minimum change in scrollY, in pixels, between two scroll events before the pinned tab strip
     * is shown or hidden. Smaller moves are ignored.
     */
    private val SCROLLLIMIT = 10


    /**
     * 当前排行榜每日一题选择类型
     */
    var mCurrentMrytSelectType = 1
    /**
     * 当前排行榜专业类型 默认-100 表示不选专业全部显示
     */
    var mCurrentZhuanYe = -100
    /**
     * 当前选中时间
     */
    var mCurrentMonthDate = System.currentTimeMillis()


    override fun initView() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this)
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }

        super.initView()

        mSelectView = View.inflate(this, R.layout.layout_rank_select, null)

        // The labels are kept in fields because the tab click handlers and all three popup options
        // recolor them.
        tvZsks = mSelectView!!.findViewById<TextView>(R.id.tv_zsks)
        tvMnks = mSelectView!!.findViewById<TextView>(R.id.tv_mnks)
        tvMryt = mSelectView!!.findViewById<TextView>(R.id.tv_mryt)


        tvZsks?.setOnClickListener {
            tvZsks?.setBackgroundResource(R.drawable.item_rank_tab_checked)
            tvZsks?.setTextColor(Color.parseColor("#ffffff"))

            tvMnks?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvMnks?.setTextColor(Color.parseColor("#999999"))

            tvMryt?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvMryt?.setTextColor(Color.parseColor("#999999"))

            mCureentType = 0
            // These tab switches query with the current time, not mCurrentMonthDate. As in the
            // month picker, mCureentType 0 maps to presenter type 1 and mCureentType 1 maps to
            // type 2.
            p.getRankingList(1, System.currentTimeMillis())
        }

        tvMnks?.setOnClickListener {
            tvZsks?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvZsks?.setTextColor(Color.parseColor("#999999"))

            tvMnks?.setBackgroundResource(R.drawable.item_rank_tab_checked)
            tvMnks?.setTextColor(Color.parseColor("#ffffff"))

            tvMryt?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvMryt?.setTextColor(Color.parseColor("#999999"))

            mCureentType = 1
            p.getRankingList(2, System.currentTimeMillis())
        }

        // This tab only opens the sub-option popup. The selection state changes and a request is
        // sent once an option is picked in initBgDimPop.
        tvMryt?.setOnClickListener {
            // 在每日一题标签下方弹出选项
            mBgDimPop?.showAtAnchorView(tvMryt!!, 2, 0)
        }

        //默认选中每日一题
        tvMryt?.setBackgroundResource(R.drawable.item_rank_tab_checked)
        tvMryt?.setTextColor(Color.parseColor("#ffffff"))


        // The strip starts in the in-page container, and the scroll listener moves it later.
        findViewById<HorizontalScrollView>(R.id.show_select_tab).addView(mSelectView)


        initBgDimPop()

        // UNSPECIFIED specs let each view report its natural height before the first layout pass,
        // so the heights are available right away.
        var w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        var h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        findViewById<LinearLayout>(R.id.ll_rank_back).measure(w, h)
        llRankBackHeight = findViewById<LinearLayout>(R.id.ll_rank_back).measuredHeight

        findViewById<StatusBarHeightView>(R.id.view_toolbar).measure(w, h)
        viewToolBarHeight = findViewById<StatusBarHeightView>(R.id.view_toolbar).measuredHeight

        findViewById<HorizontalScrollView>(R.id.show_select_tab).measure(w, h)
        val height = findViewById<HorizontalScrollView>(R.id.show_select_tab).measuredHeight

        // Fixing show_select_tab to its measured height keeps that space in the page after
        // mSelectView is moved out to the pinned container.
        val layoutParams = findViewById<HorizontalScrollView>(R.id.show_select_tab).layoutParams
        layoutParams.height = height
        findViewById<HorizontalScrollView>(R.id.show_select_tab).layoutParams = layoutParams

        findViewById<TextView>(R.id.tv_title1).text = "排行榜"
        // The toolbar starts fully transparent with ll_back1 hidden. The scroll listener restores
        // both as the header scrolls away.
        findViewById<StatusBarHeightView>(R.id.view_toolbar).background.alpha = 0
        findViewById<LinearLayout>(R.id.ll_back1).visibility = View.GONE

        // Registers the view that showEmpty displays when a ranking comes back with no rows.
        findViewById<XStateController>(R.id.contentLayout).emptyView(View.inflate(context, R.layout.view_empty, null))
    }

    /**
     * Builds the daily-question popup. Each option dismisses the popup, marks the daily-question
     * tab as active and stores a sub-type in mCurrentMrytSelectType: 1 for tv_select_dept, 2 for
     * tv_select_all and 3 for tv_select_zhuanye.
     */
    private fun initBgDimPop() {
        val view = View.inflate(this, R.layout.item_rank_option, null)
        val tvDept = view.findViewById<TextView>(R.id.tv_select_dept)
        val tvAll = view.findViewById<TextView>(R.id.tv_select_all)
        val tvZhuanye = view.findViewById<TextView>(R.id.tv_select_zhuanye)

        mBgDimPop = EasyPopup.create()
                .setContentView(view)
                //点击外部可关闭，允许背景变暗
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                //变暗的透明度(0-1)，0为完全透明
                .setDimValue(0.4f)
                .apply()

        tvDept.clickWithTrigger {
            if (mBgDimPop != null && mBgDimPop!!.isShowing) {
                mBgDimPop?.dismiss()
            }
            mCureentType = 2

            tvZsks?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvZsks?.setTextColor(Color.parseColor("#999999"))

            tvMnks?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvMnks?.setTextColor(Color.parseColor("#999999"))

            tvMryt?.setBackgroundResource(R.drawable.item_rank_tab_checked)
            tvMryt?.setTextColor(Color.parseColor("#ffffff"))
            mCurrentMrytSelectType = 1
            // Resetting the work-type filter to -100 means later month-picker requests ask for
            // every work type.
            mCurrentZhuanYe = -100
            p.getUserDailyRanking(mCurrentMrytSelectType, System.currentTimeMillis(), -100)
        }

        tvAll.clickWithTrigger {
            if (mBgDimPop != null && mBgDimPop!!.isShowing) {
                mBgDimPop?.dismiss()
            }
            mCureentType = 2

            tvZsks?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvZsks?.setTextColor(Color.parseColor("#999999"))

            tvMnks?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvMnks?.setTextColor(Color.parseColor("#999999"))

            tvMryt?.setBackgroundResource(R.drawable.item_rank_tab_checked)
            tvMryt?.setTextColor(Color.parseColor("#ffffff"))
            mCurrentMrytSelectType = 2
            mCurrentZhuanYe = -100
            p.getUserDailyRanking(mCurrentMrytSelectType, System.currentTimeMillis(), -100)
        }

        tvZhuanye.clickWithTrigger {
            if (mBgDimPop != null && mBgDimPop!!.isShowing) {
                mBgDimPop?.dismiss()
            }
            mCureentType = 2

            tvZsks?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvZsks?.setTextColor(Color.parseColor("#999999"))

            tvMnks?.setBackgroundResource(R.drawable.item_rank_tab_normal)
            tvMnks?.setTextColor(Color.parseColor("#999999"))

            tvMryt?.setBackgroundResource(R.drawable.item_rank_tab_checked)
            tvMryt?.setTextColor(Color.parseColor("#ffffff"))
            mCurrentMrytSelectType = 3
            // Sub-type 3 sends no ranking request here. It fetches work types, and
            // showWorkTypeData sends the request once a type is picked; until then mCurrentZhuanYe
            // keeps its previous value.
            p.getWorkTypeList(this)
        }

    }

    override fun initData() {
        val list = ArrayList<HashMap<String, Any>>()

        val info = HashMap<String, Any>()
        info["name"] = "正式考试"
        info["type"] = 0
        info["checked"] = true
        list.add(info)

        val info1 = HashMap<String, Any>()
        info1["name"] = "模拟考试"
        info1["type"] = 1
        info1["checked"] = false
        list.add(info1)

        val info2 = HashMap<String, Any>()
        info2["name"] = "每日一题"
        info2["type"] = 2
        info2["checked"] = false
        list.add(info2)

        // The first load is the daily-question ranking, sub-type 1, for the current time and all
        // work types. This matches the daily-question tab highlighted in initView.
        p.getUserDailyRanking(1, System.currentTimeMillis(), -100)
        // Labels tv_time with the current month. setMonth leaves the label unchanged for any value
        // outside 1 to 12.
        setMonth(DateUtils.getMonth(Date()))
    }

    override fun newP(): PAchiRankingPresent {
        return PAchiRankingPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_achi_ranking
    }

    override fun bindEvent() {
        super.bindEvent()

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        // The month picker shows only year and month columns. The picked date is stored in
        // mCurrentMonthDate, the label is updated, and the ranking is requested again for
        // whichever tab mCureentType names.
        findViewById<TextView>(R.id.tv_time).setOnClickListener {
            TimePickerBuilder(this@AchiRankingActivity, OnTimeSelectListener { date, v ->
                setMonth(DateUtils.getMonth(date))
                mCurrentMonthDate = date.time
                when (mCureentType) {
                    0 -> {
                        p.getRankingList(1, date.time)
                    }
                    1 -> {
                        p.getRankingList(2, date.time)
                    }
                    2 -> {
                        // mCurrentZhuanYe is -100 (all work types) until a work type is picked in
                        // showWorkTypeData, and again once the department or all option is chosen.
                        p.getUserDailyRanking(mCurrentMrytSelectType, date.time, mCurrentZhuanYe)
                    }
                }
            })
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setType(booleanArrayOf(true, true, false, false, false, false))
                    .build().show()
        }

        findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

            //滑动过程中实时改变透明度
            var range = llRankBackHeight - viewToolBarHeight
            // alpha is the part of the header still visible above the toolbar, scaled to 0..255.
            // With llRankBackHeight 600 and viewToolBarHeight 100 (range 500), scrollY 0 gives
            // 255, scrollY 250 gives 127, and scrollY 500 or more gives 0. If range is 0, the
            // float division gives NaN and toInt turns it into 0.
            val alpha = (min(max(llRankBackHeight - scrollY - viewToolBarHeight, 0), range).toFloat() / range * 255).toInt()
            // Toolbar opacity is the inverse of alpha: clear at the top and solid once the header
            // has scrolled under the toolbar.
            findViewById<StatusBarHeightView>(R.id.view_toolbar).background.alpha = 255 - alpha

            // In the example above, the compact back button and title appear once alpha is 50 or
            // less, which is from scrollY 401 on.
            if (alpha > 50) {
                findViewById<LinearLayout>(R.id.ll_back1).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title1).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_back1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title1).visibility = View.VISIBLE
            }


            // iv_back is shown only while alpha is at least 220, which is scrollY 0 to 68 in the
            // example.
            if (alpha < 220) {
                findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            }

            // oldScrollY greater than scrollY means the content moved back toward the top.
            if (oldScrollY > scrollY) {
                // 上滑
                if (oldScrollY - scrollY > SCROLLLIMIT) {
                    // 隐藏导航栏，此处使用原生动画
                    if (scrollY < (llRankBackHeight - viewToolBarHeight)) {
                        // isDisplay is true only while the strip sits in hide_select_tab. It stops
                        // the fade and the reparenting from repeating on every qualifying event.
                        if (isDisplay) {
                            isDisplay = false
                            setHideAnimation(findViewById(R.id.hide_select_tab), 1000)
                            if (findViewById<HorizontalScrollView>(R.id.hide_select_tab).childCount >= 0) {
                                // Both containers are cleared before the strip is re-added,
                                // because mSelectView can have only one parent.
                                findViewById<HorizontalScrollView>(R.id.hide_select_tab).removeAllViews()
                            }

                            if (findViewById<HorizontalScrollView>(R.id.show_select_tab).childCount > 0) {
                                findViewById<HorizontalScrollView>(R.id.show_select_tab).removeAllViews()
                            }

                            findViewById<HorizontalScrollView>(R.id.show_select_tab).addView(mSelectView)
                        }
                    }
                }
            } else if (oldScrollY < scrollY) {
                // 下滑
                if (scrollY - oldScrollY > SCROLLLIMIT) {
                    // 显示导航栏，此处使用原生动画
                    if (scrollY >= llRankBackHeight) {
                        // Showing needs scrollY to reach the full header height, while hiding
                        // needs scrollY below range. Between range and llRankBackHeight neither
                        // branch fires, so the strip stays where it is.
                        if (!isDisplay) {
                            isDisplay = true
                            if (findViewById<HorizontalScrollView>(R.id.show_select_tab).childCount > 0) {
                                findViewById<HorizontalScrollView>(R.id.show_select_tab).removeAllViews()
                            }
                            if (findViewById<HorizontalScrollView>(R.id.hide_select_tab).childCount > 0) {
                                findViewById<HorizontalScrollView>(R.id.hide_select_tab).removeAllViews()
                            }
                            findViewById<HorizontalScrollView>(R.id.hide_select_tab).addView(mSelectView)
                            setShowAnimation(findViewById(R.id.hide_select_tab), 1000)
                        }
                    }
                }
            }
        }
    }

    /**
     * 展示排行榜的接口
     */
    fun showRankingData(data: RankingModel?) {
        // Null data leaves the screen unchanged.
        if (data != null) {
            GlideUtils.loadImage(this, data.userPortrait, findViewById<CircleImageView>(R.id.profile_image))
            // userRanking -1 means the user is unranked. Any other value is shown as a place; for
            // example, 3 shows as 第3名.
            if (data.userRanking == -1) {
                findViewById<TextView>(R.id.tv_ranking).text = "未上榜"
            } else {
                findViewById<TextView>(R.id.tv_ranking).text = "第" + data.userRanking + "名"
            }

            findViewById<TextView>(R.id.tv_name).text = data.userName

            if (data.ranking == null || data.ranking!!.isEmpty()) {
                findViewById<XStateController>(R.id.contentLayout).showEmpty()
            } else {
                findViewById<XStateController>(R.id.contentLayout).showContent()

                // A new adapter replaces the previous one on every non-empty result, so rows from
                // an earlier tab or month never mix in.
                val rankingAdapter = RankingAdapter(this)
                rankingAdapter.data.addAll(data.ranking!!)
                findViewById<RecyclerView>(R.id.recycler_view_ranking).adapter = rankingAdapter
                findViewById<RecyclerView>(R.id.recycler_view_ranking).layoutManager = LinearLayoutManager(this)
            }

        }
    }

    fun showRankingError(errCode: Int, errMsg: String?) {
        // Only the token error code is handled, by sending the user to login. Other errors leave
        // the current list and labels as they are.
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        }
    }

    /**
     * Maps 1..12 to Chinese month names on tv_time. Any other value leaves the label unchanged,
     * and the year is never shown.
     */
    fun setMonth(month: Int) {
        when (month) {
            1 -> {
                findViewById<TextView>(R.id.tv_time).text = "一月"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_time).text = "二月"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_time).text = "三月"
            }
            4 -> {
                findViewById<TextView>(R.id.tv_time).text = "四月"
            }
            5 -> {
                findViewById<TextView>(R.id.tv_time).text = "五月"
            }
            6 -> {
                findViewById<TextView>(R.id.tv_time).text = "六月"
            }
            7 -> {
                findViewById<TextView>(R.id.tv_time).text = "七月"
            }
            8 -> {
                findViewById<TextView>(R.id.tv_time).text = "八月"
            }
            9 -> {
                findViewById<TextView>(R.id.tv_time).text = "九月"
            }
            10 -> {
                findViewById<TextView>(R.id.tv_time).text = "十月"
            }
            11 -> {
                findViewById<TextView>(R.id.tv_time).text = "十一月"
            }
            12 -> {
                findViewById<TextView>(R.id.tv_time).text = "十二月"
            }
        }
    }

    private var isDisplay = false

    /**
     * Kept so that a new fade can cancel one still running on the same strip.
     */
    private var mHideAnimation: AlphaAnimation? = null
    private var mShowAnimation: AlphaAnimation? = null

    /**
     * Fades the view from opaque to transparent over duration ms and sets it GONE when the fade
     * ends; fillAfter holds the final state. A null view or a negative duration does nothing.
     */
    private fun setHideAnimation(view: View?, duration: Long) {
        if (null == view || duration < 0) {
            return
        }
        if (null != mHideAnimation) {
            mHideAnimation!!.cancel()
        }
        mHideAnimation = AlphaAnimation(1.0f, 0.0f)
        mHideAnimation!!.setDuration(duration)
        //保存动画结束后的状态
        mHideAnimation!!.setFillAfter(true)
        mHideAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                view.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        }

        )
        view.startAnimation(mHideAnimation)
    }

    /**
     * Counterpart of setHideAnimation: the view becomes VISIBLE as the fade starts, so it is drawn
     * while it fades in.
     */
    private fun setShowAnimation(view: View?, duration: Long) {
        if (null == view || duration < 0) {
            return
        }
        if (null != mShowAnimation) {
            mShowAnimation!!.cancel()
        }
        mShowAnimation = AlphaAnimation(0.0f, 1.0f)
        mShowAnimation!!.setDuration(duration)
        mShowAnimation!!.setFillAfter(true)
        mShowAnimation!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        }

        )
        view.startAnimation(mShowAnimation)
    }

    /**
     * 工种列表成功回调
     */
    fun showWorkTypeData(list: List<CategoryModel>?) {
        // No picker is shown for a null or empty list.
        if (list == null || list.isEmpty()) {
            return
        }

        val names = ArrayList<String>()

        // Every item must have a non-null name. names stays index-aligned with list.
        list.forEach { item -> names.add(item.name!!) }

        val singleOption = SingleOptionsPicker(this@AchiRankingActivity, "", names, object : SingleOptionsPicker.OnPickerOptionsClickListener {

            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                // The picker index matches list because names was filled in list order.
                mCurrentZhuanYe = list[options1].id
                // The sub-type 3 request uses the last picked month, or the launch time if no
                // month has been picked.
                p.getUserDailyRanking(3, mCurrentMonthDate, mCurrentZhuanYe)
            }

        })
        singleOption.show()
    }

    /**
     * 工种列表失败回调
     */
    fun showWorkTypeError(errCode: Int, errMsg: String?) {
        // Error details are discarded. Any failure, including a token error, only shows this
        // toast.
        Toast.makeText(this, "获取工种列表失败", Toast.LENGTH_SHORT).show()
    }

}
