/*
 * Shows one of four bundled HTML documents in a centered dialog, picked by the integer "type"
 * argument, with a matching title, and reports a confirm press through listener. onCreateView
 * adjusts the hosting dialog's window and inflates the layout. onViewCreated then reads the type,
 * fills the title and WebView through findView, and wires the confirm button. findView remembers
 * lookups in viewCache, which onDestroyView empties so that a recreated view is looked up afresh.
 */
package com.privebex.shisanyi.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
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
public final class AgreementDialog extends DialogUtils {

    /**
     * Read at click time by the confirm handler, so it may be set or replaced while the dialog is
     * showing; when it is null, confirming only dismisses.
     */
    private CallbackObserver<Boolean> listener;
    /**
     * Maps a boxed view id to the View found for it; findView creates it lazily and clearViewCache
     * empties it.
     */
    private HashMap viewCache;

    /**
     * Looks up the child view with id i at most once per view lifetime. While there is no view yet
     * it returns null and caches nothing. A null from findViewById is stored too, but get then
     * returns null, so the lookup simply runs again on the next call.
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

    /**
     * Can run before any findView call because the map may still be null.
     */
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
        // attachToRoot is false, so the inflated view is returned rather than added to viewGroup.
        return layoutInflater.inflate(R.layout.view_agreement_dialog, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so that a later view never receives Views from the destroyed
        // hierarchy.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Integer num = null;
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // getInt returns 0 when the key is absent, so arguments without "type" show the first
        // document. Only a null arguments bundle leaves num null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            num = Integer.valueOf(arguments.getInt("type"));
        }
        WebView webView;
        String url;
        if (num != null && num.intValue() == 0) {
            TextView tv_title = (TextView)findView(ViewIds.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(tv_title, "tv_title");
            tv_title.setText("租房协议");
            webView = (WebView)findView(ViewIds.wv_content);
            url = "file:///android_asset/rent_agreement.html";
            webView.loadUrl(url);
        } else if (num != null && num.intValue() == 1) {
            TextView tv_title = (TextView)findView(ViewIds.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(tv_title, "tv_title");
            tv_title.setText("续租须知");
            webView = (WebView)findView(ViewIds.wv_content);
            url = "file:///android_asset/relet_agreement.html";
            webView.loadUrl(url);
        } else if (num != null && num.intValue() == 2) {

            TextView tv_title = (TextView)findView(ViewIds.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(tv_title, "tv_title");
            tv_title.setText("退订须知");
            webView = (WebView)findView(ViewIds.wv_content);
            url = "file:///android_asset/unsubscribe_agreement.html";
            webView.loadUrl(url);
        } else if (num != null && num.intValue() == 3) {
            TextView tv_title = (TextView)findView(ViewIds.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(tv_title, "tv_title");
            tv_title.setText("换租须知");

            webView = (WebView)findView(ViewIds.wv_content);
            url = "file:///android_asset/exchange_agreement.html";
            webView.loadUrl(url);
        }
        Button button = (Button)findView(ViewIds.btn_confirm);
        Intrinsics.checkExpressionValueIsNotNull(button, "btn_confirm");

        // throttleFirst passes the first click and drops any others for 200 ms. Clicks at 0, 150
        // and 250 ms run the handler at 0 and 250 ms, so a quick double tap reports only once.
        io.reactivex.Observable clicks = com.jakewharton.rxbinding3.view.RxView.clicks(button).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks != null) {
            clicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    // true is the only value sent, and the dialog is dismissed even when no
                    // listener or callback is set.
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
        } else {
            // Reached only when the throttled observable is null; it throws a
            // NullPointerException.
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    static {

        new Companion(null);
    }
}
