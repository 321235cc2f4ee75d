package com.privebex.shisanyi.util

/**
 * A one-shot result callback handed to a dialog (Boolean ok/cancel, Int share target, String text).
 */
class CallbackObserver<T>(val callback: (T) -> Unit) {

    val onResult: (T) -> Unit get() = callback
}
