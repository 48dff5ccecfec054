/*
 * Exercises the news tab and the news detail screen under Robolectric against the test server. One
 * case walks the tab's two category pages, pages with pull-up and autoLoadMore, and opens a party
 * news item. Another opens NewsDetailActivity directly for three detail types, then collects a
 * party news item and cancels it. After each step it checks both the detail's icon and the My
 * collections list. Two more cases check the first category's pull-down refresh, after success and
 * after failure. Collect state lives on the server, so collectedTitles logs in again and goes
 * through the splash screen to read it back.
 */
package com.yz.kxy.home

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.MyCollActivity
import com.yz.kxy.activity.NewsDetailActivity
import com.yz.kxy.fragment.HomeFragment
import com.yz.kxy.fragment.MyCollNewsFragment
import com.yz.kxy.fragment.NewsFragment
import com.yz.kxy.fragment.NewsListFragment
import com.yz.kxy.waitFor
import com.yz.kxy.loginAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 4 and 5: the news tab's category lists, and the news detail with collect / cancel. */
@RunWith(KxyTestRunner::class)
class NewsTest {
    /**
     * Reads every row's title from position 0, since these category lists carry no header row.
     */
    private fun titles(list: RecyclerView) = (0 until list.adapter!!.itemCount).map {
        list.holder(it).itemView.findViewById<TextView>(R.id.tv_news_title).text.toString()
    }

    @Test
    fun categoryTabsListsLoadMoreAndDetail() {
        val main = startMain("wangwu")
        // The news radio button brings up NewsFragment, whose pager adapter is waited for before
        // its tabs are read.
        click(main.findViewById<RadioButton>(R.id.rb_news))
        val news = main.fragment<NewsFragment>()
        val pager = news.view!!.findViewById<ViewPager>(R.id.vp_content)
        waitFor { pager.adapter != null }
        // The SlidingTabLayout's first child holds one TextView per tab, in tab order.
        val tabs = news.view!!.findViewById<SlidingTabLayout>(R.id.slidingTabLayout).getChildAt(0) as ViewGroup
        assertEquals(listOf("新闻动态", "党建要闻"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })

        // Finds the child fragment whose arguments carry cateId; arguments!! throws for a child
        // fragment created without arguments.
        fun page(cateId: Int) = news.childFragmentManager.fragments.first { it.arguments!!.getInt("cateId") == cateId } as NewsListFragment
        val first = page(1).view!!
        val list = first.findViewById<RecyclerView>(R.id.recycler_view)
        // Five rows means the first page has loaded.
        waitFor { list.adapter?.itemCount == 5 }
        val refresh = first.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        refresh.dragUp()                    // a pull-up at the list's end
        assertTrue(refresh.loading())
        waitFor { !refresh.loading() }
        // Index 5, the sixth title, can only come from page 2, so the pull-up did fetch the next
        // page.
        assertEquals("智能化工作面投入使用", titles(list)[5])
        // autoLoadMore returns true when it starts a load; the page after page 2 adds nothing, so
        // six rows remain.
        assertTrue(refresh.autoLoadMore())  // past the last page: the list stays
        waitFor { !refresh.loading() }
        assertEquals(6, list.adapter!!.itemCount)

        // Tapping the second tab brings up the cateId 2 page.
        click(tabs.getChildAt(1))
        val party = page(2).view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { party.adapter?.itemCount == 4 }
        assertEquals("党委中心组专题学习", titles(party)[0])
        // holder(3) is the fourth party news row, whose text is checked in the detail.
        click(party.holder(3).itemView)
        val detail = launch(shadowOf(main).nextStartedActivity, NewsDetailActivity::class.java)
        val web = shadowOf(detail.findViewById<WebView>(R.id.webView))
        waitFor { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("各支部开展主题党日活动。"))
    }

    /**
     * Builds the detail screen straight from extras; the same newsId 3 shows different text for
     * types 3 and 2, so detailType decides which item is loaded.
     */
    private fun detail(newsId: Int, type: Int) = Robolectric.buildActivity(NewsDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java)
                    .putExtra("newsId", newsId).putExtra("detailType", type)).setup().get()

    /**
     * Waits for the WebView's loadDataWithBaseURL and returns the HTML it was given.
     */
    private fun content(a: NewsDetailActivity): String {
        val web = shadowOf(a.findViewById<WebView>(R.id.webView))
        waitFor { web.lastLoadDataWithBaseURL != null }
        return web.lastLoadDataWithBaseURL.data
    }

    private fun collectIcon(a: NewsDetailActivity) = shadowOf(a.findViewById<View>(R.id.iv_coll_ques).background).createdFromResId

    /** The collect icon once isCollect has answered. */
    private fun collectState(a: NewsDetailActivity): Int {
        // settle waits until the app's client has no running or queued call and the main looper is
        // idle, so the icon shows the isCollect answer and not its starting state.
        settle()
        return collectIcon(a)
    }

    /** The titles My collections' news tab shows, opened from the home tab. */
    private fun collectedTitles(user: String): List<String> {
        // Restarts from the splash screen as user, so the list comes fresh from the server and not
        // from this test's open screens.
        val main = startMain(user)
        val rows = main.fragment<HomeFragment>().view!!.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { rows.adapter?.itemCount == 6 }
        click(rows.holder(0).itemView.findViewById(R.id.ll_my_coll))
        val tab = launch(shadowOf(main).nextStartedActivity, MyCollActivity::class.java).fragment<MyCollNewsFragment>().view!!
        val list = tab.findViewById<RecyclerView>(R.id.recycler_view)
        val content = tab.findViewById<ViewGroup>(R.id.content_layout).getChildAt(0)
        // Waits for either a list adapter or a hidden first child of content_layout; in the latter
        // case no adapter is set and an empty list is returned.
        waitFor { list.adapter != null || content.visibility != View.VISIBLE }
        return if (list.adapter == null) emptyList() else titles(list)
    }

    @Test
    fun detailTypesAndCollect() {
        loginAs("zhangsan")
        assertTrue(content(detail(3, 3)).contains("机电队按期完成主提升机年度检修。"))        // news
        assertTrue(content(detail(3, 2)).contains("主提升机将于周末停机检修。"))            // notice
        val party = detail(9, 1)                                                               // party news
        assertEquals(R.mipmap.ques_coll_normal, collectState(party))
        assertTrue(content(party).contains("井下各区队党员先锋岗挂牌。"))

        // The first tap collects and the tap at the cancel step removes the collection, each
        // checked on the icon, the collections list and a new detail screen.
        click(party.findViewById(R.id.ll_coll_ques))
        waitFor { collectIcon(party) == R.mipmap.ques_coll_checked }
        assertEquals(listOf("党员先锋岗挂牌"), collectedTitles("zhangsan"))
        // A newly built detail for the same item must read the collected state back from the
        // server.
        assertEquals(R.mipmap.ques_coll_checked, collectState(detail(9, 1)))

        click(party.findViewById(R.id.ll_coll_ques))
        waitFor { collectIcon(party) == R.mipmap.ques_coll_normal }
        assertEquals(emptyList<String>(), collectedTitles("zhangsan"))
        assertEquals(R.mipmap.ques_coll_normal, collectState(detail(9, 1)))
    }

    /** The news tab's first category for [user], its first page loaded. */
    private fun firstCategory(user: String): View {
        val main = startMain(user)
        click(main.findViewById<RadioButton>(R.id.rb_news))
        val news = main.fragment<NewsFragment>()
        waitFor { news.view!!.findViewById<ViewPager>(R.id.vp_content).adapter != null }
        // The page whose arguments carry cateId 1 is the first category.
        val page = news.childFragmentManager.fragments.first { it.arguments!!.getInt("cateId") == 1 }.view!!
        waitFor { page.findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount == 5 }
        return page
    }

    /** After a pull-down refresh, load more asks for page 2 again. */
    @Test
    fun refreshRestartsPaging() {
        val page = firstCategory("lisi")
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // autoRefresh returns true only when it starts a refresh; settle then waits for its reply
        // before the pull-up.
        assertTrue(refresh.autoRefresh())
        settle()
        refresh.dragUp()
        waitFor { !refresh.loading() }
        // Six rows means load more asked for page 2 after the refresh; a request for the page
        // after it would add nothing.
        assertEquals(6, page.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    /** A refresh that fails (here on a token the server no longer knows) ends: no refresh is left running. */
    @Test
    fun failedRefreshEnds() {
        val refresh = firstCategory("lisi").findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // The replaced token makes the next refresh request fail.
        prefs().putString("token", "no-such-token")
        assertTrue(refresh.autoRefresh())
        settle()
        // autoRefresh starts only from an idle state, so a second true shows the failed refresh
        // has ended.
        assertTrue(refresh.autoRefresh())
    }
}
