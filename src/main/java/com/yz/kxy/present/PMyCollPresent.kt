package com.yz.kxy.present

import cn.droidlover.xdroidmvp.mvp.XPresent

import com.yz.kxy.activity.MyCollActivity

/**
 * MyCollActivity only hosts the collection tabs; each tab's fragment loads its own list.
 */
class PMyCollPresent : XPresent<MyCollActivity>()
