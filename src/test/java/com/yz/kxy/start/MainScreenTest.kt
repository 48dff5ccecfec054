/*
 * Drives MainActivity under Robolectric to check its five bottom tabs, the Me tab's profile and
 * entry links, and how logout and a rejected token behave. The helpers treat every fragment placed
 * in the home container as a tab, and the one fragment not hidden as the tab on screen. A tab
 * switch is a click on its button, then 700 ms of main-looper time so the fragment change can run.
 * Started intents are read one at a time from the activity's queue, so tests drain earlier
 * launches before they check the intent a click produces.
 */
package com.yz.kxy.start

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.AchiRankingActivity
import com.yz.kxy.activity.ExamRecordActivity
import com.yz.kxy.activity.LoginActivity
import com.yz.kxy.activity.MainActivity
import com.yz.kxy.activity.MyCollActivity
import com.yz.kxy.activity.MyErrorQuesActivity
import com.yz.kxy.activity.TrainRecordActivity
import com.yz.kxy.activity.UserInfoActivity
import com.yz.kxy.fragment.ExamFragment
import com.yz.kxy.fragment.HomeFragment
import com.yz.kxy.fragment.MeFragment
import com.yz.kxy.fragment.NewsFragment
import com.yz.kxy.fragment.TrainFragment
import com.yz.kxy.waitFor
import com.yz.kxy.loginAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(KxyTestRunner::class)
class MainScreenTest {
    /**
     * setup() takes the activity through create, start, resume and visible, so its views and first
     * tab fragment exist when this returns.
     */
    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * single throws unless exactly one tab fragment is visible, so every call also asserts that
     * the activity hides all tabs but one.
     */
    private fun AppCompatActivity.shown(): Fragment =
            tabs().single { !it.isHidden }

    /**
     * Only fragments in the home container are counted, so other fragments on the manager do not
     * disturb the size checks.
     */
    private fun AppCompatActivity.tabs() = supportFragmentManager.fragments.filter { it.id == R.id.home_activity_frag_container }

    private fun AppCompatActivity.tab(id: Int): Fragment {
        // Clicks the tab's button by id; the switch itself is posted, which is why the looper is
        // advanced before reading the shown fragment.
        findViewById<View>(id).performClick()
        idle(700)
        return shown()
    }

    @Test
    fun fiveTabsShowTheirFragmentsAndKeepThem() {
        // A login is saved before the activity opens, so the tabs load data for that user.
        loginAs("lisi")
        val main = open()
        val home = main.shown()
        assertTrue(home is HomeFragment)
        // The view is kept so the later assertSame fails if returning to the tab rebuilt the
        // fragment's views.
        val homeView = home.view
        assertTrue(main.tab(R.id.rb_news) is NewsFragment)
        assertTrue(main.tab(R.id.rb_exam) is ExamFragment)
        assertTrue(main.tab(R.id.rb_train) is TrainFragment)
        val me = main.tab(R.id.rb_me)
        assertTrue(me is MeFragment)
        // Five fragments after visiting five tabs means one per tab, with none added twice.
        assertEquals(5, main.tabs().size)
        // Coming back finds the same fragment with the same views, not a new one.
        assertSame(home, main.tab(R.id.rb_home))
        assertSame(homeView, home.view)
        assertSame(me, main.tab(R.id.rb_me))
        // Switching back to tabs already visited added no further fragments.
        assertEquals(5, main.tabs().size)
    }

    @Test
    fun meTabShowsTheUserAndOpensEachEntry() {
        loginAs("lisi")
        val main = open()
        main.tab(R.id.rb_me)
        val name = main.findViewById<TextView>(R.id.tv_real_name)
        // The profile arrives from the server asynchronously, so the test waits until the name
        // view has text.
        waitFor { name.text.isNotEmpty() }
        assertEquals("李四", name.text.toString())
        assertEquals("采掘一队", main.findViewById<TextView>(R.id.tv_dept).text.toString())
        val portrait = main.findViewById<ImageView>(R.id.profile_image)
        // A ColorDrawable is treated as a placeholder, so the wait lasts until a loaded image
        // replaces it.
        waitFor { portrait.drawable != null && portrait.drawable !is android.graphics.drawable.ColorDrawable }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btn_logout).visibility)
        // Empties the queue of intents started so far, so each check below reads only the intent
        // its own click started.
        while (main.started() != null) Unit
        // Each entry view maps to the screen it must open; the intent is read right after each
        // click, so a click that starts nothing fails on the !!.
        mapOf(R.id.iv_edit to UserInfoActivity::class.java, R.id.ll_user_info to UserInfoActivity::class.java,
                R.id.ll_zjph to AchiRankingActivity::class.java, R.id.ll_cuoti to MyErrorQuesActivity::class.java,
                R.id.ll_coll to MyCollActivity::class.java, R.id.ll_ksjl to ExamRecordActivity::class.java,
                R.id.ll_pxjl to TrainRecordActivity::class.java).forEach { (id, screen) ->
            main.findViewById<View>(id).performClick()
            assertEquals(screen.name, main.started()!!.component!!.className)
        }
    }

    @Test
    fun logOutClearsTheLoginAndOpensLogin() {
        loginAs("wangwu")
        val main = open()
        main.tab(R.id.rb_me)
        // Drains earlier launches so the next intent read is the one the logout starts.
        while (main.started() != null) Unit
        main.findViewById<View>(R.id.btn_logout).performClick()
        // Logout waits for the server's reply, so the test polls until the activity finishes.
        waitFor { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, main.started()!!.component!!.className)
        // An empty default shows the token was removed or blanked, and a default of -1 shows
        // userId was removed.
        assertEquals("", prefs().getString("token", ""))
        assertEquals(-1, prefs().getInt("userId", -1))
    }

    /** A refused logout leaves the user logged in. */
    @Test
    fun refusedLogOutKeepsTheLogin() {
        // Overwriting userId with 99 after login makes the saved id disagree with the token, and
        // the test expects the server to refuse this logout.
        loginAs("lisi")
        prefs().putInt("userId", 99)
        val main = open()
        main.tab(R.id.rb_me)
        main.findViewById<View>(R.id.btn_logout).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "退出失败,请稍后再试" }
        // After a refused logout the activity stays open and a token is still saved.
        assertFalse(main.isFinishing)
        assertTrue(prefs().getString("token", "")!!.isNotBlank())
    }

    /** startToLogin: the saved login is cleared and login opens in a fresh task. */
    @Test
    fun tokenTheServerNoLongerKnowsLeadsToLogin() {
        // No login helper here: the saved token is one the server will not recognise.
        prefs().putString("token", "no-such-token")
        prefs().putInt("userId", 2)
        val main = open()
        main.tab(R.id.rb_me)
        // The token being cleared is the sign that the login redirect ran.
        waitFor { prefs().getString("token", "") == "" }
        var next: Intent? = main.started()
        // Skips any intents the activity started before the redirect until it reaches the one for
        // LoginActivity; null ends the loop.
        while (next != null && next.component?.className != LoginActivity::class.java.name) next = main.started()
        // Masking with both flags and comparing to both means each of NEW_TASK and CLEAR_TASK must
        // be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next!!.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertEquals(-1, prefs().getInt("userId", -1))
        // takeIf turns empty text into null, so this passes only when no name was shown for the
        // rejected login.
        assertNull(main.findViewById<TextView>(R.id.tv_real_name).text.takeIf { it.isNotEmpty() })
    }
}
