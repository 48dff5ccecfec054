package com.yz.kxy.weight

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import com.yz.kxy.R

/**
 * Comment input at the bottom of the screen. Publishing only hands the text on; the caller checks
 * it and dismisses the dialog once the comment is saved.
 */
class CommentDailog : DialogFragment() {

    private var onPublishCommentListener: OnPublishCommentListener? = null

    fun setOnPublishCommentListener(l: OnPublishCommentListener) {
        onPublishCommentListener = l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_comment_input, container, false)
        val input = view.findViewById<EditText>(R.id.et_comment_input)
        // The listener is read at click time, because callers set it right after show().
        view.findViewById<View>(R.id.tv_comment_publish).setOnClickListener {
            onPublishCommentListener?.OnPublichComment(input.text.toString())
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    interface OnPublishCommentListener {
        fun OnPublichComment(text: String?)
    }
}
