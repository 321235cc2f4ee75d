/*
 * Asks the user to confirm cancelling an order, using a shared message layout whose message and
 * button labels are set at runtime. onCreateView only inflates the layout and leaves the window
 * untouched. onViewCreated fills the texts, tints the cancel label and subscribes to both buttons.
 * The ok button reports true through listener and dismisses, while the cancel button only
 * dismisses. findView caches lookups in viewCache until onDestroyView clears it.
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
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@kotlin.Metadata
public final class CancelOrderDialog extends DialogUtils {

    /**
     * Consulted only by the ok handler, at click time; when it is null, pressing ok just
     * dismisses.
     */
    private CallbackObserver<Boolean> listener;

    /**
     * Boxed view id to found View; created by findView and emptied by clearViewCache.
     */
    private HashMap viewCache;

    /**
     * Looks up each id once per view lifetime. It returns null uncached while there is no view,
     * and a stored null result is looked up again on the next call.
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

        // No window adjustment is made; the layout is inflated without attaching it to viewGroup.
        return layoutInflater.inflate(R.layout.view_message_dialog, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        TextView tv_msg = (TextView)findView(ViewIds.tv_msg);
        Intrinsics.checkExpressionValueIsNotNull(tv_msg, "tv_msg");
        tv_msg.setText("确定取消订单吗？");
        TextView tv_ok = (TextView)findView(ViewIds.tv_ok);
        Intrinsics.checkExpressionValueIsNotNull(tv_ok, "tv_ok");
        tv_ok.setText("去意已决");

        // The cancel label gets its text here and its color from a color resource just after; the
        // ok label keeps the color from the layout.
        TextView tv_cancel = (TextView)findView(ViewIds.tv_cancel);
        Intrinsics.checkExpressionValueIsNotNull(tv_cancel, "tv_cancel");
        tv_cancel.setText("暂不取消");

        ((TextView)findView(ViewIds.tv_cancel)).setTextColor(
                getResources().getColor(R.color.tab_select));
        TextView tv_ok2 = (TextView)findView(ViewIds.tv_ok);
        Intrinsics.checkExpressionValueIsNotNull(tv_ok2, "tv_ok");
        // Only the first click in any 200 ms window gets through: taps at 0, 100 and 300 ms give
        // handler runs at 0 and 300 ms.
        io.reactivex.Observable okClicks = com.jakewharton.rxbinding3.view.RxView.clicks(tv_ok2).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (okClicks != null) {
            okClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    CallbackObserver<Boolean> listener = getListener();
                    if (listener != null) {
                        kotlin.jvm.functions.Function1<Boolean, Unit> callback = listener.getCallback();
                        if (callback != null) {
                            // Dismissal follows whether or not a listener or callback is present.
                            callback.invoke(true);
                        }
                    }
                    dismiss();
                }
            });
            // The cancel subscription is made only after the ok one; a null observable on either
            // path ends in throwNpe.
            TextView tv_cancel2 = (TextView)findView(ViewIds.tv_cancel);
            Intrinsics.checkExpressionValueIsNotNull(tv_cancel2, "tv_cancel");
            io.reactivex.Observable cancelClicks = com.jakewharton.rxbinding3.view.RxView.clicks(tv_cancel2).throttleFirst(200L, TimeUnit.MILLISECONDS);
            if (cancelClicks != null) {
                cancelClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        // Closes the dialog without touching listener, so the caller gets no
                        // callback for a cancel.
                        dismiss();
                    }
                });
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

}
