/*
 * Shows a message dialog with an optional title, a message and two buttons; the title and message
 * come from the fragment's "title" and "msg" arguments. The OK button passes true to the
 * callback's onResult and the cancel button passes false, and each then dismisses the dialog. View
 * lookups go through a per-instance map from view id to View. The map is filled lazily from
 * getView() and emptied in onDestroyView. The callback is read at the moment of each tap, so it
 * can be set or replaced at any time before the user taps.
 */
package com.privebex.shisanyi.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.util.CallbackObserver;
import com.privebex.shisanyi.util.DialogUtils;

import kotlin.Unit;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@kotlin.Metadata
public final class MessageDialog extends DialogUtils {
    /**
     * Nullable. When it or its onResult is null, both buttons only dismiss the dialog.
     */
    private CallbackObserver<Boolean> callback;
    private HashMap _$_findViewCache;

    /**
     * Returns the cached view for the id, or looks it up in getView() and caches it. Before the
     * view exists, or after it is destroyed, it returns null and caches nothing.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(id);
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(id);
        // A null lookup result is also stored, but a null from get counts as a miss, so the next
        // call repeats the search.
        this._$_findViewCache.put(id, findViewById);
        return findViewById;
    }

    public final void setCallback(CallbackObserver<Boolean> callbackObserver) {
        this.callback = callbackObserver;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final CallbackObserver<Boolean> getCallback() {
        return this.callback;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.view_message_dialog, viewGroup, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so that later lookups search the next view hierarchy rather than
        // returning views from this one.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        String title;
        // Missing arguments and a missing "title" key both give an empty string, and an empty
        // title takes the branch that hides the title view.
        if (arguments == null || (title = arguments.getString("title")) == null) {
            title = "";
        }
        if (title.length() > 0) {
            TextView textView = (TextView) _$_findCachedViewById(ViewIds.tv_title);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "tv_title");
            textView.setVisibility(View.VISIBLE);
            TextView textView2 = (TextView) _$_findCachedViewById(ViewIds.tv_title);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_title");
            // Reads the argument again with the same fallback, so the text matches the value
            // tested above.
            Bundle arguments2 = getArguments();
            String title2;
            if (arguments2 == null || (title2 = arguments2.getString("title")) == null) {
                title2 = "";
            }
            textView2.setText(title2);
        } else {
            TextView textView3 = (TextView) _$_findCachedViewById(ViewIds.tv_title);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView3, "tv_title");
            textView3.setVisibility(View.GONE);
        }
        TextView msgView = (TextView) _$_findCachedViewById(ViewIds.tv_msg);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(msgView, "tv_msg");
        Bundle arguments3 = getArguments();
        String msg;
        // The message view has no hide branch, so an empty or missing "msg" leaves it visible with
        // no text.
        if (arguments3 == null || (msg = arguments3.getString("msg")) == null) {
            msg = "";
        }
        msgView.setText(msg);
        TextView okButton = (TextView) _$_findCachedViewById(ViewIds.tv_ok);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(okButton, "tv_ok");
        // throttleFirst lets through only the first tap in each 200 ms window, so a fast double
        // tap reports a result once.
        io.reactivex.Observable<Unit> okClicks = com.jakewharton.rxbinding3.view.RxView.clicks(okButton).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (okClicks == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        okClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                kotlin.jvm.functions.Function1<Boolean, Unit> onResult;
                CallbackObserver<Boolean> callback = MessageDialog.this.getCallback();
                // onResult is looked up on every tap, so a callback set after the dialog is shown
                // is still used.
                if (!(callback == null || (onResult = callback.getOnResult()) == null)) {
                    onResult.invoke(true);
                }
                // The callback runs first, while the dialog is still showing, and the dismiss
                // follows.
                MessageDialog.this.dismiss();
            }
        });
        TextView cancelButton = (TextView) _$_findCachedViewById(ViewIds.tv_cancel);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(cancelButton, "tv_cancel");
        io.reactivex.Observable<Unit> cancelClicks = com.jakewharton.rxbinding3.view.RxView.clicks(cancelButton).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (cancelClicks == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
        cancelClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
            @Override
            public final void accept(Unit unit) {
                kotlin.jvm.functions.Function1<Boolean, Unit> onResult;
                CallbackObserver<Boolean> callback = MessageDialog.this.getCallback();
                if (!(callback == null || (onResult = callback.getOnResult()) == null)) {
                    // Cancel reports false through the same path that OK uses.
                    onResult.invoke(false);
                }
                MessageDialog.this.dismiss();
            }
        });
    }
}
