package com.yz.kxy.home

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.LoginActivity
import com.yz.kxy.activity.MainActivity
import com.yz.kxy.activity.NewsDetailActivity
import com.yz.kxy.activity.WelcomeActivity
import com.yz.kxy.fragment.HomeFragment
import com.yz.kxy.waitFor
import com.yz.kxy.loginAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 1: the home tab's banners, news / party news lists with load more, and a row's detail. */
@RunWith(KxyTestRunner::class)
class HomeTest {
    private lateinit var main: MainActivity
    private val home get() = main.fragment<HomeFragment>().view!!
    private val list get() = home.findViewById<RecyclerView>(R.id.recycler_view)
    private val refresh get() = home.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)

    private fun titles() = (1 until list.adapter!!.itemCount).map {
        list.holder(it).itemView.findViewById<TextView>(R.id.tv_news_title).text.toString()
    }

    /** One load-more by a pull-up at the list's end; returns when its answer has stopped the spinner. */
    private fun loadMore() {
        refresh.dragUp()
        assertTrue(refresh.loading())
        waitFor { !refresh.loading() }
    }

    /** From the start: [user]'s home with party news on screen. */
    private fun partyNews(user: String) {
        main = startMain(user)
        waitFor { list.adapter?.itemCount == 6 }
        click(list.holder(0).itemView.findViewById(R.id.tv_dangjian))
        waitFor { list.adapter!!.itemCount == 5 }
    }

    @Test
    fun bannersNewsPartyNewsLoadMoreAndDetail() {
        main = startMain("zhangsan")
        waitFor { list.adapter?.itemCount == 6 }
        val header = list.holder(0).itemView
        val pager = (header.findViewById<Banner>(R.id.banner).getChildAt(0) as ViewPager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(listOf("公司召开安全生产工作会议", "采掘一队开展应急演练", "机电队完成设备检修",
                "职工技能比武圆满落幕", "新版安全规程宣贯培训"), titles())

        loadMore()                       // page 2 holds the sixth news item
        assertEquals(7, list.adapter!!.itemCount)
        assertEquals("智能化工作面投入使用", titles().last())
        loadMore()                       // page 3 is empty: nothing more, the spinner stops
        assertEquals(7, list.adapter!!.itemCount)

        click(header.findViewById(R.id.tv_dangjian))
        waitFor { list.adapter!!.itemCount == 5 }
        assertEquals(listOf("党委中心组专题学习", "七一表彰大会召开", "党员先锋岗挂牌", "主题党日活动走进一线"), titles())
        loadMore()
        assertEquals(5, list.adapter!!.itemCount)

        click(list.holder(2).itemView.findViewById(R.id.ll_parent))
        val detail = launch(shadowOf(main).nextStartedActivity, NewsDetailActivity::class.java)
        assertEquals(8, detail.intent.getIntExtra("newsId", 0))
        val web = shadowOf(detail.findViewById<android.webkit.WebView>(R.id.webView))
        waitFor { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("公司召开庆祝建党表彰大会。"))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ll_coll_ques).visibility)
    }

    /** Going back to news after party news starts that list again at page 1, and load more goes on from page 2. */
    @Test
    fun switchingBackToNewsRestartsPaging() {
        main = startMain("wangwu")
        waitFor { list.adapter?.itemCount == 6 }
        val header = list.holder(0).itemView
        click(header.findViewById(R.id.tv_dangjian))
        waitFor { list.adapter!!.itemCount == 5 }
        click(header.findViewById(R.id.tv_news))
        waitFor { list.adapter!!.itemCount == 6 }
        assertEquals("公司召开安全生产工作会议", titles().first())
        loadMore()
        assertEquals(7, list.adapter!!.itemCount)
        click(list.holder(6).itemView.findViewById(R.id.ll_parent))
        val next = shadowOf(main).nextStartedActivity
        assertEquals(6, next.getIntExtra("newsId", 0))
        assertEquals(3, next.getIntExtra("detailType", 0))
    }

    /** A token the server no longer knows sends the user to log in, with the saved login cleared. */
    @Test
    fun staleTokenGoesToLogin() {
        loginAs("lisi")
        prefs().putString("token", "no-such-token")
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        idle(1100)
        main = launch(shadowOf(welcome).nextStartedActivity, MainActivity::class.java)
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        launch(shadowOf(main).nextStartedActivity, LoginActivity::class.java)
        assertEquals("", prefs().getString("token", ""))
    }

    /** Party news on screen: after a pull-down refresh the list shows news again, and load more goes on with news page 2. */
    @Test
    fun refreshAfterPartyNewsLoadsMoreNews() {
        partyNews("lisi")
        assertTrue(refresh.autoRefresh())
        waitFor { list.adapter!!.itemCount == 6 }
        loadMore()
        assertEquals("智能化工作面投入使用", titles().last())
    }

    /** A party news load-more that fails (here on a token the server no longer knows) stops its spinner. */
    @Test
    fun failedPartyLoadMoreStopsSpinner() {
        partyNews("lisi")
        prefs().putString("token", "no-such-token")
        loadMore()
    }
}
