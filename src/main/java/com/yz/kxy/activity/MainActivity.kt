/*
 * Hosts five tab fragments in a single container and switches between them by hiding and showing,
 * so each fragment is added once and then kept. A RadioGroup drives four of the tabs. The centre
 * exam button sits outside the group: it clears the radio buttons itself and shows index 2, and
 * centerIsChecked and the exam icon track its state. The activity also receives the scan result
 * requested through HomeFragment and posts the scanned text with the stored userId to the
 * attendance endpoint. Requests are tagged with the activity so they are cancelled in onDestroy.
 */
package com.yz.kxy.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.cache.SharedPref
import cn.droidlover.xdroidmvp.http.ViseHttp
import cn.droidlover.xdroidmvp.http.callback.ACallback
import cn.droidlover.xdroidmvp.utils.StatusBarUtil
import cn.jzvd.Jzvd

import com.yz.kxy.R
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.fragment.ExamFragment
import com.yz.kxy.fragment.HomeFragment
import com.yz.kxy.fragment.MeFragment
import com.yz.kxy.fragment.NewsFragment
import com.yz.kxy.fragment.TrainFragment

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), View.OnClickListener {

    // List order fixes the indices passed to changeFragment: 0 home, 1 news, 2 exam, 3 train, 4
    // me.
    private val mFragments: ArrayList<Fragment> = arrayListOf()
    private var currntPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        StatusBarUtil.setRootViewFitsSystemWindows(this, true)//要求必须设置状态栏高度
        StatusBarUtil.setTranslucentStatus(this) //透明栏
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {//状态栏修改文字颜色 实现沉浸栏
            StatusBarUtil.setStatusBarColor(this, 0x55000000) //状态栏颜色
        }
        // The list must be filled before initTabs, because changeFragment indexes into it.
        initFragment()
        initTabs()
        initEvent()
    }

    private fun initTabs() {
        changeFragment(0)
    }

    private fun initFragment() {
        mFragments.add(HomeFragment())
        mFragments.add(NewsFragment())
        mFragments.add(ExamFragment())
        mFragments.add(TrainFragment())
        mFragments.add(MeFragment())
    }

    override fun onClick(v: View?) {

    }

    private var preFragment: Fragment? = null

    // Hides the previous fragment and then shows the target, or adds it on its first visit. For
    // example, going from 0 to 1 the first time hides home and adds news; going back to 0 hides
    // news and shows home. Picking the current position changes nothing and commits an empty
    // transaction.
    private fun changeFragment(position: Int) {
        currntPosition = position
        val fragment = mFragments[position]
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment != preFragment) {
            if (fragment.isAdded) {
                if (preFragment != null)
                    transaction.hide(preFragment!!)
                transaction.show(fragment)
            } else {
                if (preFragment != null)
                    transaction.hide(preFragment!!)
                transaction.add(R.id.home_activity_frag_container, fragment)
            }
        }
        // Updated even when the target is unchanged, so the next switch hides the right fragment.
        preFragment = fragment
        transaction.commit()
    }

    private var centerIsChecked: Boolean = false
    private fun initEvent() {
        // Any change in the radio group resets the exam icon and flag before switching tabs.
        rg_main.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            rb_exam.setImageDrawable(resources.getDrawable(R.mipmap.main_exam_normal))
            centerIsChecked = false
            when (checkedId) {
                R.id.rb_home -> if (!centerIsChecked)
                    changeFragment(0)
                R.id.rb_news -> if (!centerIsChecked)
                    changeFragment(1)
                R.id.rb_train -> if (!centerIsChecked)
                    changeFragment(3)
                R.id.rb_me -> if (!centerIsChecked)
                    changeFragment(4)
            }
        })
        // This fires the listener, which calls changeFragment(0) again; that call is a no-op
        // because initTabs already showed home.
        rg_main.check(R.id.rb_home)
        rb_exam.clickWithTrigger {
            rb_home.isChecked = false
            rb_news.isChecked = false
            rb_train.isChecked = false
            rb_me.isChecked = false
            // The exam button is not part of the group, so the four radio buttons are unchecked by
            // hand to show it as the only selection.
            centerIsChecked = true
            rb_exam.setImageDrawable(resources.getDrawable(R.mipmap.main_exam_checked))
            changeFragment(2)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scan is started by HomeFragment, but its result is delivered here, keyed by that
        // fragment's request code.
        if (requestCode == HomeFragment.REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                data?.apply {
                    val csData = this.getStringExtra("codedContent")
                    Toast.makeText(this@MainActivity, csData, Toast.LENGTH_SHORT).show()
                    if (csData.isNotBlank()) {
                        // Sends the stored userId, or "-1" if login never stored one, together
                        // with the scanned text as trainId.
                        ViseHttp.POST("train/trainAttendanceByUser").addParam("userId", SharedPref.getInstance(this@MainActivity).getInt("userId", -1).toString())
                                .addParam("trainId", csData).tag(this@MainActivity).request(object : ACallback<BaseResponse<Any>>() {
                                    override fun onSuccess(data: BaseResponse<Any>?) {
                                        // Only code 200 shows success; any other code returned
                                        // through onSuccess shows nothing.
                                        if (data != null && data.code == 200) {
                                            Toast.makeText(this@MainActivity, "签到成功", Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                    override fun onFail(errCode: Int, errMsg: String?) {
                                        Toast.makeText(this@MainActivity, "签到失败", Toast.LENGTH_SHORT).show()
                                    }
                                }, this@MainActivity)

                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the video player used the press itself, so the activity
        // is not closed.
        if (Jzvd.backPress()) { //全面屏手势返回与系统返回键的监听
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests tagged with this activity, such as the check-in, so their
        // callbacks don't run after destruction.
        ViseHttp.cancelTag(this)
    }

}
