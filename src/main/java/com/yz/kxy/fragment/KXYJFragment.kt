/*
 * Loads the training categories through the presenter when the lazy fragment initializes, then
 * builds one tab and one content page per category. bindUI finds the pager and the tab strip,
 * initData asks the presenter for the category list, and showCateData takes that list. It fills
 * titles and mFragments in the same order, attaches a state pager adapter to the pager and links
 * the sliding tab layout to it.
 */
package com.yz.kxy.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

import cn.droidlover.xdroidmvp.mvp.XLazyFragment

import com.flyco.tablayout.SlidingTabLayout
import com.yz.kxy.R
import com.yz.kxy.model.TrainCateListModel
import com.yz.kxy.present.PKxyjPresent

class KXYJFragment : XLazyFragment<PKxyjPresent>() {

    override fun newP(): PKxyjPresent? = PKxyjPresent()

    private var vpContent: ViewPager? = null
    private var slidingTabLayout: SlidingTabLayout? = null

    /**
     * Index i here is the page for the tab named titles[i], because getItem and getPageTitle read
     * the two lists by the same position.
     */
    private var mFragments = ArrayList<Fragment>()

    private var titles = ArrayList<String>()

    override fun bindUI(rootView: View?) {
        super.bindUI(rootView)
        vpContent = rootView?.findViewById(R.id.vp_kxyj_content)
        slidingTabLayout = rootView?.findViewById(R.id.sliding_tab_layout)
    }

    override fun initData() {
        getP().getCateList(context)
    }

    fun showCateData(list: List<TrainCateListModel>?) {
        if (!list.isNullOrEmpty()) {
            // One tab and one content page per category
            list.forEach {
                // Throws if a category has a null name.
                titles.add(it.name!!)
                mFragments.add(KxyjContentFragment.newInstance(it.id))
            }
            vpContent?.run {
                // Set to the page count, so with 5 categories every content fragment stays alive
                // while the user swipes between tabs.
                offscreenPageLimit = mFragments.size
                adapter = object :
                    FragmentStatePagerAdapter(childFragmentManager) {
                    override fun getItem(position: Int): Fragment = mFragments[position]

                    override fun getCount(): Int = mFragments.size

                    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                        super.destroyItem(container, position, obj)
                    }

                    override fun getPageTitle(position: Int): CharSequence? = titles[position]
                }
            }
            // Runs after the adapter is set, because the tab layout builds its tabs from the
            // adapter's count and page titles.
            slidingTabLayout?.setViewPager(vpContent)
        }
    }


    fun showCateError(errCode: Int, errMsg: String?) {
    }

    override fun getLayoutId(): Int = R.layout.fragment_kxyj


}
