/*
 * Shows a department tree in a list, lets the user pick one department and saves that choice
 * through the presenter. initData reads the current department from the intent and asks the
 * presenter for the tree. showData turns each DeptModel into a tree node, pre-checks the current
 * department and fills the list the adapter already holds. Save needs a selection before it calls
 * editDept; showUpdateData closes the screen and showUpdateError shows the server message.
 */
package com.yz.kxy.activity

import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import cn.droidlover.xdroidmvp.base.BaseResponse
import cn.droidlover.xdroidmvp.mvp.XActivity
import com.yz.kxy.R
import com.yz.kxy.adapter.NodeTreeAdapter
import com.yz.kxy.ext.clickWithTrigger
import com.yz.kxy.model.DeptModel
import com.yz.kxy.model.DeptNodeModel
import com.yz.kxy.model.Node
import com.yz.kxy.model.NodeHelper
import com.yz.kxy.model.UserInfoModel
import com.yz.kxy.present.PSelectDeptPresent
import com.yz.kxy.utils.bindExtra
import java.util.LinkedList

class SelectDeptActivity : XActivity<PSelectDeptPresent>() {

    private lateinit var mListView: ListView
    private var mAdapter: NodeTreeAdapter? = null
    @get:JvmName("getUserIdExtra") // Context has a hidden getUserId()
    private val userId: Int by this@SelectDeptActivity.bindExtra("userId")
    /**
     * -1 means no department is chosen, and save refuses to go on while it stays -1.
     */
    private var deptId: Int = -1

    /**
     * This same list instance goes to the adapter, so showData fills it in place and only notifies
     * the adapter.
     */
    private val mLinkedList = LinkedList<Node<*>>()

    override fun newP(): PSelectDeptPresent {
        return PSelectDeptPresent()
    }

    override fun initView() {
        mListView = findViewById(R.id.id_tree)
        mAdapter = NodeTreeAdapter(this@SelectDeptActivity, mListView, mLinkedList, false)
        mListView.adapter = mAdapter
        mAdapter!!.setSelectDeptListener(object : NodeTreeAdapter.SelectDeptListener {
            override fun onSelectDept(node: Node<Int>?) {
                // Keeps deptId in step with the node the user tapped; a null node throws here.
                deptId = node?._id!!
            }

        })
    }

    override fun bindEvent() {
        findViewById<TextView>(R.id.tv_save).clickWithTrigger {

            if (deptId == -1) {
                Toast.makeText(this@SelectDeptActivity, "请选择相关部门", Toast.LENGTH_SHORT).show();
                return@clickWithTrigger
            }

            val model = UserInfoModel()
            model.userId = userId
            model.deptId = deptId

            p.editDept(context, deptId)

        }

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // Starts from the department the caller passed, so showData can pre-check it; a missing
        // extra leaves -1.
        deptId = intent.getIntExtra("deptId", -1)
        p.getDeptTree(context)
    }


    fun showData(list: List<DeptModel>?) {
        val nodes = ArrayList<Node<*>>()

        if (list != null && list.isNotEmpty()) {
            for (item in list) {
                val node = DeptNodeModel(item.id, item.parentId, item.name)

                nodes.add(node)
            }
        }

        // Pre-check the node matching the currently assigned department
        for (item in nodes) {
            item.setChecked(item._id == deptId)
        }

        // The sorted nodes are added after any existing contents rather than replacing them.
        mLinkedList.addAll(NodeHelper.sortNodes(nodes))
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The response body is ignored; any success simply closes the screen.
     */
    fun showUpdateData(data: BaseResponse<Any?>?) {
        finish()
    }

    fun showUpdateError(errCode: Int, errMsg: String?) {
        Toast.makeText(this@SelectDeptActivity, "保存失败:" + errMsg, Toast.LENGTH_SHORT).show()
    }

    override fun getLayoutId(): Int {
        return R.layout.select_dept_layout
    }

    fun showError(code: Int, msg: String?) {}

}
