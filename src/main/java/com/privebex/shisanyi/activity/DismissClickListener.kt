/*
 * Closes the given dialog when an Rx click stream emits; BindPhoneActivity uses it for its cancel
 * button.
 */
package com.privebex.shisanyi.activity

import com.kongzue.dialog.v3.CustomDialog
import io.reactivex.functions.Consumer

internal class DismissClickListener<T> : Consumer<Unit> {

    private val dialog: CustomDialog?

    constructor(dialog: CustomDialog?){
        this.dialog = dialog
    }

    override fun accept(t: Unit) {
        dialog!!.doDismiss()
    }

}
