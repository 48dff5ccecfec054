/*
 * Shows two training-record lists as swipeable tabs under a titled header whose back button closes
 * the screen. Both fragments are created up front and kept in a list that the anonymous pager
 * adapter indexes directly, while a parallel title list supplies each tab's label by the same
 * index.
 */
package com.yz.kxy.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.tablayout.SlidingTabLayout
import com.yz.kxy.R
import com.yz.kxy.fragment.KxyjRecordFragment
import com.yz.kxy.fragment.MsjxRecordFragment

class TrainRecordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_train_record)
        findViewById<TextView>(R.id.tv_title).text = "培训记录"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        val fragList = ArrayList<Fragment>()
        fragList.add(KxyjRecordFragment())
        fragList.add(MsjxRecordFragment())
        // Titles must stay in the same order and count as fragList, since getPageTitle uses the
        // pager position to index both lists.
        val titles = ArrayList<String>()
        titles.add("矿校远教")
        titles.add("名师讲习")

        val viewPager = findViewById<ViewPager>(R.id.vp_content)
        // With the limit equal to the page count (2), both pages stay attached, so switching tabs
        // does not rebuild either list.
        viewPager.offscreenPageLimit = fragList.size
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragList[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
            }

            override fun getCount(): Int {
                return fragList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }

        // The pager's tab layout reads page titles
        // from the adapter, so it is bound only after the adapter is set.
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(viewPager)
    }
}
