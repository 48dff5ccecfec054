/*
 * Drives the exam screens against the test server. Each test logs in with loginAs first, so the
 * saved token and user id are in place before any call or screen needs them. It then opens a paper
 * on the server with call, starts a screen with start or next and drives it with tap, tapRow and
 * until. Answers are read back from the adapters' checked flags, and the countdown is checked by
 * moving the main looper's clock by hand.
 */
package com.yz.kxy.exam

import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.waitFor
import com.yz.kxy.activity.AnswerCardActivity
import com.yz.kxy.activity.ExamInfoActivity
import com.yz.kxy.activity.ExamResultActivity
import com.yz.kxy.activity.OfficialExamActivity
import com.yz.kxy.activity.QuesAnalysisActivity
import com.yz.kxy.adapter.AnswerCardAdapter
import com.yz.kxy.adapter.DayQuesAdapter
import com.yz.kxy.adapter.OfficialExamAdapter
import com.yz.kxy.fragment.ExamFragment
import com.yz.kxy.loginAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Exams: the list, one question a page, answers kept, answer card, countdown, result and analysis. */
@RunWith(KxyTestRunner::class)
class ExamFlowTest {

    /**
     * Joins the keys of the checked options in list order, so picks made in any order on A, B and
     * C read "ABC".
     */
    private fun ExamInfoActivity.checked() = (list().adapter as DayQuesAdapter).data.filter { it.checked }.joinToString("") { it.key!! }

    /**
     * Waits for both the counter and the list adapter, because the counter alone can change before
     * the options are bound; on page 3 of 5 the counter reads "3/5".
     */
    private fun ExamInfoActivity.page(n: Int) = until { text(R.id.tv_ques_count).startsWith("$n/") && list().adapter != null }

    /** Taps options [positions] of the shown question in turn. */
    private fun ExamInfoActivity.choose(vararg positions: Int) = positions.forEach { tapRow(list(), it) }

    /**
     * time is in seconds: 1800 is shown as "00:30:00".
     */
    private fun examIntent(examId: Int, compType: Int, examType: Int, time: Int) =
            Intent(RuntimeEnvironment.getApplication(), ExamInfoActivity::class.java).putExtra("examId", examId)
                    .putExtra("compType", compType).putExtra("examType", examType).putExtra("time", time).putExtra("jumpToType", 1)

    /** wangwu's official paper 2 opened from the start, with [seconds] on its clock. */
    private fun openPaper2(seconds: Int): ExamInfoActivity {
        // The calls below pass userId 3 for this login.
        loginAs("wangwu")
        // Opens the paper on the server first; after submitPaper the saves no longer find an open
        // paper.
        call("exam/generExamRecord", "userId" to 3, "examId" to 2)
        // examId, compType and examType are all 2 for paper 2.
        return start(ExamInfoActivity::class.java, examIntent(2, 2, 2, seconds))
    }

    @Test
    fun officialExamFromTheExamTabKeepsEachAnswerAndScoresOnSubmit() {
        loginAs("lisi")
        // A bare FragmentActivity hosts the tab, so only ExamFragment's own views are present.
        val host = start(FragmentActivity::class.java)       // the exam tab, as MainActivity shows it
        // commitNow attaches the fragment at once, so findViewById on the next line finds its
        // card.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ExamFragment()).commitNow()
        tap(host.findViewById(R.id.cv_official_exam))
        val exams = next(OfficialExamActivity::class.java)
        assertEquals("正式考试", exams.text(R.id.tv_title))
        // Waits for the list request to answer with exactly one exam.
        until { exams.list().adapter?.itemCount == 1 }
        assertEquals("年度安全生产知识考试", rowText(exams.list(), 0, R.id.tv_exam_title))
        // Taps the row's exam button, not the row itself.
        tapRow(exams.list(), 0, R.id.btn_exam)
        val exam = next(ExamInfoActivity::class.java)
        assertEquals(1800, exam.intent.getIntExtra("time", 0))

        // paper 1: single A, single B, multiple ABC, true/false 1 (对), true/false 0 (错)
        exam.page(1)
        assertEquals("00:30:00", exam.text(R.id.tv_time))
        // On the first page the previous button starts disabled.
        assertTrue(!exam.findViewById<android.view.View>(R.id.btn_pre_ques).isEnabled)
        // On a single choice the second tap replaces the first, so only the A option at position 0
        // stays checked.
        exam.choose(1, 0)                        // B then A: one choice kept
        assertEquals("A", exam.checked())
        tap(exam.findViewById(R.id.btn_next_ques)); exam.page(2)
        exam.choose(0)                           // wrong
        tap(exam.findViewById(R.id.btn_next_ques)); exam.page(3)
        // The tap order is A, C, D, B, D, yet the result reads in list order.
        exam.choose(0, 2, 3, 1, 3)               // D on and off again
        assertEquals("ABC", exam.checked())
        tap(exam.findViewById(R.id.btn_next_ques)); exam.page(4)
        assertEquals("判断题", exam.text(R.id.tv_ques_type))
        // The last tap is on position 0, whose key is "1", as the check two steps later shows.
        exam.choose(1, 0)                        // 错 then 对
        tap(exam.findViewById(R.id.btn_pre_ques)); exam.page(3)
        // until is used because the saved answer comes back from the server after the page is
        // shown, not at once.
        until { exam.checked() == "ABC" }        // the saved answer comes back
        tap(exam.findViewById(R.id.btn_next_ques)); exam.page(4)
        until { exam.checked() == "1" }
        tap(exam.findViewById(R.id.btn_next_ques)); exam.page(5)
        // On page 5 of 5 next is disabled, so the paper can only be submitted.
        assertTrue(!exam.findViewById<android.view.View>(R.id.btn_next_ques).isEnabled)

        tap(exam.findViewById(R.id.ll_submit_paper))
        // The submit waits on the popup's confirm button.
        confirm()
        val result = next(ExamResultActivity::class.java)
        // The exam screen finishes as soon as it starts the result screen.
        assertTrue(exam.isFinishing)
        until { result.text(R.id.tv_grade) == "60" }   // 3 right of 5, 20 each; the last left empty
        assertEquals("3", result.text(R.id.tv_count))
        assertEquals("正式考试", result.text(R.id.tv_exam_type))
    }

    @Test
    fun answerCardShowsAnsweredPagesJumpsAndSubmits() {
        val exam = openPaper2(1200)
        exam.page(1)
        exam.choose(0)
        tap(exam.findViewById(R.id.ll_answer_card))
        var cardIntent = nextIntent(AnswerCardActivity::class.java)
        var card = start(AnswerCardActivity::class.java, cardIntent)
        // The card holds one flag per question, and only question 1 has an answer.
        assertEquals(listOf(true, false, false, false, false), (card.list().adapter as AnswerCardAdapter).data)
        // Tapping cell 2 finishes the card with a result for the third question.
        tapRow(card.list(), 2)
        assertTrue(card.isFinishing)
        // The result is passed back by hand with receiveResult, since the two activities were
        // built separately.
        shadowOf(exam).receiveResult(cardIntent, shadowOf(card).resultCode, shadowOf(card).resultIntent)
        exam.page(3)

        tap(exam.findViewById(R.id.ll_answer_card))
        cardIntent = nextIntent(AnswerCardActivity::class.java)
        card = start(AnswerCardActivity::class.java, cardIntent)
        tap(card.findViewById(R.id.btn_submit))
        confirm()
        val resultIntent = nextIntent(ExamResultActivity::class.java)
        assertEquals(2, resultIntent.getIntExtra("examId", 0))
        // Code 300 from the card makes the exam screen finish when it receives the result.
        assertEquals(300, shadowOf(card).resultCode)
        shadowOf(exam).receiveResult(cardIntent, 300, shadowOf(card).resultIntent)
        assertTrue(exam.isFinishing)
    }

    @Test
    fun countdownReachingZeroSubmitsThePaper() {
        val exam = openPaper2(3)
        // waitFor only runs tasks that are already due, while until moves the clock 50 ms each
        // round, so the three seconds are not used up while the paper loads.
        waitFor { exam.text(R.id.tv_ques_count).startsWith("1/") }   // the clock stands still meanwhile
        assertEquals("00:00:03", exam.text(R.id.tv_time))
        // Two seconds take the clock from 3 to 1; two more reach 0 and submit the paper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("00:00:01", exam.text(R.id.tv_time))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("00:00:00", exam.text(R.id.tv_time))
        assertEquals(2, nextIntent(ExamResultActivity::class.java).getIntExtra("examId", 0))
        assertTrue(exam.isFinishing)
    }

    @Test
    fun resultMarksEachQuestionAndItsAnalysisShowsBothAnswers() {
        // Paper 3 is made and submitted through the server alone, so the result screen only reads
        // it back.
        loginAs("wangwu")
        call("exam/generExamRecord", "userId" to 3, "examId" to 3)
        // paper 3: 14 single A, 15 multiple ABC, 16 true/false 0, 7 single A, 8 true/false 1
        for ((q, a) in listOf(14 to "A", 15 to "AB", 16 to "1", 8 to "1"))
            call("exam/saveOrUpdate", "userId" to 3, "examId" to 3, "quesId" to q, "answ" to a)
        call("exam/submitPaper", "userId" to 3, "examId" to 3, "examType" to 3)

        val result = start(ExamResultActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ExamResultActivity::class.java).putExtra("examId", 3).putExtra("examType", 3))
        until { result.text(R.id.tv_grade) == "40" }
        assertEquals("2", result.text(R.id.tv_count))
        assertEquals("三违考试", result.text(R.id.tv_exam_type))
        // The five marks follow the paper's order from the comment above: right, wrong, wrong,
        // empty, right.
        val marks = listOf(R.drawable.item_exam_result_correct, R.drawable.item_exam_result_error, R.drawable.item_exam_result_error,
                R.drawable.item_exam_result_empty, R.drawable.item_exam_result_correct)
        marks.forEachIndexed { k, res ->
            assertEquals("cell ${k + 1}", res, shadowOf(row(result.list(), k).findViewById<android.view.View>(R.id.tv_number).background).createdFromResId)
        }

        // Cells 1, 2 and 3 are questions 15, 16 and 7; question 7's own answer shows as empty.
        for ((cell, answers) in listOf(1 to ("您的答案:AB" to "正确答案:ABC"), 2 to ("您的答案:对" to "正确答案:错"), 3 to ("您的答案:空" to "正确答案:A"))) {
            // next takes this tap's started intent off the queue, so each round sees only its own
            // analysis screen.
            tapRow(result.list(), cell)
            val analysis = next(QuesAnalysisActivity::class.java)
            // The counter is 1-based, so cell 1 reads "2/5".
            assertEquals("${cell + 1}/5", analysis.text(R.id.tv_total))
            until { analysis.text(R.id.tv_ll_right_answer) == answers.second }
            assertEquals(answers.first, analysis.text(R.id.tv_ll_your_answer))
        }
    }

    @Test
    fun countdownStopsAtZeroOnceThePaperIsSubmitted() {
        // With one second on the clock, the paper submits itself and the screen finishes.
        val exam = openPaper2(1)
        until { exam.isFinishing }
        // The main looper must report no next task, so the countdown did not schedule itself again
        // after reaching zero.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)   // no tick left
    }

    @Test
    fun aFailedSaveLeavesTheQuestionShown() {
        val exam = openPaper2(1200)
        exam.page(1)
        // The paper is closed on the server while the screen still shows page 1.
        call("exam/submitPaper", "userId" to 3, "examId" to 2, "examType" to 2)   // the save finds no open paper
        exam.choose(0)
        tap(exam.findViewById(R.id.btn_next_ques))
        // Passes once the options list is still shown after the failed save that next sends.
        until { exam.list().isShown }
    }

    @Test
    fun answerCardCountdownStopsWhenTheCardIsGone() {
        // The controller is kept so the lifecycle can be driven by hand; cardList is JSON of one
        // unanswered question, with 60 seconds on the clock.
        val card = Robolectric.buildActivity(AnswerCardActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
                AnswerCardActivity::class.java).putExtra("cardList", "{\"1\":false}").putExtra("time", 60)).setup()
        tap(card.get().findViewById(R.id.ll_back))
        card.pause().stop().destroy()
        // The time shown once the activity is destroyed must stay the same after three more
        // seconds of looper time.
        val shown = card.get().text(R.id.tv_time)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(shown, card.get().text(R.id.tv_time))
    }

    @Test
    fun aRowReusedFromAJoinedExamCanEnterAStartedOne() {
        loginAs("wangwu")
        // examType 2 lists the exams for this user's paper.
        val exams = start(OfficialExamActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), OfficialExamActivity::class.java).putExtra("examType", 2))
        until { exams.list().adapter?.itemCount == 1 }
        val adapter = exams.list().adapter as OfficialExamAdapter
        // row forces a bind while joinExam is true, so the next bind with false reuses that view
        // holder's state.
        adapter.data[0].joinExam = true; adapter.notifyDataSetChanged(); row(exams.list(), 0)
        adapter.data[0].joinExam = false; adapter.notifyDataSetChanged()
        // The reused row must enable the exam button again once joinExam is false.
        assertTrue(row(exams.list(), 0).findViewById<android.view.View>(R.id.btn_exam).isEnabled)
    }
}
