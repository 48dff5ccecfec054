package com.yz.kxy.weight

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.yz.kxy.R

/**
 * A title, a message and one or two buttons. Each button dismisses the dialog first and then runs
 * its listener, so callers never dismiss it themselves.
 */
class PopupDialog private constructor(context: Context) : Dialog(context) {

    var msg: TextView? = null

    companion object {
        /**
         * [showCancel] false leaves only the confirm button; [hideTitle] removes the title row;
         * [cancelable] and [canceledOnTouchOutside] go to the dialog as they are.
         */
        @JvmStatic
        fun create(context: Context, title: String, msg: String,
                   confirmText: String, confirmListener: View.OnClickListener,
                   cancelText: String, showCancel: Boolean, cancelListener: View.OnClickListener,
                   hideTitle: Boolean, cancelable: Boolean, canceledOnTouchOutside: Boolean): PopupDialog {
            val dialog = PopupDialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_popup_kxy)
            val titleView = dialog.findViewById<TextView>(R.id.tv_popup_title)
            titleView.text = title
            titleView.visibility = if (hideTitle) View.GONE else View.VISIBLE
            dialog.msg = dialog.findViewById(R.id.tv_popup_msg)
            dialog.msg?.text = msg

            val confirm = dialog.findViewById<TextView>(R.id.tv_popup_confirm)
            confirm.text = confirmText
            confirm.setOnClickListener {
                dialog.dismiss()
                confirmListener.onClick(it)
            }
            val cancel = dialog.findViewById<TextView>(R.id.tv_popup_cancel)
            cancel.text = cancelText
            cancel.visibility = if (showCancel) View.VISIBLE else View.GONE
            dialog.findViewById<View>(R.id.v_popup_divider).visibility = cancel.visibility
            cancel.setOnClickListener {
                dialog.dismiss()
                cancelListener.onClick(it)
            }

            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return dialog
        }
    }
}
