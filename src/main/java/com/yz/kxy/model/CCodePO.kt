package com.yz.kxy.model

/**
 * 省市区模型
 *
 * @property code 省编码
 * @property name 省名称
 * @property children 市集合
 */
data class CCodePO (
    val code : String,
    val name: String,
    val children: List<AddressInfoPO>)
