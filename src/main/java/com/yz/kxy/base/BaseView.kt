/*
 * Screen contract: loading on and off, an error code with its message, or data.
 */
package com.yz.kxy.base

interface BaseView<T> {
    fun showLoading()

    fun dismissLoading()

    fun showError(code: Int, msg: String)

    fun showData(t: T)
}
