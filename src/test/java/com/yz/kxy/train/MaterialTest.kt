/*
 * Tests training materials: category tabs over paged lists, article study timing and collect,
 * video progress and comments, the warning education screen, a percent sign in article text, tab
 * state after recreation, and a load-more retry after a failure. Helpers find the sliding tab
 * strip under either of two ids, wait for the list on the pager's current page, and recover the
 * HTML a WebView was given. Server checks read records for user 3 directly, and the timed tests
 * move the main looper's clock instead of waiting in real time.
 */
package com.yz.kxy.train

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.JzcmActivity
import com.yz.kxy.activity.KxyjStudyDetailActivity
import com.yz.kxy.activity.KxyjVideoDetailActivity
import com.yz.kxy.activity.MainActivity
import com.yz.kxy.adapter.CommentAdapter
import com.yz.kxy.fragment.KXYJFragment
import com.yz.kxy.fragment.MSJXFragment
import com.yz.kxy.fragment.TrainFragment
import com.yz.kxy.media.JZMediaExo
import com.yz.kxy.waitFor
import com.yz.kxy.weight.CommentDailog
import com.yz.kxy.weight.MyJzvdStd
import com.yz.kxy.loginAs
import com.yz.kxy.onClosedPort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 16 and 17: training materials by category, article study and collect, video and comments, warning education. */
@RunWith(KxyTestRunner::class)
class MaterialTest {

    /**
     * The tab layout's first child holds one view per tab; the elvis tries the second id when the
     * first is absent.
     */
    private fun tabs(root: View) = (root.findViewById<SlidingTabLayout>(R.id.sliding_tab_layout)
        ?: root.findViewById(R.id.slidingTabLayout)).getChildAt(0) as ViewGroup

    /**
     * Reads each tab view in order as a TextView and collects its text.
     */
    private fun tabTitles(root: View) = tabs(root).let { t -> (0 until t.childCount).map { (t.getChildAt(it) as TextView).text.toString() } }

    /** The list of the pager's current page. */
    private fun page(pager: ViewPager): RecyclerView {
        lateinit var list: RecyclerView
        waitFor {
            // Asks the adapter for the fragment at the current position and waits until its view
            // holds a list with an adapter.
            val frag = (pager.adapter!!.instantiateItem(pager, pager.currentItem) as android.support.v4.app.Fragment)
            frag.view?.findViewById<RecyclerView>(R.id.recyclerView)?.also { list = it }?.adapter != null
        }
        return list
    }

    /** The page a WebView makes: data loaded with a base URL as it is, loadData's as URL-encoded text ending at a '#'. */
    private fun shownPage(web: WebView): String? = shadowOf(web).run {
        lastLoadDataWithBaseURL?.data ?: lastLoadData?.let { Uri.decode(it.data.substringBefore('#')) }
    }

    /**
     * Opens the material tab, checks its two category tabs, loads a second page into the first
     * list, opens an article and a video from different views of a row, then switches category.
     */
    @Test
    fun categoryTabsListMaterialsLoadMoreAndOpenDetails() {
        loginAs("lisi")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_train).performClick()
        waitForView(main, R.id.tv_kxyj)
        main.findViewById<View>(R.id.tv_kxyj).tap()
        waitFor { main.findViewById<ViewPager>(R.id.vp_kxyj_content)?.adapter != null }
        val pager = main.findViewById<ViewPager>(R.id.vp_kxyj_content)
        assertEquals(listOf("安全培训", "警示教育"), tabTitles(main.window.decorView))

        val list = page(pager)
        assertEquals(5, list.adapter!!.itemCount)
        (list.parent as SmartRefreshLayout).autoLoadMore()
        waitFor { list.adapter!!.itemCount == 6 }
        assertEquals("机电设备检修安全", list.texts(R.id.tv_title).last())

        // Tapping a row's content opens the article screen while tapping a row's cover opens the
        // video screen, each with the row's id.
        list.row(0).findViewById<View>(R.id.ll_content).tap()
        val article = shadowOf(main).nextStartedActivity
        assertEquals(KxyjStudyDetailActivity::class.java.name, article.component!!.className)
        assertEquals(1, article.getIntExtra("id", -1))
        list.row(1).findViewById<View>(R.id.iv_cover).tap()
        val video = shadowOf(main).nextStartedActivity
        assertEquals(KxyjVideoDetailActivity::class.java.name, video.component!!.className)
        assertEquals(2, video.getIntExtra("id", -1))

        // Clicking the second tab's view moves the pager, so page() is asked again for the new
        // current page.
        tabs(main.window.decorView).getChildAt(1).performClick()
        waitFor { page(pager).adapter!!.itemCount == 2 }
        assertEquals(listOf("典型事故案例分析", "警示教育片"), page(pager).texts(R.id.tv_title))
    }

    @Test
    fun articleShowsContentRecordsStudyAfterFifteenSecondsAndCollects() {
        loginAs("wangwu")
        // Study is recorded once the server's list for user 3 contains training data id 5.
        val studied = {
            api("wangwu", "user/getUserTrainDateByUserId", "userId" to 3).asJsonObject["list"].asJsonArray
                .any { it.asJsonObject["trainDataId"].asInt == 5 }
        }
        // Only create runs before the icon is read, as in the course collect test.
        val ctl = Robolectric.buildActivity(KxyjStudyDetailActivity::class.java, Intent().putExtra("id", 5)).create()
        val coll = ctl.get().findViewById<View>(R.id.iv_coll_ques)
        val unknown = coll.background // taken before any reply can set the collect state
        val detail = ctl.start().postCreate(null).resume().visible().get()
        val web = detail.findViewById<WebView>(R.id.webView)
        waitFor { shownPage(web) != null }
        assertTrue(shownPage(web)!!.contains("矿井必须有完整的独立通风系统"))

        // 14 seconds of looper time come before the 15 second mark, so no record may exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        // idleFor only moves the looper clock; the real sleep gives any request already sent time
        // to reach the server before the check.
        Thread.sleep(300)
        assertFalse(studied())
        // Two more seconds bring the total to 16, past the mark, so the record must now appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor { studied() }

        val collected = { api("wangwu", "user/isCollect", "userId" to 3, "idInfo" to 5, "type" to 2).asInt }
        waitFor { coll.background !== unknown }
        // The article is expected uncollected at the start, and the two taps return it to that
        // state.
        assertEquals(-1, collected())
        detail.findViewById<View>(R.id.ll_coll_ques).tap()
        waitFor { collected() != -1 }
        detail.findViewById<View>(R.id.ll_coll_ques).tap()
        waitFor { collected() == -1 }
    }

    @Test
    fun videoSetsUpThePlayerRecordsTheWatchShowsCommentsAndANewCommentAppears() {
        loginAs("wangwu")
        val detail = start<KxyjVideoDetailActivity>(Intent().putExtra("id", 2))
        waitFor { detail.findViewById<TextView>(R.id.tv_detail_title).text.isNotEmpty() }
        val info = api("wangwu", "train/getTrainDataInfoById", "trainId" to 2).asJsonObject["trainDataInfo"].asJsonObject
        val player = detail.findViewById<MyJzvdStd>(R.id.videoplayer)
        // The player must be set up with the video URL the server reports for this item.
        assertEquals(info["videoUrl"].asString, player.jzDataSource.currentUrl.toString())
        assertEquals(JZMediaExo::class.java, player.mediaInterfaceClass)
        val record = { api("wangwu", "user/getUserTrainDateByUserId", "userId" to 3).asJsonObject["list"].asJsonArray
            .map { it.asJsonObject }.firstOrNull { it["trainDataId"].asInt == 2 } }
        assertEquals(null, record())
        player.progressBar.progress = 95                         // the player's progress reaches 95%
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitFor { record() != null }                              // saved after the 10 s period
        // watchedTime holds the progress value, and at 95 the record is marked finished.
        assertEquals(95, record()!!["watchedTime"].asInt)
        assertEquals(1, record()!!["isFinished"].asInt)
        // Reads the comment adapter's data directly, so each call sees the current list.
        val comments = { (detail.findViewById<RecyclerView>(R.id.recycler_view).adapter as CommentAdapter).data.map { it.content } }
        assertTrue(comments().contains("讲得很清楚，受益匪浅。"))

        detail.findViewById<View>(R.id.tv_comment_content).tap()
        val dialog = detail.supportFragmentManager.findFragmentByTag("dialog") as CommentDailog
        val input = dialog.view!!.findViewById<EditText>(R.id.et_comment_input)
        // Publishing with an empty input is refused with a toast instead of being sent.
        dialog.view!!.findViewById<View>(R.id.tv_comment_publish).performClick()
        assertEquals("请输入发表内容", ShadowToast.getTextOfLatestToast())

        // The nanoTime suffix keeps the text unique, so the first-row check cannot match a comment
        // left by an earlier run.
        val text = "新评论" + System.nanoTime()
        input.setText(text)
        dialog.view!!.findViewById<View>(R.id.tv_comment_publish).performClick()
        // The new comment is expected at the top of the list, and a successful publish closes the
        // dialog.
        waitFor { comments().firstOrNull() == text }
        assertFalse(dialog.isAdded)
    }

    @Test
    fun warningEducationTabsShowEachCategory() {
        loginAs("lisi")
        val jzcm = start<JzcmActivity>(Intent())
        waitFor { jzcm.findViewById<ViewPager>(R.id.vp_content).adapter != null }
        assertEquals(listOf("安全培训", "警示教育"), tabTitles(jzcm.window.decorView))
        val pager = jzcm.findViewById<ViewPager>(R.id.vp_content)
        // The warning education screen shows the same two categories, with 5 and then 2 rows.
        assertEquals(5, page(pager).adapter!!.itemCount)
        tabs(jzcm.window.decorView).getChildAt(1).performClick()
        waitFor { page(pager).adapter!!.itemCount == 2 }
        assertEquals(listOf("典型事故案例分析", "警示教育片"), page(pager).texts(R.id.tv_title))
    }

    @Test
    fun articleWithAPercentSignReachesThePageWhole() {
        loginAs("lisi")
        val web = start<KxyjStudyDetailActivity>(Intent().putExtra("id", 6)).findViewById<WebView>(R.id.webView)
        waitFor { shownPage(web) != null }
        // Whichever WebView call the screen used, shownPage hands back the text decoded, so the
        // sentence with its percent sign must arrive unbroken.
        assertTrue(shownPage(web)!!.contains("瓦斯浓度达到1%时必须停止作业。"))
    }

    @Test
    fun trainTabAfterRecreationHoldsEachTabOnceWithTheFirstShown() {
        loginAs("lisi")
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        ctl.get().findViewById<View>(R.id.rb_train).performClick()
        waitForView(ctl.get(), R.id.tv_kxyj)
        ctl.get().findViewById<View>(R.id.tv_kxyj).tap()
        // recreate destroys the activity and builds it again from saved state, restoring the child
        // fragments.
        ctl.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = ctl.get().supportFragmentManager.fragments.first { it is TrainFragment }.childFragmentManager.fragments
        // Exactly one fragment of each tab class is restored, in this order.
        assertEquals(listOf(MSJXFragment::class.java, KXYJFragment::class.java), tabs.map { it.javaClass })
        // After recreation the first tab is visible and the second hidden, even though the second
        // was selected before.
        assertEquals(listOf(false, true), tabs.map { it.isHidden })
    }

    @Test
    fun aFailedLoadMoreLetsTheNextOneStart() {
        loginAs("lisi")
        val jzcm = start<JzcmActivity>(Intent())
        waitFor { jzcm.findViewById<ViewPager>(R.id.vp_content).adapter != null }
        val list = page(jzcm.findViewById(R.id.vp_content))
        // onClosedPort runs the block with the server unreachable.
        onClosedPort { (list.parent as SmartRefreshLayout).autoLoadMore() }   // this load-more fails
        // autoLoadMore returns false while it cannot start; waiting until it returns true shows
        // the failed load was ended.
        waitFor { (list.parent as SmartRefreshLayout).autoLoadMore() }
        waitFor { list.adapter!!.itemCount == 6 }
    }
}
