/*
 * Shows a tab per category with a page of content under each. initData asks the presenter for the
 * category list, and showCateData turns it into one KxyjContentFragment per category, titled with
 * the category's name. It then puts the fragments in a ViewPager and binds that pager to a
 * SlidingTabLayout. Errors are ignored, so on failure the pager stays empty.
 */
package com.yz.kxy.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.droidlover.xdroidmvp.mvp.XActivity

import com.flyco.tablayout.SlidingTabLayout
import com.yz.kxy.R
import com.yz.kxy.fragment.KxyjContentFragment
import com.yz.kxy.model.TrainCateListModel
import com.yz.kxy.present.PJzcmPresent

class JzcmActivity: XActivity<PJzcmPresent>(){
    /**
     * mFragments and titles are filled together, so the same index gives a page's fragment and its
     * tab title.
     */
    private var mFragments = ArrayList<Fragment>()
    private var titles = ArrayList<String>()
    override fun newP(): PJzcmPresent {
        return PJzcmPresent()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_jzcm
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "警钟长鸣"
    }

    override fun initData() {
        p.getCateList(this)
    }

    override fun bindEvent() {
        super.bindEvent()
        // 返回按钮点击
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
    fun showCateData(list: List<TrainCateListModel>?) {
        // A null or empty list leaves the pager without an adapter and the tabs unbound.
        if(list == null || list.isEmpty()) return
        // Each call appends to titles and mFragments without clearing them first.
        for (trainCateListModel in list) {
            // name is dereferenced with !!, so a category with a null name throws here.
            titles.add(trainCateListModel.name!!)
            mFragments.add(KxyjContentFragment.newInstance(trainCateListModel.id))
        }
        // The offscreen limit equals the page count, so every page stays alive while the user
        // moves between tabs. For example, with 4 categories the limit is 4.
        findViewById<ViewPager>(R.id.vp_content)?.offscreenPageLimit = mFragments.size
        findViewById<ViewPager>(R.id.vp_content)?.adapter = object :
                FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Returns the fragments already built in showCateData rather than creating new
                // ones.
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                super.destroyItem(container, position, item)
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }
        // The tabs are bound after the adapter is set, so they can take their text from
        // getPageTitle.
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout)?.setViewPager(findViewById<ViewPager>(R.id.vp_content))
    }
    fun showCateError(errCode: Int, errMsg: String?) {}
}
