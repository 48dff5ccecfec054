/*
 * Tests the training course flow: the course list on the train tab, the sign-up detail screen, the
 * result screen after signing up, sharing, and collecting. isEntered asks the server directly
 * whether a user has entered a course, so outcomes are checked on the server as well as on screen.
 * Server state persists from test to test, so counts are checked relative to values read before
 * each action, and the collect test leaves the state as it found it.
 */
package com.yz.kxy.train

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.MainActivity
import com.yz.kxy.activity.SignUpDetailActivity
import com.yz.kxy.activity.SignUpResultActivity
import com.yz.kxy.fragment.MSJXFragment
import com.yz.kxy.fragment.TrainFragment
import com.yz.kxy.waitFor
import com.yz.kxy.loginAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Job 15: training courses — list, detail with sign-ups, sign up, result, share, collect. */
@RunWith(KxyTestRunner::class)
class CourseTest {

    /**
     * The server answers -1 when the user has not entered the course; any other number counts as
     * entered. The !! throws for a user missing from USER_IDS.
     */
    private fun isEntered(user: String, course: Int) =
        api(user, "train/isEntryCourseByUser", "trainId" to course, "userId" to USER_IDS[user]!!).asInt != -1

    @Test
    fun signUpFromTheCourseListThenASecondTimeIsRefused() {
        loginAs("lisi")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TextView>(R.id.rb_train).performClick()
        lateinit var list: RecyclerView
        // The course list sits in a child fragment of TrainFragment and fills asynchronously, so
        // the loop captures the list once two rows are bound.
        waitFor {
            val train = main.supportFragmentManager.fragments.first { it is TrainFragment }
            train.childFragmentManager.fragments.firstOrNull { it is MSJXFragment }?.view
                ?.findViewById<RecyclerView>(R.id.recycler_view)?.also { list = it }?.adapter?.itemCount == 2
        }
        assertEquals(listOf("综采工作面安全操作培训", "机电设备维护讲习"), list.texts(R.id.tv_title))

        // The first row's sign-up button starts the detail screen with that course's trainId, 1.
        list.row(0).findViewById<TextView>(R.id.tv_msjx_sign_up).tap()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(1, open.getIntExtra("trainId", -1))
        // The controller is kept so the detail can be paused and resumed after signing up.
        val ctl = Robolectric.buildActivity(SignUpDetailActivity::class.java, open).setup()
        val detail = ctl.get()
        waitFor { detail.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        assertEquals("安全培训中心201", detail.findViewById<TextView>(R.id.tv_course_address).text.toString())
        val before = detail.findViewById<TextView>(R.id.tv_cat_num).text.toString().toInt()
        // Read before signing up: if the user was already entered, the count must stay the same
        // rather than grow by one.
        val wasIn = isEntered("lisi", 1)

        detail.findViewById<TextView>(R.id.tv_to_sign_up).tap()
        waitFor { shadowOf(detail).peekNextStartedActivity() != null }
        val result = start<SignUpResultActivity>(shadowOf(detail).nextStartedActivity)
        assertEquals("报名成功", result.findViewById<TextView>(R.id.tv_sign_up).text.toString())

        // Pausing and resuming makes the detail screen reload, picking up the new count and
        // sign-up list.
        ctl.pause().resume()
        val signUps = detail.findViewById<RecyclerView>(R.id.recycler_view)
        // For example, a count of 3 before and a user not yet entered means waiting for 4.
        waitFor { detail.findViewById<TextView>(R.id.tv_cat_num).text.toString().toInt() == before + (if (wasIn) 0 else 1) }
        waitFor { signUps.adapter != null }
        assertTrue(signUps.texts(R.id.tv_sign_up_name).contains("李四"))

        // Clearing old toasts lets the wait below see only the toast from this second tap.
        ShadowToast.reset()
        detail.findViewById<TextView>(R.id.tv_to_sign_up).tap()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("您已经报名成功", ShadowToast.getTextOfLatestToast())
        // A refused second sign-up starts no result screen.
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun signingUpForAClosedCourseShowsTheFailedResult() {
        loginAs("wangwu")
        // Course 2 is expected to refuse sign-ups, so the result screen shows the failed text.
        val detail = start<SignUpDetailActivity>(Intent().putExtra("trainId", 2))
        waitFor { detail.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
        detail.findViewById<TextView>(R.id.tv_to_sign_up).tap()
        waitFor { shadowOf(detail).peekNextStartedActivity() != null }
        val result = start<SignUpResultActivity>(shadowOf(detail).nextStartedActivity)
        assertEquals("报名失败", result.findViewById<TextView>(R.id.tv_sign_up).text.toString())
        // The server confirms the refused sign-up was not recorded.
        assertTrue(!isEntered("wangwu", 2))
    }

    @Test
    fun shareHandsTheLinkToAChooserAndCollectThenCancel() {
        loginAs("wangwu")
        // Only create runs here, so the collect icon's first background can be read before start
        // and resume.
        val ctl = Robolectric.buildActivity(SignUpDetailActivity::class.java, Intent().putExtra("trainId", 1)).create()
        val coll = ctl.get().findViewById<View>(R.id.iv_coll)
        val unknown = coll.background // taken before any reply can set the collect state
        val detail = ctl.start().postCreate(null).resume().visible().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }

        detail.findViewById<View>(R.id.iv_share).tap()
        // Item 2 of the share dialog is expected to send the link through a system chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        val chooser = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(detail.getString(R.string.share_url)))

        // -1 from the collect query for user 3, item 1, type 4 means not collected.
        val collected = { api("wangwu", "user/isCollect", "userId" to 3, "idInfo" to 1, "type" to 4).asInt }
        // Waits until a server reply has set the icon, so the collect state is known before
        // toggling.
        waitFor { coll.background !== unknown }
        // Two taps flip the state and then flip it back, so the server ends as it began.
        val before = collected() != -1 // other tests may have collected it already
        coll.tap()
        waitFor { (collected() != -1) != before }
        coll.tap()
        waitFor { (collected() != -1) == before }
    }
}
