/*
 * A focusable bottom popup built through Builder: the builder's names become the rows of a list,
 * tapping a row flips its tick in the adapter's selectStates, and confirm walks those states to
 * report the ticked positions and names. Every builder setter must be called before build, because
 * the constructor reads the names, texts and listener once.
 */
package com.yz.kxy.weight.MultiSelectList

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.yz.kxy.R

/**
 * A bottom list of names that can be ticked one by one; confirm hands the ticked positions and
 * names to the listener, cancel just closes.
 */
class MultiSelectPopWindow private constructor(private val builder: Builder) :
        PopupWindow(View.inflate(builder.activity, R.layout.pop_multi_select, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    /**
     * The adapter gets the builder's names list itself, and selectStates is sized from it here, so
     * the list must not grow after build or drawing a row or confirming would index past the
     * states.
     */
    val adapter = MultiSelectAdapter(builder.activity, builder.names)

    init {
        // A background drawable together with isOutsideTouchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
        contentView.findViewById<TextView>(R.id.tv_multi_select_title).text = builder.titleText
        val cancel = contentView.findViewById<TextView>(R.id.tv_multi_select_cancel)
        cancel.text = builder.cancelText
        cancel.setOnClickListener { dismiss() }
        val confirm = contentView.findViewById<TextView>(R.id.tv_multi_select_confirm)
        confirm.text = builder.confirmText
        // Positions are collected in ascending order, and selectedList[k] is the name at
        // indexList[k]: ticking rows 0 and 2 of A, B, C gives [0, 2] and [A, C]. With nothing
        // ticked both lists are empty, not null.
        confirm.setOnClickListener {
            val indexList = ArrayList<Int>()
            val selectedList = ArrayList<String>()
            for (i in builder.names.indices) {
                if (adapter.selectStates[i]) {
                    indexList.add(i)
                    selectedList.add(builder.names[i])
                }
            }
            // The popup is dismissed before the listener is told.
            dismiss()
            builder.listener?.onClick(indexList, selectedList)
        }
        val listView = contentView.findViewById<ListView>(R.id.lv_multi_select)
        listView.adapter = adapter
        // A tap anywhere on the row toggles its state, and notifyDataSetChanged redraws the rows
        // so each CheckBox follows selectStates.
        listView.setOnItemClickListener { _, _, position, _ ->
            adapter.selectStates[position] = !adapter.selectStates[position]
            adapter.notifyDataSetChanged()
        }
    }

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    class Builder(val activity: Activity) {
        internal var names = ArrayList<String>()
        internal var listener: OnConfirmClickListener? = null
        /**
         * Default button texts are 取消 and 确定; the title starts empty.
         */
        internal var cancelText = "取消"
        internal var confirmText = "确定"
        internal var titleText = ""

        fun setNameArray(nameArray: ArrayList<String>): Builder = apply { names = nameArray }

        fun setConfirmListener(listener: OnConfirmClickListener): Builder = apply { this.listener = listener }

        fun setCancel(cancel: String): Builder = apply { cancelText = cancel }

        fun setConfirm(confirm: String): Builder = apply { confirmText = confirm }

        fun setTitle(title: String): Builder = apply { titleText = title }

        fun build(): MultiSelectPopWindow = MultiSelectPopWindow(this)
    }

    /**
     * One row per name; selectStates[i] tells whether row i is ticked.
     */
    class MultiSelectAdapter(private val activity: Activity, private val names: List<String>) : BaseAdapter() {
        /**
         * One false per name, so every row starts unticked.
         */
        val selectStates = ArrayList<Boolean>(names.map { false })

        override fun getCount(): Int = names.size

        override fun getItem(position: Int): Any = names[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: View.inflate(activity, R.layout.item_multi_select, null)
            view.findViewById<TextView>(R.id.tv_multi_select_name).text = names[position]
            // Set on every bind, because a reused convertView still shows the tick of the position
            // it was last drawn for.
            view.findViewById<CheckBox>(R.id.cb_multi_select).isChecked = selectStates[position]
            return view
        }
    }

    interface OnConfirmClickListener {
        fun onClick(indexList: ArrayList<Int>?, selectedList: ArrayList<String>?)
    }
}
