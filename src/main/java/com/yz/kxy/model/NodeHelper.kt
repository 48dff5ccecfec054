package com.yz.kxy.model

object NodeHelper {

    /**
     * Links every node to its parent and children, then returns the roots, each followed
     * depth-first by its descendants, which is the order the tree is shown in. A node whose parent
     * is not in the list counts as a root. Every node comes back expanded, since all are listed.
     */
    fun sortNodes(nodes: ArrayList<Node<*>>): List<Node<*>> {
        for (node in nodes) {
            node.parent = null
            node.children.clear()
        }
        for (node in nodes) {
            for (other in nodes) {
                if (other !== node && other.child(node)) {
                    other.parent = node
                    node.children.add(other)
                }
            }
        }
        val result = ArrayList<Node<*>>()
        nodes.filter { it.isRoot }.forEach { addNode(result, it) }
        return result
    }

    private fun addNode(result: MutableList<Node<*>>, node: Node<*>) {
        node.isExpand = true
        result.add(node)
        node.children.forEach { addNode(result, it) }
    }
}
