/*
 * Presenter bound to MsjxRecordFragment through the XPresent type parameter.
 */
package com.yz.kxy.present

import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.fragment.MsjxRecordFragment

class PMsjxRecordPresent : XPresent<MsjxRecordFragment>() {

    public fun getRecordList() {

    }

}
