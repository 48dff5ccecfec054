/*
 * Opens the notice list from the home tab as lisi, checks its three titles and opens the second
 * notice. The tap writes the opened id into prefs under noticeListIds before the detail starts.
 * The detail must show that notice's text under the notice title with the collect control hidden.
 * When the list screen resumes, it marks only that row as read.
 */
package com.yz.kxy.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.NewsDetailActivity
import com.yz.kxy.activity.NoticeActivity
import com.yz.kxy.fragment.HomeFragment
import com.yz.kxy.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job 3: the notice list from the home tab; opening a notice shows it and marks it read. */
@RunWith(KxyTestRunner::class)
class NoticeTest {
    @Test
    fun listDetailAndReadMark() {
        val main = startMain("lisi")
        val rows = main.fragment<HomeFragment>().view!!.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(6, rows.adapter?.itemCount)
        click(rows.holder(0).itemView.findViewById(R.id.ll_notice))
        val next = shadowOf(main).nextStartedActivity
        assertEquals(NoticeActivity::class.java.name, next.component!!.className)
        // The controller is kept so the list screen can be paused and resumed later.
        val screen = Robolectric.buildActivity(NoticeActivity::class.java, next).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter?.itemCount == 3 }
        fun title(i: Int) = list.holder(i).itemView.findViewById<TextView>(R.id.tv_notice_title).text.toString()
        fun mark(i: Int) = list.holder(i).itemView.findViewById<TextView>(R.id.tv_read_type).text.toString()
        assertEquals(listOf("关于设备停机检修的通知", "关于年度安全考试安排的通知", "关于开展安全生产月活动的通知"), (0..2).map { title(it) })

        click(list.holder(1).itemView)
        // Tapping row 1 stores a list holding id 2.
        assertEquals("[2]", prefs().getString("noticeListIds", ""))
        val detail = launch(shadowOf(screen.get()).nextStartedActivity, NewsDetailActivity::class.java)
        val web = shadowOf(detail.findViewById<WebView>(R.id.webView))
        waitFor { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("年度安全生产知识考试已开放，请按时参加。"))
        assertEquals("通知详情", detail.findViewById<TextView>(R.id.tv_title).text)
        // The collect control is hidden for a notice, unlike a party news detail.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.ll_coll_ques).visibility)

        // Pausing and resuming the list screen plays the return from the detail, so the marks are
        // read again from prefs.
        screen.pause().resume()          // back from the detail
        idle(50)
        assertEquals(listOf("未读", "已读", "未读"), (0..2).map { mark(it) })
    }
}
