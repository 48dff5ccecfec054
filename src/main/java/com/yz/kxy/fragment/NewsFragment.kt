/*
 * Builds a tabbed news screen. initData asks the presenter for categories, and its callback
 * showCateListData creates one NewsListFragment per category, using the category name as the tab
 * title. Pages are served by a FragmentStatePagerAdapter on the child fragment manager. The
 * SlidingTabLayout is bound to the same ViewPager, so tabs and pages move together.
 */
package com.yz.kxy.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import cn.droidlover.xdroidmvp.mvp.XFragment

import com.flyco.tablayout.SlidingTabLayout
import com.yz.kxy.R
import com.yz.kxy.model.CategoryModel
import com.yz.kxy.present.PNewsPresent

class NewsFragment : XFragment<PNewsPresent>() {

    override fun initData() {
        p.getCateList(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }


    override fun newP(): PNewsPresent {
        return PNewsPresent()
    }

    fun showCateListData(cateList: List<CategoryModel>) {
        // With no categories, no adapter is set, so no tabs or pages appear.
        if (cateList.isNullOrEmpty()) {
            return
        }
        val fragments = ArrayList<Fragment>()
        val titles = ArrayList<String>()
        cateList.forEach {
            fragments.add(NewsListFragment.newInstance(it.id))
            // Throws if a category's name is null.
            titles.add(it.name!!)
        }
        // Sets the limit to the page count, so every created page is kept around the current one.
        // Example: with 4 categories, all 4 list fragments stay alive while swiping.
        view!!.findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = fragments.size
        view!!.findViewById<ViewPager>(R.id.vp_content).adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                super.destroyItem(container, position, obj)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // Must come after the adapter is set, because the tab layout reads the page count and
        // titles from it.
        view!!.findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(view!!.findViewById(R.id.vp_content))
    }

    private var rootView: View? = null

    override fun initView(view: View?) {
        rootView = view
    }
}
