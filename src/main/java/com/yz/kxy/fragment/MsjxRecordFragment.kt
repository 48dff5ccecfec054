/*
 * A lazy fragment that only inflates fragment_msjx_record and creates its presenter. initData is
 * empty, so it requests no data.
 */
package com.yz.kxy.fragment

import cn.droidlover.xdroidmvp.mvp.XLazyFragment
import com.yz.kxy.R
import com.yz.kxy.present.PMsjxRecordPresent

class MsjxRecordFragment : XLazyFragment<PMsjxRecordPresent>() {
    override fun newP(): PMsjxRecordPresent {
        return PMsjxRecordPresent()
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_msjx_record
    }

    override fun initData() {

    }
}
