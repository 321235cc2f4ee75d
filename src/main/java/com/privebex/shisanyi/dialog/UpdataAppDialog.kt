/*
 * Reads its three arguments in onViewCreated and switches between an optional update and a forced
 * one. A forced update hides the cancel button, blocks dismissal by back press and by outside
 * taps, and stays open after 更新.
 */
package com.privebex.shisanyi.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.privebex.shisanyi.databinding.UpdateAppDialogBinding
import com.privebex.shisanyi.util.DialogUtils
import com.privebex.shisanyi.util.DownloadHelper

/**
 * 版本更新: shows the new version's notes (arguments "content"); 更新 downloads "url". With
 * "force" the dialog has no cancel and cannot be dismissed.
 */
class UpdataAppDialog : DialogUtils() {
    private lateinit var binding: UpdateAppDialogBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UpdateAppDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, or no force key, force is false.
        val force = arguments?.getBoolean("force") ?: false
        // Setting isCancelable to false stops back-press and outside-touch dismissal; explicit
        // dismiss() calls still work.
        isCancelable = !force
        binding.btnUpdateCancel.visibility = if (force) View.GONE else View.VISIBLE
        binding.tvUpdateContent.text = arguments?.getString("content")
        binding.btnUpdateCancel.setOnClickListener { dismiss() }
        binding.btnUpdateSure.setOnClickListener {
            DownloadHelper.download(arguments?.getString("url") ?: "", "shisanyi.apk")
            // In force mode the dialog stays open, so 更新 can be pressed again, and each press
            // calls DownloadHelper.download once more.
            if (!force) dismiss()
        }
    }
}
