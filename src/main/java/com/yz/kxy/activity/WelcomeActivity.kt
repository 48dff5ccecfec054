/*
 * Shows a fullscreen splash, then routes to the main screen when a login token is stored and to
 * the login screen otherwise. The route is chosen once in onCreate and is reached either by a
 * one-second delayed post on a shared Handler or at once through the skip label; both paths finish
 * the splash.
 */
package com.yz.kxy.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.widget.TextView
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.router.Router
import com.yz.kxy.R
import com.yz.kxy.ext.clickWithTrigger
import org.jetbrains.anko.startActivity

class WelcomeActivity : AppCompatActivity() {
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fullscreen flags are set before the content view is inflated so the splash is laid out
        // without the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // A saved token means the user is already logged in
        val token = SharedPref.getInstance(this@WelcomeActivity).getString("token", "")
        // A null, empty or whitespace-only token, such as "  ", counts as not logged in.
        if (token == null || token.isBlank()) {
            startLoginActivity()
        } else {
            startMainActivity();
        }

        findViewById<TextView>(R.id.tv_jump).clickWithTrigger {

            if (token == null || token.isBlank()) {
                Router.newIntent(this@WelcomeActivity).to(LoginActivity::class.java).launch()
                finish()
            } else {
                Router.newIntent(this@WelcomeActivity).to(MainActivity::class.java).launch()
                finish()
            }
        }

    }

    private fun startMainActivity() {
        mHandler.postDelayed({
            val intent = Intent()
            intent.setClass(this@WelcomeActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }, 1000)
    }

    private fun startLoginActivity() {
        mHandler.postDelayed({
            startActivity<LoginActivity>()
            finish()
        }, 1000)
    }


    /**
     * Clearing every queued message stops a pending delayed launch from opening a second screen
     * after the splash is gone, for example after the skip label was tapped.
     */
    override fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
