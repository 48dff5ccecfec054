/*
 * Builds one ViewPager page per question, holding a position counter, the HTML-rendered question
 * text, a type label and an option list run by DayQuesAdapter. Pages are inflated on demand in
 * instantiateItem and removed in destroyItem, and the returned view is itself the page key. The
 * option click handler keeps the selection in each option's checked flag and redraws the list.
 */
package com.yz.kxy.adapter

import android.content.Context
import android.os.Build
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.yz.kxy.R
import com.yz.kxy.model.QuesInfoItem

class ExamInfoAdapter(val context: Context, private val quesInfoItems: List<QuesInfoItem>) : PagerAdapter() {

    override fun getCount(): Int {
        return quesInfoItems.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View.inflate(container.context, R.layout.exam_ques_item, null)
        val tvQuesType: TextView = view.findViewById(R.id.tv_ques_type)
        val tvQuesCount: TextView = view.findViewById(R.id.tv_ques_count)
        val tvQuesInfo: TextView = view.findViewById(R.id.tv_ques_info)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)

        val item = quesInfoItems[position]
        // Position is zero-based, so the first of ten questions shows 1/10.
        tvQuesCount.text = (position + 1).toString() + "/" + quesInfoItems.size
        // API 24 and later use the flags overload, while older versions use the single-argument
        // form.
        val quesInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(item.quesInfo, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(item.quesInfo)
        }
        tvQuesInfo.text = quesInfo

        val dayQuesAdapter = DayQuesAdapter(item.quesType)
        recyclerView.adapter = dayQuesAdapter
        // This position is the tapped option's index, shadowing the page position.
        dayQuesAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as QuesInfoItem.OptionsBeansBean
            // Types 1 and 3 allow one choice, clearing every option before marking the tapped one,
            // while type 2 toggles only the tapped option.
            if (item?.quesType == 1) {
                adapter.data.forEach { (it as QuesInfoItem.OptionsBeansBean).checked = false }
                bean.checked = true

            } else if (item?.quesType == 2) {
                bean.checked = !bean.checked
            } else if (item?.quesType == 3) {
                adapter.data.forEach { (it as QuesInfoItem.OptionsBeansBean).checked = false }
                bean.checked = true
            }
            dayQuesAdapter.notifyDataSetChanged()
        }

        item.optionsBeans?.let { dayQuesAdapter.data.addAll(it) }
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Only types 1 and 2 get a label, and other types keep the layout's text.
        when (item.quesType) {
            1 -> tvQuesType.text = "单选题"
            2 -> tvQuesType.text = "多选题"
        }
        // An empty click listener makes the page clickable, so taps on its background are consumed
        // by the page.
        view.setOnClickListener { }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
