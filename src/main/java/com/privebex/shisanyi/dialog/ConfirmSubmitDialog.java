/*
 * Asks the user to confirm a submission in a centered message dialog and reports the confirmation
 * through listener. onCreateView adjusts the dialog's window before inflating the shared message
 * layout. onViewCreated sets the message and both labels, then subscribes to clicks. The view with
 * id tv_ok carries the cancel wording and only dismisses. The view with id tv_cancel carries the
 * confirm wording and invokes the callback with true before dismissing. findView caches lookups in
 * viewCache, which onDestroyView clears.
 */
package com.privebex.shisanyi.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.util.CallbackObserver;
import com.privebex.shisanyi.util.DialogUtils;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@kotlin.Metadata
public final class ConfirmSubmitDialog extends DialogUtils {
    /**
     * Read only by the handler on the view with id tv_cancel, at click time; when it is null, that
     * press just dismisses.
     */
    private CallbackObserver<Boolean> listener;


    /**
     * Boxed view id to found View; created lazily, emptied by clearViewCache.
     */
    private HashMap viewCache;

    /**
     * Looks up each id once per view lifetime. It returns null uncached while getView() is null,
     * and a cached null is looked up again.
     */
    public View findView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public final void setListener(CallbackObserver<Boolean> callbackObserver) {
        this.listener = callbackObserver;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public final CallbackObserver<Boolean> getListener() {
        return this.listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        Dialog dialog = getDialog();
        Window window = null;
        if (dialog != null) {
            window = dialog.getWindow();
        }
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            dialog2.requestWindowFeature(1);
        }
        Dialog dialog3 = getDialog();
        Window window2 = null;
        if (dialog3 != null) {
            window2 = dialog3.getWindow();
        }
        if (window2 != null) {
            window2.setGravity(17);
        }
        return layoutInflater.inflate(R.layout.view_message_dialog, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so that no View from the destroyed hierarchy is handed out later.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        TextView tv_msg = (TextView)findView(ViewIds.tv_msg);
        Intrinsics.checkExpressionValueIsNotNull(tv_msg, "tv_msg");
        tv_msg.setText("确认提交？");
        TextView tv_ok = (TextView)findView(ViewIds.tv_ok);
        Intrinsics.checkExpressionValueIsNotNull(tv_ok, "tv_ok");
        // Labels go by id as written: tv_ok gets the cancel wording and tv_cancel the confirm
        // wording, and the click handlers below follow the same mapping.
        tv_ok.setText("取消");

        TextView tv_cancel = (TextView)findView(ViewIds.tv_cancel);
        Intrinsics.checkExpressionValueIsNotNull(tv_cancel, "tv_cancel");
        tv_cancel.setText("我已确认");
        TextView tv_ok2 = (TextView)findView(ViewIds.tv_ok);
        Intrinsics.checkExpressionValueIsNotNull(tv_ok2, "tv_ok");
        // throttleFirst lets one click through per 200 ms window, so a double tap at 0 and 120 ms
        // dismisses once.
        io.reactivex.Observable okClicks = com.jakewharton.rxbinding3.view.RxView.clicks(tv_ok2).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (okClicks != null) {
            okClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    // Closes without calling listener, so this button reports nothing to the
                    // caller.
                    dismiss();
                }
            });

            TextView tv_cancel2 = (TextView)findView(ViewIds.tv_cancel);
            Intrinsics.checkExpressionValueIsNotNull(tv_cancel2, "tv_cancel");
            io.reactivex.Observable cancelClicks = com.jakewharton.rxbinding3.view.RxView.clicks(tv_cancel2).throttleFirst(200L, TimeUnit.MILLISECONDS);
            if (cancelClicks != null) {
                cancelClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        // The only path that reports to the caller; it passes true, then dismisses
                        // whether or not a callback ran.
                        CallbackObserver<Boolean> listener = getListener();
                        if (listener != null) {
                            kotlin.jvm.functions.Function1<Boolean, Unit> callback = listener.getCallback();
                            if (callback != null) {
                                callback.invoke(true);
                            }
                        }
                        dismiss();
                    }
                });
                return;
            }
            // Thrown only if the tv_cancel click observable is null.
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

}
