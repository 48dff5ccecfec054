/*
 * Holds a coded, named entry with a mutable list of CCodePO children.
 */
package com.yz.kxy.model

data class PCACodePO(
        val code: String,
        val name: String,
        val children: MutableList<CCodePO>
)
