/*
 * Shows the sign-up outcome screen chosen by the isSuccess boolean extra, with a back control that
 * closes it.
 */
package com.yz.kxy.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.yz.kxy.R

import kotlinx.android.synthetic.main.activity_sign_up_result.*

class SignUpResultActivity:AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_result)
        // Defaults to true, so a launch without the extra shows success.
        val isSuccess = intent.getBooleanExtra("isSuccess", true)
        if (isSuccess) {
            iv_sign_up.setImageResource(R.mipmap.sign_up_success)
            tv_sign_up.text="报名成功"
        } else {
            iv_sign_up.setImageResource(R.mipmap.sign_up_error)
            tv_sign_up.text="报名失败"
        }
        ll_back.setOnClickListener { finish() }
    }
}
