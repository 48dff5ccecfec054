/*
 * Shows the user's saved items as four swipeable tabs, each page backed by its own fragment.
 * initData builds the fragment list and a title list in the same order, gives both to a pager
 * adapter, and then links the tab strip to the pager, which takes each tab's label from
 * getPageTitle.
 */
package com.yz.kxy.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup

import cn.droidlover.xdroidmvp.mvp.XActivity

import com.yz.kxy.R
import com.yz.kxy.fragment.MyCollActionFragment
import com.yz.kxy.fragment.MyCollExamFragment
import com.yz.kxy.fragment.MyCollNewsFragment
import com.yz.kxy.fragment.MyCollStudyFragment
import com.yz.kxy.present.PMyCollPresent

import kotlinx.android.synthetic.main.activity_my_coll.*

/**
 * Description: 我的收藏
 */
class MyCollActivity: XActivity<PMyCollPresent>() {
    override fun initView() {
        super.initView()
        tv_title.text = "我的收藏"
        ll_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        var list = ArrayList<Fragment>()
        list.add(MyCollNewsFragment())
        list.add(MyCollStudyFragment())
        list.add(MyCollExamFragment())
        list.add(MyCollActionFragment())

        val items = listOf("新闻", "学习", "考试", "活动")
        // With a limit of 4 and only 4 pages, every page stays created beside the visible one, so
        // switching tabs does not rebuild any fragment.
        vp_content.offscreenPageLimit = list.size

        vp_content.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int) = list[position]

            override fun getCount() = list.size

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
            }

            // items and list share positions 0 to 3, so both lists must keep the same length and
            // order.
            override fun getPageTitle(position: Int): CharSequence? {
                return items[position]
            }
        }
        // This runs after the adapter is set, so the tab strip can read the page titles from it.
        slidingTabLayout.setViewPager(vp_content)
    }

    override fun newP(): PMyCollPresent? {
        return PMyCollPresent()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_coll
    }
}
