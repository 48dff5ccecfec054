/*
 * Drives the daily question under Robolectric against the test server. The main case opens today's
 * question from the home tab and checks it against the server's stored row. It then collects the
 * question, answers it wrongly, reads the result screen and sees a second try refused. The other
 * cases open DayQuesActivity directly, for a user who already answered and for taps made before
 * the question loads, or bind DayQuesAdapter rows by hand. Timing comes from the shared helpers:
 * click idles the main looper before and after the tap, and waitFor holds each check until the
 * app's asynchronous reply has landed.
 */
package com.yz.kxy.home

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.DayQuesActivity
import com.yz.kxy.activity.QuesResultActivity
import com.yz.kxy.adapter.DayQuesAdapter
import com.yz.kxy.fragment.HomeFragment
import com.yz.kxy.waitFor
import com.yz.kxy.loginAs
import com.yz.kxy.model.QuesInfoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 6: the daily question once a day, its result, and collecting it. */
@RunWith(KxyTestRunner::class)
class DayQuesTest {
    /**
     * Lays out each adapter position in turn through holder and returns the first row whose option
     * description equals text; first throws NoSuchElementException when no row matches.
     */
    private fun option(day: DayQuesActivity, text: String): View {
        val list = day.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.adapter!!.itemCount).map { list.holder(it).itemView }
                .first { it.findViewById<TextView>(R.id.tv_ques_option_desc).text == text }
    }

    /**
     * Reads which drawable resource the collect icon's background was created from, so the state
     * can be compared with ques_coll_normal or ques_coll_checked.
     */
    private fun collectIcon(day: DayQuesActivity) = shadowOf(day.findViewById<View>(R.id.iv_coll_ques).background).createdFromResId

    @Test
    fun answerOnceResultAndCollect() {
        val main = startMain("zhangsan")         // zhangsan has not answered today in the seed
        val rows = main.fragment<HomeFragment>().view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Six rows means the home list has loaded; row 0 is the header that holds the daily
        // question entry.
        waitFor { rows.adapter?.itemCount == 6 }
        val dayQues = rows.holder(0).itemView.findViewById<View>(R.id.ll_day_ques)
        click(dayQues)
        // The question screen is not started at once by the tap, so the test waits for it before
        // popping the intent.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val day = launch(shadowOf(main).nextStartedActivity, DayQuesActivity::class.java)
        settle()                                 // the question and whether it is collected
        assertEquals(R.mipmap.ques_coll_normal, collectIcon(day))

        // today's question, as the server holds it (with its answer)
        val info = day.findViewById<TextView>(R.id.tv_ques_info).text.toString()
        // Finds the server's row for the question on screen, so the test knows the correct answer
        // without the app showing it; first throws if no row has this text.
        val ques = serverRows("questions").first { it["info"].asString == info }
        val options = ques.getAsJsonArray("options").map { it.asJsonObject }
        assertEquals(options.size, day.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        // An unknown quesType gives null from the map and fails the assert.
        assertEquals(mapOf(1 to "单选题", 2 to "多选题", 3 to "判断题")[ques["quesType"].asInt],
                day.findViewById<TextView>(R.id.tv_ques_type).text)

        click(day.findViewById(R.id.iv_coll_ques))
        waitFor { collectIcon(day) == R.mipmap.ques_coll_checked }
        // Exactly one matching colls row must exist for user 1 and this question's id, so a second
        // row from a repeated collect would fail the count.
        assertEquals(1, serverRows("colls").count { it["userId"].asInt == 1 && it["type"].asInt == 3 &&
                it["idInfo"].asInt == ques["id"].asInt && it["examType"].asInt == 4 })

        // Takes the first option whose key does not occur in the answer string, which is wrong for
        // single and multiple answers alike; for example, answer "AC" with keys A, B, C picks B.
        val wrong = options.first { !ques["answ"].asString.contains(it["key"].asString) }
        click(option(day, wrong["option"].asString))
        click(day.findViewById(R.id.btn_submit_day_ques))
        // A submit that is accepted finishes the question screen and starts the result screen.
        waitFor { day.isFinishing }
        val result = launch(shadowOf(day).nextStartedActivity, QuesResultActivity::class.java)
        waitFor { result.findViewById<TextView>(R.id.tv_desc).text == "很遗憾!回答错误" }
        // An answer of "1" shows as 对 and "0" as 错; any other answer is shown as stored.
        val right = ques["answ"].asString.let { if (it == "1") "对" else if (it == "0") "错" else it }
        assertEquals("正确答案:$right", result.findViewById<TextView>(R.id.tv_answ).text)

        // a second try the same day is refused on the home tab
        click(dayQues)
        waitFor { ShadowToast.getTextOfLatestToast() == "您已参加过本次答题" }
        // The question screen's intent was already popped at launch, so null here means the
        // refused tap started nothing.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** Submitting after today's answer (lisi answered in the seed) is refused with the server's message. */
    @Test
    fun submitAfterAnsweringIsRefused() {
        loginAs("lisi")
        val day = Robolectric.buildActivity(DayQuesActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), DayQuesActivity::class.java)).setup().get()
        val list = day.findViewById<RecyclerView>(R.id.recycler_view)
        // Elvis binds tighter than the comparison, so a list without an adapter yet counts as zero
        // options.
        waitFor { list.adapter?.itemCount ?: 0 > 0 }
        click(list.holder(0).itemView)
        click(day.findViewById(R.id.btn_submit_day_ques))
        waitFor { ShadowToast.getTextOfLatestToast() == "您已参加过本次答题" }
        // A refused submit keeps the screen open and starts no result screen.
        assertFalse(day.isFinishing)
        assertNull(shadowOf(day).nextStartedActivity)
    }

    /** Taps on collect and submit while the question is still loading do nothing; the question then loads. */
    @Test
    fun tapsWhileLoadingDoNothing() {
        loginAs("wangwu")
        val day = Robolectric.buildActivity(DayQuesActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), DayQuesActivity::class.java)).create().get()
        day.findViewById<View>(R.id.iv_coll_ques).performClick()
        day.findViewById<View>(R.id.btn_submit_day_ques).performClick()
        val list = day.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter?.itemCount ?: 0 > 0 }
        // Neither early tap finished the screen, and the question still loaded.
        assertFalse(day.isFinishing)
    }

    /** A row bound to a blank option, then bound again to a real one, shows the real option. */
    @Test
    fun rowReboundFromBlankOptionShowsIt() {
        val adapter = DayQuesAdapter(1)
        adapter.data.addAll(listOf("" to "A", "年度计划" to "B").map { (text, key) ->
            QuesInfoItem.OptionsBeansBean().apply { option = text; this.key = key } })
        // A bare FrameLayout is enough as the parent, with view type 0.
        val row = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(row, 0)
        // The same holder is bound first to the blank option and then to the real one, so whatever
        // the blank bind changed on the row must be reset by the second bind.
        adapter.onBindViewHolder(row, 1)
        assertEquals(View.VISIBLE, row.getView<View>(R.id.tv_ques_option).visibility)
        assertEquals(View.VISIBLE, row.getView<View>(R.id.tv_ques_option_desc).visibility)
    }
}
