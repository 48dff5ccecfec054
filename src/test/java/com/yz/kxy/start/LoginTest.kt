/*
 * Tests the login screen against the test server. JUnit makes a new test instance for each test,
 * so each test gets a freshly built LoginActivity and its button. submit fills both fields, taps
 * the button and idles a second for the reply. A success is checked on the activity started and on
 * the token, tenantId and userId saved in prefs. A failure is checked on its toast, on the button
 * coming back enabled, on nothing started and on the token left empty.
 */
package com.yz.kxy.start

import android.Manifest
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.yz.kxy.KxyTestRunner
import com.yz.kxy.R
import com.yz.kxy.activity.LoginActivity
import com.yz.kxy.activity.MainActivity
import com.yz.kxy.waitFor
import com.yz.kxy.weight.loadingbutton.customViews.CircularProgressButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(KxyTestRunner::class)
class LoginTest {
    private val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private val button = login.findViewById<CircularProgressButton>(R.id.btn_login)

    private fun submit(user: String, password: String) {
        login.findViewById<EditText>(R.id.et_username).setText(user)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        button.performClick()
        // One second of looper time lets the reply and the button's animation run.
        idle(1000)
    }

    @Test
    fun seededUserLogsInAndOpensMain() {
        submit("zhangsan", "123456")
        waitFor { login.isFinishing }
        assertEquals(MainActivity::class.java.name, login.started()!!.component!!.className)
        assertTrue(prefs().getString("token", "")!!.isNotBlank())
        // zhangsan is saved with tenantId 1 and userId 1.
        assertEquals(1, prefs().getInt("tenantId", -1))
        assertEquals(1, prefs().getInt("userId", -1))
    }

    @Test
    fun blankFieldIsRefusedWithoutRequest() {
        // A password of one space is blank, so the screen refuses it before any request.
        submit("zhangsan", " ")
        assertEquals("用户名与密码不能为空", ShadowToast.getTextOfLatestToast())
        // A sent request would bring back the server's refusal as a second toast.
        Thread.sleep(300)
        // The sleep lets a request on another thread come back before the looper runs its
        // callbacks.
        idle(1000)
        assertEquals(1, ShadowToast.shownToastCount())
        assertTrue(button.isEnabled)
        assertNull(login.started())
        assertEquals("", prefs().getString("token", ""))
    }

    /** ViseHttp hands the server's non-200 reply to onFail with its message. */
    @Test
    fun wrongPasswordShowsServerMessageAndButtonComesBack() {
        submit("zhangsan", "654321")
        // Waits for any toast first, then requires it to be the server's message.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        idle(1000)
        assertTrue(button.isEnabled)
        assertFalse(login.isFinishing)
        assertEquals("", prefs().getString("token", ""))
    }

    @Test
    fun forgotPasswordDialogDialsTheNumber() {
        // CALL_PHONE is granted so the confirm tap can start the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        login.findViewById<TextView>(R.id.tv_forget_pwd).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val number = dialog.findViewById<TextView>(R.id.tv_popup_msg).text.toString()
        assertEquals("0123-4567890", number)
        dialog.findViewById<TextView>(R.id.tv_popup_confirm).performClick()
        idle(100)
        val call = login.started()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        // The call goes to exactly the number the dialog showed, with the tel: scheme.
        assertEquals("tel:$number", call.data.toString())
        assertFalse(dialog.isShowing)
    }
}
