/*
 * Every show path here, whether member, companion or extension, ends in initWithActivity. That
 * method stores the bundle as arguments and shows the dialog through the activity's fragment
 * manager, and subclasses can override it to act before showing.
 */
package com.privebex.shisanyi.util

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

/**
 * The base of the app's dialogs: shows itself in an activity with its arguments.
 */
open class DialogUtils : DialogFragment() {

    open fun clearViewCache() {}

    open fun initWithActivity(activity: AppCompatActivity, bundle: Bundle?, tag: String?) {
        // Set before show, so the dialog can read them when it is created.
        arguments = bundle
        show(activity.supportFragmentManager, tag)
    }

    fun showDialog(activity: AppCompatActivity, bundle: Bundle? = null, tag: String? = null) = initWithActivity(activity, bundle, tag)

    companion object {
        fun show(dialog: DialogUtils, activity: AppCompatActivity, bundle: Bundle? = null) = dialog.initWithActivity(activity, bundle, null)

        fun showDialog(dialog: DialogUtils, activity: AppCompatActivity, bundle: Bundle? = null) = show(dialog, activity, bundle)
    }
}

fun DialogUtils.show(activity: AppCompatActivity, bundle: Bundle? = null) = initWithActivity(activity, bundle, null)
