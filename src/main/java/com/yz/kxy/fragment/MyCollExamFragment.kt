/*
 * Shows how many collected questions the user has in each of five exam categories and opens the
 * matching collected-question list when a row is tapped. Each lazy resume asks the presenter for
 * the counts. showData takes a map of five numeric entries, writes each as a label and caches it
 * as an Int. Each row's click handler checks its cached count first, so a category with no
 * questions shows a toast instead of opening an empty screen.
 */
package com.yz.kxy.fragment

import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.droidlover.xdroidmvp.mvp.XLazyFragment

import com.yz.kxy.R
import com.yz.kxy.activity.ExerciseCollQuesActivity
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.present.PMyCollExamPresent

import kotlinx.android.synthetic.main.fragment_my_coll_exam.*

import org.jetbrains.anko.find
import org.jetbrains.anko.support.v4.startActivity

/**
 * Five parallel groups (label, cached count, clickable row) share one pattern, keyed ZS, MN, SW,
 * MR and BK.
 */
class MyCollExamFragment : XLazyFragment<PMyCollExamPresent>() {

    /**
     * The counts are fetched on every lazy resume, not once in initData, which is empty, so each
     * return to the fragment re-reads them.
     */
    override fun onResumeLazy() {
        super.onResumeLazy()
        p.getExamCount(context)
    }

    /**
     * The labels are found in bindUI. They stay null until then, or if an id is missing from the
     * layout, and showData's ?. calls then skip that label.
     */
    private var tvZsksCount: TextView? = null
    private var tvMnksCount: TextView? = null
    private var tvSwksCount: TextView? = null
    private var tvMrytCount: TextView? = null
    private var tvBktkCount: TextView? = null

    override fun bindUI(rootView: View?) {
        super.bindUI(rootView)
        tvZsksCount = rootView?.find<TextView>(R.id.tv_zsks_count)
        tvMnksCount = rootView?.find<TextView>(R.id.tv_mnks_count)
        tvSwksCount = rootView?.find<TextView>(R.id.tv_swks_count)
        tvMrytCount = rootView?.find<TextView>(R.id.tv_mryt_count)
        tvBktkCount = rootView?.find<TextView>(R.id.tv_bktk_count)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_coll_exam
    }

    override fun newP() = PMyCollExamPresent()

    override fun bindEvent() {
        // Opens the list only when the cached count is positive; zero or a negative value shows a
        // toast and returns from the lambda.
        ll_zsks.clickWithTrigger {
            if (integerZS <= 0) {
                Toast.makeText(
                        requireActivity(),
                        "没有收藏列表",
                        Toast.LENGTH_SHORT
                ).show()
                return@clickWithTrigger
            }
            // examType runs from 1 to 5 in row order: ZS=1, MN=2, SW=3, MR=4, BK=5.
            startActivity<ExerciseCollQuesActivity>("examType" to 1)
        }
        ll_mnks.clickWithTrigger {
            if (integerMN <= 0) {
                Toast.makeText(
                        requireActivity(),
                        "没有收藏列表",
                        Toast.LENGTH_SHORT
                ).show()
                return@clickWithTrigger
            }
            startActivity<ExerciseCollQuesActivity>("examType" to 2)
        }
        ll_swks.clickWithTrigger {
            if (integerSW <= 0) {
                Toast.makeText(
                        requireActivity(),
                        "没有收藏列表",
                        Toast.LENGTH_SHORT
                ).show()
                return@clickWithTrigger
            }
            startActivity<ExerciseCollQuesActivity>("examType" to 3)
        }
        ll_mryt.clickWithTrigger {
            if (integerMR <= 0) {
                Toast.makeText(
                        requireActivity(),
                        "没有收藏列表",
                        Toast.LENGTH_SHORT
                ).show()
                return@clickWithTrigger
            }
            startActivity<ExerciseCollQuesActivity>("examType" to 4)
        }
        ll_bktk.clickWithTrigger {
            if (integerBK <= 0) {
                Toast.makeText(
                        requireActivity(),
                        "没有收藏列表",
                        Toast.LENGTH_SHORT
                ).show()
                return@clickWithTrigger
            }
            startActivity<ExerciseCollQuesActivity>("examType" to 5)
        }
    }

    override fun initData() {

    }

    /**
     * Cached counts start at 0, so every row shows the toast until showData has run at least once.
     */
    private var integerZS = 0
    private var integerMN = 0
    private var integerSW = 0
    private var integerMR = 0
    private var integerBK = 0
    /**
     * data must be non-null and hold all five keys as Double; a missing key or another numeric
     * type throws. Example: integerMN = 12.0 gives the label "12道" and stores 12.
     */
    fun showData(data: Map<String, Any>?) {
        tvZsksCount?.text = "${(data!!["integerZS"] as Double).toInt()}道"
        integerZS = (data!!["integerZS"] as Double).toInt()
        tvMnksCount?.text = "${(data!!["integerMN"] as Double).toInt()}道"
        integerMN = (data!!["integerMN"] as Double).toInt()
        tvSwksCount?.text = "${(data!!["integerSW"] as Double).toInt()}道"
        integerSW = (data!!["integerSW"] as Double).toInt()
        tvMrytCount?.text = "${(data!!["integerMR"] as Double).toInt()}道"
        integerMR = (data!!["integerMR"] as Double).toInt()
        tvBktkCount?.text = "${(data!!["integerBK"] as Double).toInt()}道"
        integerBK = (data!!["integerBK"] as Double).toInt()
    }

    fun showError(errCode: Int, errMsg: String?) {

    }


}
