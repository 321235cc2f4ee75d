/*
 * Shows a fixed confirmation in view_message_dialog and reports only a confirmed choice, through
 * the CallbackObserver set beforehand. The callback is a plain field, so it is lost if the system
 * recreates the dialog, and a later 确定 then reports nothing.
 */
package com.privebex.shisanyi.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.privebex.shisanyi.R
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils

/**
 * 退出登录 confirmation: the callback hears only 确定 (true); 取消 just closes.
 */
class QuitLoginDialog : DialogUtils() {
    private var callback: CallbackObserver<Boolean>? = null

    fun setCallback(callback: CallbackObserver<Boolean>) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.view_message_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title)!!.text = "提示"
        view.findViewById<TextView>(R.id.tv_msg)!!.text = "确定退出登录吗?"
        view.findViewById<TextView>(R.id.tv_ok)!!.setOnClickListener {
            // Both the observer and its callback may be null; either way the tap still closes the
            // dialog.
            callback?.callback?.invoke(true)
            dismiss()
        }
        // Cancel closes the dialog without invoking the callback, so a listener cannot tell a
        // cancel apart from a back press.
        view.findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener { dismiss() }
    }
}
