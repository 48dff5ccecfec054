/*
 * Tests practice from the question bank, the error book, the collections and the exam records.
 * Each test logs in one user and files errors, collections or submitted papers straight to the
 * server with call. Only then does it open the screen, because the lists load from the server when
 * they are shown. It waits on view text or adapter counts with until and compares them with the
 * server's own counts where it can. The q fields hold the question texts shown in tv_ques_info.
 */
package com.yz.kxy.exam

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.droidlover.xdroidmvp.cache.SharedPref
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.ErrorOfficialExamActivity
import com.yz.kxy.activity.ErrorQuesBankListActivity
import com.yz.kxy.activity.ExamRecordActivity
import com.yz.kxy.activity.ExamRecordListActivity
import com.yz.kxy.activity.ExamResultActivity
import com.yz.kxy.activity.ExerciseCollQuesActivity
import com.yz.kxy.activity.ExerciseErrorQuesActivity
import com.yz.kxy.activity.ExerciseQuesActivity
import com.yz.kxy.activity.MyCollActivity
import com.yz.kxy.activity.MyErrorQuesActivity
import com.yz.kxy.activity.QuesBankListActivity
import com.yz.kxy.adapter.ExamRecordAdapter
import com.yz.kxy.adapter.QuesBankAdapter
import com.yz.kxy.fragment.MyCollActionFragment
import com.yz.kxy.fragment.MyCollExamFragment
import com.yz.kxy.fragment.MyCollNewsFragment
import com.yz.kxy.fragment.MyCollStudyFragment
import com.yz.kxy.home.settle
import com.yz.kxy.loginAs
import com.yz.kxy.onClosedPort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Question-bank practice, the error book, collections and exam records. */
@RunWith(KxyTestRunner::class)
class PracticeTest {
    /**
     * The number in each name is the question id the tests file, for example an error filed for
     * quesId 7 shows q7.
     */
    private val q1 = "采煤工作面回采前必须编制什么？"
    private val q2 = "井下空气中氧气浓度不得低于多少？"
    private val q3 = "煤矿五大灾害包括哪些？"
    private val q6 = "掘进工作面局部通风机应做到哪些？"
    private val q7 = "掘进工作面严禁什么作业？"
    private val q9 = "井下电气设备检修必须执行什么制度？"

    /**
     * Gives the resource id the option's key icon was made from, which tells the right mark from
     * the wrong one.
     */
    private fun mark(rv: RecyclerView, pos: Int) = shadowOf(row(rv, pos).findViewById<ImageView>(R.id.iv_item_key).drawable).createdFromResId

    /**
     * Joins the keys of the checked options in list order.
     */
    private fun checked(rv: RecyclerView) = (rv.adapter as QuesBankAdapter).data.filter { it.checked }.joinToString("") { it.key!! }

    /**
     * In these tests cateId 11 holds q1 to q3 and cateId 12 holds q6 and q7; examType stays 5.
     */
    private fun errorList(cateId: Int) = start(ExerciseErrorQuesActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ExerciseErrorQuesActivity::class.java).putExtra("cateId", cateId).putExtra("examType", 5))

    @Test
    fun questionBankPracticeShowsRightOrWrongAndFilesWrongAnswers() {
        loginAs("zhangsan")
        val banks = start(QuesBankListActivity::class.java)
        // Waits for both banks to load.
        until { banks.list().adapter?.itemCount == 2 }
        assertEquals("《采煤工》", rowText(banks.list(), 0, R.id.tv_name))
        assertEquals("《电工》", rowText(banks.list(), 1, R.id.tv_name))
        tapRow(banks.list(), 0, R.id.tv_start_exam)
        val practice = next(ExerciseQuesActivity::class.java)
        until { practice.text(R.id.tv_ques_count) == "1/5" }
        assertEquals(q1, practice.text(R.id.tv_ques_info))
        // Option 1, B, on question 1 whose answer is A: the answer shows at once and the option
        // gets the wrong mark.
        tapRow(practice.list(), 1)
        assertEquals("正确答案:A", practice.text(R.id.tv_ques))
        assertEquals("您的答案:B", practice.text(R.id.tv_your_ques))
        assertEquals(R.mipmap.item_ques_error, mark(practice.list(), 1))

        tap(practice.findViewById(R.id.btn_next_ques))
        until { practice.text(R.id.tv_ques_count) == "2/5" }
        // On question 2 the same option is the answer, so it gets the right mark.
        tapRow(practice.list(), 1)
        assertEquals("正确答案:B", practice.text(R.id.tv_ques))
        assertEquals(R.mipmap.item_ques_right, mark(practice.list(), 1))

        // only the wrong one is in the error book of this work type
        val errors = errorList(11)
        // After this run only q1 is filed for cateId 11, so it is shown and next is disabled.
        until { errors.text(R.id.tv_ques_info) == q1 }
        assertFalse(errors.findViewById<View>(R.id.btn_next_ques).isEnabled)
    }

    @Test
    fun errorBookCountsListsAndRemoval() {
        val userId = loginAs("lisi")
        // The server's counts are read first, so the screen can be checked against them whatever
        // earlier tests left.
        val counts = call("user/getErrorCountByUserId", "userId" to userId)!!.asJsonObject
        val bk = counts["integerBK"].asInt
        val book = Robolectric.buildActivity(MyErrorQuesActivity::class.java).setup()
        val screen = book.get()
        settle()                                                  // the counts have answered
        until { screen.text(R.id.tv_bktk_count) == "$bk" }
        for ((id, key) in listOf(R.id.tv_zsks_count to "integerZS", R.id.tv_mnks_count to "integerMN",
                        R.id.tv_swks_count to "integerSW", R.id.tv_mryt_count to "integerMR"))
            // The message is the key, so a failure names the count that differs.
            assertEquals(key, counts[key].asString, screen.text(id))
        // Two errors filed on the server, not through the screen.
        for ((q, a) in listOf(6 to "A", 7 to "B")) call("user/submitErrorSelfBank", "userId" to userId, "quesId" to q, "answ" to a)
        // pause and resume make the screen load its counts again, giving bk + 2.
        book.pause().resume()
        until { screen.text(R.id.tv_bktk_count) == "${bk + 2}" }

        tap(screen.findViewById(R.id.ll_mnks))
        val exams = next(ErrorOfficialExamActivity::class.java)
        until { exams.list().adapter?.itemCount == 1 }
        assertEquals("机电安全模拟考试", rowText(exams.list(), 0, R.id.tv_exam_title))
        // The row's text must end with the paper's 5 questions and the same wrong count the book
        // screen shows.
        assertEquals(true, rowText(exams.list(), 0, R.id.tv_exam_time).endsWith("共5题,做错${screen.text(R.id.tv_mnks_count)}题"))
        tapRow(exams.list(), 0)
        val examErrors = next(ExerciseErrorQuesActivity::class.java)
        assertEquals("错题-模拟考试", examErrors.text(R.id.tv_title))
        until { examErrors.text(R.id.tv_ques_info).isNotEmpty() }
        // Asks the server each time for the number of collected mock-exam questions.
        val collectedMN = { call("user/getCollectByUserId", "userId" to userId, "type" to 3)!!.asJsonObject["integerMN"].asInt }
        val mn = collectedMN()
        val star = examErrors.findViewById<View>(R.id.iv_coll_ques)
        // The collect state must have loaded before the tap, or the tap would act on the old
        // state.
        settle()                                                  // isCollect has answered
        // The first tap collects, the checked star shows and the count goes up by one; the second
        // tap undoes both.
        tap(examErrors.findViewById(R.id.ll_coll_ques))
        until { shadowOf(star.background).createdFromResId == R.mipmap.ques_coll_checked }
        assertEquals(mn + 1, collectedMN())                       // shown under 我的收藏 → 模拟考试
        tap(examErrors.findViewById(R.id.ll_coll_ques))
        until { shadowOf(star.background).createdFromResId == R.mipmap.ques_coll_normal }
        assertEquals(mn, collectedMN())

        // The book screen is still alive, so it can be tapped after the other screens.
        tap(screen.findViewById(R.id.ll_bktk))
        val banks = next(ErrorQuesBankListActivity::class.java)
        until { banks.list().adapter?.itemCount == 1 }
        assertEquals("《掘进工》", rowText(banks.list(), 0, R.id.tv_name))
        tapRow(banks.list(), 0, R.id.tv_start_exam)
        val bankErrors = next(ExerciseErrorQuesActivity::class.java)
        until { bankErrors.text(R.id.tv_ques_info) == q7 }            // newest first
        // Removing q7 drops the count from bk + 2 back to bk + 1.
        tap(bankErrors.findViewById(R.id.ll_remove_ques))
        until { ShadowToast.getTextOfLatestToast() == "移除成功" }
        book.pause().resume()
        until { screen.text(R.id.tv_bktk_count) == "${bk + 1}" }
        // Only q6 is left for cateId 12, so next is disabled.
        val again = errorList(12)
        until { again.text(R.id.tv_ques_info) == q6 }
        assertFalse(again.findViewById<View>(R.id.btn_next_ques).isEnabled)
    }

    @Test
    fun collectionsListEachKindWithPagesAndOpenQuestions() {
        val userId = loginAs("wangwu")
        // type picks the kind of item; for questions examType picks the exam kind.
        fun collect(type: Int, id: Int, examType: Int = 0) = call("user/collectInfo", "userId" to userId, "type" to type, "idInfo" to id, "examType" to examType)
        (1..7).forEach { collect(1, it) }
        collect(2, 1); collect(3, 9, 2); collect(3, 14, 3); collect(4, 1)

        val coll = Robolectric.buildActivity(MyCollActivity::class.java).setup()
        fun <F : Fragment> frag(cls: Class<F>) = coll.get().supportFragmentManager.fragments.first { cls.isInstance(it) }.view!!
        fun rows(cls: Class<out Fragment>) = frag(cls).findViewById<RecyclerView>(R.id.recycler_view).adapter?.itemCount
        val news = MyCollNewsFragment::class.java
        // The first page holds 5 of the 7 news items, and load-more adds the other 2.
        until { rows(news) == 5 }
        frag(news).findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoLoadMore()
        until { rows(news) == 7 }
        coll.pause().resume()                                     // coming back shows page 1 again
        until { rows(news) == 5 }
        frag(news).findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoLoadMore()
        until { rows(news) == 7 }

        val pager = coll.get().findViewById<ViewPager>(R.id.vp_content)
        // Each page's fragment may load only once it is shown, so each count is awaited after the
        // switch.
        pager.currentItem = 1
        until { rows(MyCollStudyFragment::class.java) == 1 }
        pager.currentItem = 3
        until { rows(MyCollActionFragment::class.java) == 1 }
        pager.currentItem = 2
        val exam = MyCollExamFragment::class.java
        // The question with examType 2 counts as mock and the one with examType 3 as sanwei; the
        // third count stays at 0.
        until { frag(exam).findViewById<android.widget.TextView>(R.id.tv_mnks_count).text == "1道" }
        assertEquals("1道", frag(exam).findViewById<android.widget.TextView>(R.id.tv_swks_count).text.toString())
        assertEquals("0道", frag(exam).findViewById<android.widget.TextView>(R.id.tv_zsks_count).text.toString())
        tap(frag(exam).findViewById(R.id.ll_mnks))
        val practice = next(ExerciseCollQuesActivity::class.java)
        // The mock card opens practice with examType 2, showing collected question 9.
        assertEquals(2, practice.intent.getIntExtra("examType", 0))
        until { practice.text(R.id.tv_ques_info) == q9 }
    }

    @Test
    fun examRecordsOfEachTypeLoadMoreWithoutRepeatsAndOpenTheResult() {
        val userId = loginAs("wangwu")
        // Six papers give more than one page of five records; all answers are right, so each
        // scores 100.
        repeat(6) {
            call("exam/generExamRecord", "userId" to userId, "examId" to 2)
            for ((q, a) in listOf(9 to "A", 10 to "D", 11 to "ABC", 12 to "1", 13 to "ABD"))
                call("exam/saveOrUpdate", "userId" to userId, "examId" to 2, "quesId" to q, "answ" to a)
            call("exam/submitPaper", "userId" to userId, "examId" to 2, "examType" to 2)
        }
        val records = start(ExamRecordActivity::class.java)
        tap(records.findViewById(R.id.cv_official_exam))
        // nextIntent only checks the started intent: official records use examType 1 and sanwei
        // records use 3.
        assertEquals(1, nextIntent(ExamRecordListActivity::class.java).getIntExtra("examType", 0))
        tap(records.findViewById(R.id.cv_sanwei_exam))
        assertEquals(3, nextIntent(ExamRecordListActivity::class.java).getIntExtra("examType", 0))
        tap(records.findViewById(R.id.cv_mock_exam))
        val list = next(ExamRecordListActivity::class.java)
        assertEquals("模拟考试", list.text(R.id.tv_title))
        until { list.list().adapter?.itemCount == 5 }
        list.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoLoadMore()
        // Load-more must add rows past the first 5, with no id repeated across pages.
        until { list.list().adapter!!.itemCount > 5 }
        val ids = (list.list().adapter as ExamRecordAdapter).data.map { it.id }
        assertEquals(ids.distinct(), ids)
        // The score text starts with a comma, as the row shows it.
        assertEquals(",分数100分", rowText(list.list(), 0, R.id.tv_score))
        tapRow(list.list(), 0)
        val result = next(ExamResultActivity::class.java)
        until { result.text(R.id.tv_grade) == "100" }
        assertEquals("模拟考试", result.text(R.id.tv_exam_type))
    }

    @Test
    fun removingAnErrorShowsTheNextOneAndOnTheLastPageTheOneBefore() {
        val userId = loginAs("wangwu")
        for (q in 1..3) call("user/submitErrorSelfBank", "userId" to userId, "quesId" to q, "answ" to "D")
        // Removing q3 shows the next error, q2.
        val errors = errorList(11)                                    // newest first: 3, 2, 1
        until { errors.text(R.id.tv_ques_info) == q3 }
        tap(errors.findViewById(R.id.ll_remove_ques))
        until { errors.text(R.id.tv_ques_info) == q2 }
        // q1 is the last error, so removing it shows the one before, q2.
        tap(errors.findViewById(R.id.btn_next_ques))
        until { errors.text(R.id.tv_ques_info) == q1 }
        tap(errors.findViewById(R.id.ll_remove_ques))
        until { errors.text(R.id.tv_ques_info) == q2 }
    }

    @Test
    fun aSecondPickOnASingleChoiceErrorReplacesTheFirst() {
        val userId = loginAs("wangwu")
        call("user/submitErrorSelfBank", "userId" to userId, "quesId" to 7, "answ" to "B")
        val errors = errorList(12)
        until { errors.text(R.id.tv_ques_info) == q7 }
        // Question 7 is single choice, so the pick at position 2 replaces the one at 1.
        tapRow(errors.list(), 1); tapRow(errors.list(), 2)
        assertEquals("C", checked(errors.list()))
    }

    @Test
    fun aSecondPickOnACollectedSingleChoiceReplacesTheFirst() {
        val userId = loginAs("zhangsan")
        // Collects question 2 with examType 5, which the practice screen below opens.
        call("user/collectInfo", "userId" to userId, "type" to 3, "idInfo" to 2, "examType" to 5)
        val coll = start(ExerciseCollQuesActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ExerciseCollQuesActivity::class.java).putExtra("examType", 5))
        until { coll.text(R.id.tv_ques_info) == q2 }
        // Positions 0 then 1: only B stays checked.
        tapRow(coll.list(), 0); tapRow(coll.list(), 1)
        assertEquals("B", checked(coll.list()))
    }

    @Test
    fun aPracticePageThatFailsToLoadLeavesTheButtonsWorking() {
        loginAs("zhangsan")
        val practice = start(ExerciseQuesActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ExerciseQuesActivity::class.java).putExtra("cateId", 11))
        until { practice.text(R.id.tv_ques_count) == "1/5" }
        // Page 1 must have settled before the token changes, so that only page 2 is affected.
        settle()
        SharedPref.getInstance(RuntimeEnvironment.getApplication()).putString("token", "expired")   // page 2 fails
        tap(practice.findViewById(R.id.btn_next_ques))
        // After the failed load both buttons must come back enabled.
        until { practice.findViewById<View>(R.id.btn_pre_ques).isEnabled && practice.findViewById<View>(R.id.btn_next_ques).isEnabled }
    }

    @Test
    fun collectedCoursesLoadMoreAgainAfterAFailedLoadMore() {
        val userId = loginAs("lisi")
        call("user/collectInfo", "userId" to userId, "type" to 4, "idInfo" to 1)
        val coll = Robolectric.buildActivity(MyCollActivity::class.java).setup().get()
        // Page 3 of the pager is MyCollActionFragment.
        coll.findViewById<ViewPager>(R.id.vp_content).currentItem = 3
        // The fragment is looked up each time because it exists only once the pager has made it,
        // and until then the lookup is null.
        val frag = { coll.supportFragmentManager.fragments.firstOrNull { it is MyCollActionFragment }?.view }
        until { (frag()?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) > 0 }
        val more = frag()!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
        // The base URL points at the closed port only while the block runs and is restored right
        // after.
        onClosedPort { more.autoLoadMore() }   // this load-more fails
        // autoLoadMore returns whether it started a load, so this passes once a new load-more is
        // accepted after the failed one.
        until { more.autoLoadMore() }
    }
}
