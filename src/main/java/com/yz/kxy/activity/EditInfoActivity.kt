/*
 * A single-field edit screen that changes the user's name, ID card number or mobile number. The
 * screen is chosen by the "editType" intent extra, and the field is prefilled from the "value"
 * extra. bindEvent sets the label, hint and starting text for the chosen kind. It also wires the
 * save button to the matching presenter call. The presenter then reports back through
 * showUpdateData, which closes the screen, or showUpdateError. If editType matches none of the
 * three constants, the labels stay unset and the save button gets no handler.
 */
package com.yz.kxy.activity

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity

import com.yz.kxy.R
import com.yz.kxy.constant.Constant
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.present.PEditInfoPresent
import com.yz.kxy.utils.bindExtra
import com.yz.kxy.utils.startToLogin

class EditInfoActivity : XActivity<PEditInfoPresent>() {

    /**
     * Compared against UserInfoActivity's CHANGE_* constants to pick which field this screen
     * edits.
     */
    private val editType: Int by bindExtra("editType")
    private val value: String by bindExtra("value")

    override fun getLayoutId() = R.layout.activity_edit_info

    override fun initData() {
    }

    override fun newP() = PEditInfoPresent()!!

    override fun bindEvent() {
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        // Only one branch runs, so the save button is bound to exactly one presenter method, and
        // that call always sends the current text of tv_value.
        if (editType == UserInfoActivity.CHANGE_NAME) {
            findViewById<TextView>(R.id.tv_label).text = "姓名"
            findViewById<EditText>(R.id.tv_value).hint = "请输入姓名"
            findViewById<EditText>(R.id.tv_value).setText(value)
            findViewById<TextView>(R.id.tv_save).clickWithTrigger {
                // isBlank rejects both empty and whitespace-only input; for example, "   " shows
                // the toast and returns before the presenter is called. Non-blank text is sent as
                // typed, surrounding spaces included.
                if (findViewById<EditText>(R.id.tv_value).text.toString().isBlank()) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show()
                    return@clickWithTrigger
                }
                p.saveUserRealname(context,findViewById<EditText>(R.id.tv_value).text.toString())
            }
        } else if(editType == UserInfoActivity.CHANGE_IDCARD){
            findViewById<TextView>(R.id.tv_label).text = "身份证号"
            findViewById<EditText>(R.id.tv_value).hint = "请输入身份证号"
            findViewById<EditText>(R.id.tv_value).setText(value)
            findViewById<TextView>(R.id.tv_save).clickWithTrigger {
                if (findViewById<EditText>(R.id.tv_value).text.toString().isBlank()) {
                    Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show()
                    return@clickWithTrigger
                }
                p.editIdentityCard(context,findViewById<EditText>(R.id.tv_value).text.toString())
            }
        }else if(editType == UserInfoActivity.CHANGE_PHONE){
            findViewById<TextView>(R.id.tv_label).text = "手机号"
            findViewById<EditText>(R.id.tv_value).hint = "请输入手机号"
            findViewById<EditText>(R.id.tv_value).setText(value)
            findViewById<TextView>(R.id.tv_save).clickWithTrigger {
                if (findViewById<EditText>(R.id.tv_value).text.toString().isBlank()) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                    return@clickWithTrigger
                }
                p.editMobile(context,findViewById<EditText>(R.id.tv_value).text.toString())
            }
        }
    }

    /**
     * Success callback from the presenter; it closes the screen without reading the response.
     */
    fun showUpdateData(data: BaseResponse<Any>?) {
        finish()
    }

    /**
     * A null errMsg appears as "null" in the toast because of Kotlin string templating. On a token
     * error the login screen is started as well, while this activity stays open.
     */
    fun showUpdateError(errCode: Int, errMsg: String?) {
        Toast.makeText(this, "保存失败:$errMsg", Toast.LENGTH_SHORT).show()
        if (errCode == Constant.TOKEN_ERROR_CODE) {
            startToLogin(this)
        }
    }
}
