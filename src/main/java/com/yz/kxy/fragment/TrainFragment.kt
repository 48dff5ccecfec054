/*
 * Switches between two child tabs in one container, adding each to the child fragment manager once
 * and afterwards only hiding or showing it. onActivityCreated gathers both tabs, shows the first,
 * and wires the two labels so that a tap restyles them and passes its index to changeFragment.
 * preFragment carries the shown tab from one changeFragment call to the next, so each call knows
 * which one to hide.
 */
package com.yz.kxy.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yz.kxy.R
import com.yz.kxy.ext.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_train.view.*
import java.util.ArrayList

class TrainFragment:  Fragment() {
    /**
     * Index 0 is the first tab and 1 the second, and the list must be filled before changeFragment
     * runs.
     */
    private var mFragments = ArrayList<Fragment>()
    private var preFragment: Fragment? = null
    private var currntPosition = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_train,container,false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // After a recreation the restored tabs are reused, so no second copy is added over them,
        // and a restored second tab is hidden when the first one is shown.
        val restored = childFragmentManager.fragments
        mFragments.add(restored.firstOrNull { it is MSJXFragment } ?: MSJXFragment())
        mFragments.add(restored.firstOrNull { it is KXYJFragment } ?: KXYJFragment())
        preFragment = mFragments[1].takeIf { it.isAdded }
        changeFragment(0)
        // Each tap marks its own label as checked and the other as normal before switching.
        view!!.tv_msjx.clickWithTrigger {
            view!!.tv_msjx.setBackgroundResource(R.drawable.home_news_cate_checked)
            view!!.tv_msjx.setTextColor(Color.parseColor("#ffffff"))
            view!!.tv_kxyj.setBackgroundResource(R.drawable.home_dangjian_cate_normal)
            view!!.tv_kxyj.setTextColor(Color.parseColor("#333333"))
            changeFragment(0)
        }

        view!!.tv_kxyj.clickWithTrigger {
            view!!.tv_msjx.setBackgroundResource(R.drawable.home_news_cate_normal)
            view!!.tv_msjx.setTextColor(Color.parseColor("#333333"))
            view!!.tv_kxyj.setBackgroundResource(R.drawable.home_dangjian_cate_checked)
            view!!.tv_kxyj.setTextColor(Color.parseColor("#ffffff"))
            changeFragment(1)
        }

    }

    /**
     * Example: the first call with 0 adds tab 0 to fl_content, a tap on the second label hides tab
     * 0 and adds tab 1, and a later tap on the first label hides tab 1 and shows tab 0. Repeating
     * the shown index stages nothing but still commits.
     */
    private fun changeFragment(position: Int) {
        currntPosition = position
        val fragment: Fragment = mFragments[position]
        val transaction = childFragmentManager.beginTransaction()
        if (fragment != preFragment) {
            if (fragment.isAdded) {
                // preFragment is null only on the first call, and then only when no restored tab is to
                // be hidden.
                if (preFragment!=null){
                    transaction.hide(preFragment!!)
                }
                transaction.show(fragment)
            } else {
                if (preFragment!=null){
                    transaction.hide(preFragment!!)
                }
                transaction.add(R.id.fl_content, fragment)
            }
        }
        preFragment = fragment
        transaction.commit()
    }
}
