package com.yz.kxy.model

import com.contrarywind.interfaces.IPickerViewData

/**
 * 地址模型
 *
 * @property code 编码
 * @property name 名称
 */
data class AddressInfoPO (
    val code: String,
    val name: String) : IPickerViewData {
    /**
     * The picker displays name; code is never shown.
     */
    override fun getPickerViewText(): String {
        return this.name
    }
}
