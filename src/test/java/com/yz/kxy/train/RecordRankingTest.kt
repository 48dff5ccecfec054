/*
 * Drives the training-record and ranking screens under Robolectric against the test server. Data
 * is seeded and read back through api(), each screen is opened from MainActivity with
 * startFromMain, and rows are read only after row() forces a layout. The ranking test keeps one
 * activity through four states: the first view, after tv_mnks, after a type is picked from the
 * tv_mryt popup, and after a month is picked. Each switch runs inside reloaded(), so the checks
 * that follow see the new reply and not the old list.
 */
package com.yz.kxy.train

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.droidlover.xstatecontroller.XStateController
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.AchiRankingActivity
import com.yz.kxy.activity.TrainRecordActivity
import com.yz.kxy.waitFor
import com.yz.kxy.loginAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Jobs 18 and 19: training records and rankings. */
@RunWith(KxyTestRunner::class)
class RecordRankingTest {

    @Test
    fun trainingRecordsListStudiedMaterialsNewestFirstAndLoadMore() {
        loginAs("lisi")
        val ids = listOf(1, 5, 6, 7, 8, 3)
        // Saves each of the six ids as a finished watch for userId 2, which is lisi in USER_IDS.
        ids.forEach { api("lisi", "user/saveUserTrainDate", "userId" to 2, "trainDataId" to it, "watchedTime" to 30, "isFinished" to 1) }
        // The count comes from the server, so it also includes records saved before this test.
        val total = api("lisi", "user/getUserTrainDateByUserId", "userId" to 2).asJsonObject["totalCount"].asInt

        val records = start<TrainRecordActivity>(startFromMain(R.id.rb_me, R.id.ll_pxjl))
        lateinit var list: RecyclerView
        waitFor { records.findViewById<RecyclerView>(R.id.recycler_view)?.also { list = it }?.adapter != null }
        // The first page holds only five rows, in the order the screen shows them.
        assertEquals(listOf("典型事故案例分析", "机电设备检修安全", "顶板管理规定", "瓦斯检查要点", "通风安全基础"),
            list.texts(R.id.tv_title))
        (list.parent as SmartRefreshLayout).autoLoadMore()
        // Loading more gives the total capped at 10 rows; with a total of 6, the list ends at 6.
        waitFor { list.adapter!!.itemCount == minOf(total, 10) }
        // Index 5 is the first row that the extra page brought in.
        assertEquals("煤矿安全规程要点", list.texts(R.id.tv_title)[5])
    }

    private fun ranking(a: AchiRankingActivity): List<Pair<String, Int>> {
        val list = a.findViewById<RecyclerView>(R.id.recycler_view_ranking)
        // A hidden list can still hold the previous reply's rows in its adapter, so it counts as
        // no rows.
        if (!list.isShown) return emptyList() // an empty reply shows the empty view over the last list
        return (0 until list.adapter!!.itemCount).map {
            val row = list.row(it)
            row.findViewById<TextView>(R.id.tv_user_name).text.toString() to
                row.findViewById<TextView>(R.id.tv_user_score).text.toString().removeSuffix("分").toInt()
        }
    }

    /** Scores never rise down the list, and the header's place is the user's row. */
    private fun checkOrderAndPlace(a: AchiRankingActivity, name: String) {
        val rows = ranking(a)
        // sortedByDescending is stable, so tied scores never fail this check.
        assertEquals(rows.sortedByDescending { it.second }.map { it.second }, rows.map { it.second })
        val place = rows.indexOfFirst { it.first == name }
        // Index 0 expects "第1名"; a name not in the list expects "未上榜".
        assertEquals(if (place < 0) "未上榜" else "第${place + 1}名", a.findViewById<TextView>(R.id.tv_ranking).text.toString())
    }

    private fun reloaded(a: AchiRankingActivity, step: () -> Unit) {
        val list = a.findViewById<RecyclerView>(R.id.recycler_view_ranking)
        val old = list.adapter
        val content = a.findViewById<XStateController>(R.id.contentLayout).getChildAt(0)
        // Setting INVISIBLE first means a GONE seen later comes from this reload, even if the view
        // was already GONE before.
        content.visibility = View.INVISIBLE
        step()
        // The reload is done when the list gets a new adapter or the content is hidden for an
        // empty reply.
        waitFor { list.adapter !== old || content.visibility == View.GONE }
    }

    @Test
    fun rankingsDailyAndDepartmentOrderedWithOwnPlaceAndPickersReload() {
        loginAs("lisi")
        val a = start<AchiRankingActivity>(startFromMain(R.id.rb_me, R.id.ll_zjph))
        waitFor { a.findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
        assertEquals("李四", a.findViewById<TextView>(R.id.tv_name).text.toString())
        assertTrue(ranking(a).any { it.first == "李四" })
        checkOrderAndPlace(a, "李四")

        reloaded(a) { a.findViewById<View>(R.id.tv_mnks).performClick() }
        assertTrue(ranking(a).any { it.first == "李四" })
        checkOrderAndPlace(a, "李四")

        a.findViewById<View>(R.id.tv_mryt).performClick()
        val popup = popup()!!
        reloaded(a) {
            popup.contentView.findViewById<View>(R.id.tv_select_zhuanye).tap()
            // The type dialog opens only after the tapped click has been posted and run.
            waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Names of the known users whose quesCates include id 11.
        val withFirstType = USER_IDS.filter { (u, id) ->
            api(u, "user/info", "userId" to id).asJsonObject["quesCates"].asJsonArray.any { it.asJsonObject["id"].asInt == 11 }
        }.keys.map { api(it, "user/info", "userId" to USER_IDS[it]!!).asJsonObject["realname"].asString }
        // Every ranked name must be one of those users.
        assertTrue(withFirstType.containsAll(ranking(a).map { it.first }))
        checkOrderAndPlace(a, "李四")

        val lastMonth = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        a.findViewById<View>(R.id.tv_time).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Day 1 exists in every month, so the date is valid for any month.
        picker.updateDate(lastMonth[Calendar.YEAR], lastMonth[Calendar.MONTH], 1)
        reloaded(a) { picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        val months = listOf("一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月")
        // The label is taken by month index, so Calendar.MONTH 0 gives "一月".
        assertEquals(months[lastMonth[Calendar.MONTH]], a.findViewById<TextView>(R.id.tv_time).text.toString())
    }
}
