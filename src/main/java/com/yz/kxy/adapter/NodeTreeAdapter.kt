package com.yz.kxy.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.yz.kxy.R
import com.yz.kxy.model.Node
import java.util.LinkedList

/**
 * Shows the department tree as an indented list. data holds the visible rows in display order and
 * is kept by reference, so the caller may fill it later and notify.
 * Tapping a row with children opens or closes it; tapping a leaf or a check box checks that
 * department. With multiSelect false only one department is checked at a time.
 */
class NodeTreeAdapter(private val context: Activity, listView: ListView,
                      private val data: LinkedList<Node<*>>, private val multiSelect: Boolean) : BaseAdapter() {

    private var selectDeptListener: SelectDeptListener? = null

    init {
        listView.setOnItemClickListener { _, _, position, _ ->
            val node = data[position]
            if (node.isLeaf) {
                select(node)
            } else {
                expandOrCollapse(position)
            }
        }
    }

    fun setSelectDeptListener(l: SelectDeptListener) {
        selectDeptListener = l
    }

    private fun select(node: Node<*>) {
        if (multiSelect && node.isChecked()) {
            node.setChecked(false)
        } else {
            if (!multiSelect) {
                uncheckAll(data.filter { it.isRoot })
            }
            node.setChecked(true)
            @Suppress("UNCHECKED_CAST")
            selectDeptListener?.onSelectDept(node as Node<Int>)
        }
        notifyDataSetChanged()
    }

    // Hidden rows are not in data, so the whole tree is walked from the roots.
    private fun uncheckAll(nodes: List<Node<*>>) {
        nodes.forEach {
            it.setChecked(false)
            uncheckAll(it.children)
        }
    }

    private fun expandOrCollapse(position: Int) {
        val node = data[position]
        if (node.isExpand) {
            while (position + 1 < data.size && data[position + 1].level > node.level) {
                data.removeAt(position + 1)
            }
        } else {
            data.addAll(position + 1, visibleChildren(node))
        }
        node.isExpand = !node.isExpand
        notifyDataSetChanged()
    }

    private fun visibleChildren(node: Node<*>): List<Node<*>> {
        val rows = ArrayList<Node<*>>()
        node.children.forEach {
            rows.add(it)
            if (it.isExpand) {
                rows.addAll(visibleChildren(it))
            }
        }
        return rows
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): Any = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: View.inflate(context, R.layout.item_node_tree, null)
        val node = data[position]
        val density = context.resources.displayMetrics.density
        view.setPadding(((16 + node.level * 20) * density).toInt(), view.paddingTop, view.paddingRight, view.paddingBottom)
        val arrow = view.findViewById<TextView>(R.id.tv_node_arrow)
        arrow.visibility = if (node.isLeaf) View.INVISIBLE else View.VISIBLE
        arrow.text = if (node.isExpand) "▼" else "▶"
        view.findViewById<TextView>(R.id.tv_node_label).text = node._label
        val check = view.findViewById<CheckBox>(R.id.cb_node_check)
        check.isChecked = node.isChecked()
        check.setOnClickListener { select(node) }
        return view
    }

    interface SelectDeptListener {
        fun onSelectDept(node: Node<Int>?)
    }
}
