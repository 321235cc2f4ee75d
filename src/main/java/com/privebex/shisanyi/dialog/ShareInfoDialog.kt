/*
 * Builds its own Dialog in onCreateDialog, anchored to the bottom at full width, instead of
 * returning a view from onCreateView. The two share buttons map to the ints 0 and 1 passed to the
 * callback. The callback is an unsaved field, so it must be set before the dialog is shown.
 */
package com.privebex.shisanyi.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.privebex.shisanyi.R
import com.privebex.shisanyi.util.CallbackObserver
import com.privebex.shisanyi.util.DialogUtils

/**
 * 分享: the callback gets 0 for a WeChat chat and 1 for the moments.
 */
class ShareInfoDialog : DialogUtils() {
    private var callback: CallbackObserver<Int>? = null

    fun setCallback(callback: CallbackObserver<Int>) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.BottomDialog)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_share, null, false)
        dialog.setContentView(view)
        // The attributes are read, changed and assigned back, because changes to the returned
        // object alone are not pushed to the window.
        dialog.window?.attributes = dialog.window?.attributes?.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        view.findViewById<TextView>(R.id.ll_share_wx)!!.setOnClickListener {
            callback?.callback?.invoke(0)
            dismiss()
        }
        view.findViewById<TextView>(R.id.ll_share_wx_zone)!!.setOnClickListener {
            callback?.callback?.invoke(1)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener { dismiss() }
        // This Dialog is the one that DialogFragment shows and dismisses, which is why dismiss()
        // in the handlers closes it.
        return dialog
    }
}
