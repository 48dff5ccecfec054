/*
 * Login screen: the login button checks that both fields are non-blank and hands the credentials
 * on, and the button's animation stays active until a result arrives. The result comes back
 * through showData or showError. On success, showData stores the token, tenantId and userId in
 * SharedPref, then opens MainActivity and closes this screen. The forget-password link opens a
 * PopupDialog whose confirm action asks for CALL_PHONE and then dials the number shown in the
 * dialog.
 */
package com.yz.kxy.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Toast

import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.mvp.XActivity

import com.yz.kxy.R
import com.yz.kxy.base.BaseView
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.LoginModel
import com.yz.kxy.present.PLoginPresent
import com.yz.kxy.weight.PopupDialog

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : XActivity<PLoginPresent>(), BaseView<LoginModel> {
    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun newP(): PLoginPresent = PLoginPresent()

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initData() {

    }

    /**
     * Kept as a field so the confirm listener, which runs after create returns, can read the
     * dialog's message view.
     */
    var popupDialog: PopupDialog? = null

    override fun initEvent() {
        btn_login.clickWithTrigger {
            // Every path out of this block must end in revertAnimation: here for blank input, or
            // later in showError or showData.
            btn_login.startAnimation {
                val account = et_username.text.toString()
                val password = et_password.text.toString()
                // isBlank rejects whitespace-only input too, so "   " counts as empty.
                if (account.isBlank() || password.isBlank()) {
                    Toast.makeText(this, "用户名与密码不能为空", Toast.LENGTH_SHORT).show()
                    btn_login.revertAnimation()
                    return@startAnimation
                }
                p.login(context, account, password)
            }
        }

        tv_forget_pwd.clickWithTrigger {
            popupDialog = PopupDialog.create(this, "联系工作人员修改密码", "0123-4567890",
                    "一键拨打", View.OnClickListener {
                btn_login.apply {
                    rxPermissions.request(android.Manifest.permission.CALL_PHONE).subscribe {
                        if (it) {
                            // The number dialed is read back from the dialog's message text, so
                            // changing that text changes the number called.
                            val phone = popupDialog?.msg?.text.toString()
                            if (phone.isNotBlank()) {
                                callPhone(phone)

                            }
                        }
                    }
                }
            }, "取消", false, View.OnClickListener {

            }, false, true, false)


            popupDialog?.msg?.textSize=20f
            popupDialog?.msg?.setTextColor(Color.parseColor("#02A8F4"))
            popupDialog?.show()
        }
    }

    /**
     * ACTION_CALL places the call directly, which needs CALL_PHONE; that is why the dialog
     * requests the permission first.
     */
    internal fun callPhone(phone: String) {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:" + phone)
        startActivity(intent)
    }

    override fun showError(code: Int, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        btn_login.revertAnimation()
    }

    override fun showData(t: LoginModel) {
        // MainActivity reads "userId" back from SharedPref for attendance check-in, with -1 as its
        // default.
        SharedPref.getInstance(this).putString("token", t.token)
        SharedPref.getInstance(this).putInt("tenantId", t.tenantId)
        SharedPref.getInstance(this).putInt("userId", t.userId)

        // Opening MainActivity and finishing waits for the revert callback; finish keeps the login
        // screen off the back stack.
        btn_login.revertAnimation({
            startActivity<MainActivity>()
            this@LoginActivity.finish()
        })

    }
}
