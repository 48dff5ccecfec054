/*
 * Checks WelcomeActivity's timed start: with no saved token it opens login, with any token it
 * opens main, and the skip view opens login at once. The main looper is advanced by fixed amounts
 * to find when the delayed start fires.
 */
package com.yz.kxy.start

import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.LoginActivity
import com.yz.kxy.activity.MainActivity
import com.yz.kxy.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(KxyTestRunner::class)
class SplashTest {
    @Test
    fun noSavedTokenOpensLoginAfterTheDelay() {
        val splash = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // 900 ms gives no start but 200 ms more (1100 in all) gives one, so the delay lies between
        // those two times.
        idle(900)
        assertNull(splash.started())
        idle(200)
        assertEquals(LoginActivity::class.java.name, splash.started()!!.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun savedTokenOpensMain() {
        // Only the presence of a token is tested; its value is never checked here.
        prefs().putString("token", "any")
        val splash = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        idle(1100)
        assertEquals(MainActivity::class.java.name, splash.started()!!.component!!.className)
    }

    /** Skip opens the next screen at once, and the delayed start no longer fires once it is gone. */
    @Test
    fun jumpSkipsTheWait() {
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        val splash = controller.get()
        splash.findViewById<android.view.View>(R.id.tv_jump).performClick()
        // The skip click starts its intent at once, with no looper time passing.
        assertEquals(LoginActivity::class.java.name, splash.started()!!.component!!.className)
        assertTrue(splash.isFinishing)
        // The activity is destroyed before its delay would have passed; the 2000 ms idle then
        // shows no second start fires.
        controller.pause().stop().destroy()
        idle(2000)
        assertNull(splash.started())
    }
}
