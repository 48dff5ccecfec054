package com.yz.kxy.model

/**
 * One node of a tree that is shown as an indented list. Subclasses give the id, the parent id and
 * the label; NodeHelper links parent and children from a flat list.
 */
abstract class Node<T> {
    abstract val _id: T
    abstract val _parentId: T
    abstract val _label: String?

    var parent: Node<*>? = null
    val children: MutableList<Node<*>> = ArrayList()
    /**
     * Whether the children are shown under this node.
     */
    var isExpand = false
    private var checked = false

    /**
     * 0 for a root, one more for each step down.
     */
    val level: Int
        get() = parent?.level?.plus(1) ?: 0

    val isRoot: Boolean
        get() = parent == null

    val isLeaf: Boolean
        get() = children.isEmpty()

    fun isChecked(): Boolean = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    /**
     * True when this node is the parent of dest.
     */
    fun parent(dest: Node<*>): Boolean = _id == dest._parentId

    /**
     * True when this node is a child of dest.
     */
    fun child(dest: Node<*>): Boolean = _parentId == dest._id
}
