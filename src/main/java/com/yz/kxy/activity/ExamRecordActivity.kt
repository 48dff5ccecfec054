/*
 * Shows the exam record menu. Each of the three cards opens ExamRecordListActivity with an
 * "examType" extra of 1, 2 or 3, and the back row closes the screen. A presenter is created, but
 * initData loads nothing here.
 */
package com.yz.kxy.activity

import android.support.v7.widget.CardView
import android.widget.LinearLayout
import android.widget.TextView

import cn.droidlover.xdroidmvp.mvp.XActivity

import com.yz.kxy.R
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.present.PExamRecordListPresent

import org.jetbrains.anko.internals.AnkoInternals

class ExamRecordActivity : XActivity<PExamRecordListPresent>(){
    override fun newP(): PExamRecordListPresent {
        return PExamRecordListPresent()
    }

    override fun bindEvent() {
        // The number passed as examType is the only thing that differs between the three cards.
        // ExamRecordListActivity uses it both to pick its title and to request records.
        findViewById<CardView>(R.id.cv_official_exam).clickWithTrigger {
            AnkoInternals.internalStartActivity(this,ExamRecordListActivity::class.java, arrayOf<Pair<String,Int>>("examType" to 1))
        }
        findViewById<CardView>(R.id.cv_mock_exam).clickWithTrigger {
            AnkoInternals.internalStartActivity(this,ExamRecordListActivity::class.java, arrayOf<Pair<String,Int>>("examType" to 2))
        }
        findViewById<CardView>(R.id.cv_sanwei_exam).clickWithTrigger {
            AnkoInternals.internalStartActivity(this,ExamRecordListActivity::class.java, arrayOf<Pair<String,Int>>("examType" to 3))
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exam_record
    }
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = "考试记录"
        // 返回按钮点击
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
    }
}
