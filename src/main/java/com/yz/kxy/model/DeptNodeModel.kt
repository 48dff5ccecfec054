package com.yz.kxy.model

/**
 * A department in the tree; parentId 0 marks a top-level department.
 */
class DeptNodeModel(id: Int, parentId: Int, name: String?) : Node<Int>() {
    override val _id: Int = id
    override val _parentId: Int = parentId
    override val _label: String? = name
}
