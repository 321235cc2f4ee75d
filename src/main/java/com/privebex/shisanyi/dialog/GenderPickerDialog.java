/*
 * Lets the user pick a gender by reusing a two-option layout whose text views are relabelled at
 * runtime. onCreateView adjusts the dialog's window and inflates that layout. onViewCreated sets
 * both labels and subscribes to clicks on each. A click on the view with id tv_camera invokes the
 * listener's callback with true, and one on tv_gallery with false. Neither handler calls dismiss,
 * so the dialog stays open after a choice. findView caches lookups until onDestroyView clears
 * them.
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
public final class GenderPickerDialog extends DialogUtils {
    /**
     * Receives true for the first option and false for the second; it is read at click time and
     * may be null.
     */
    private CallbackObserver<Boolean> listener;


    /**
     * Boxed view id to found View; created lazily by findView, emptied by clearViewCache.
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
        return layoutInflater.inflate(R.layout.view_choose_pic, viewGroup, false);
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
        // The ids come from the reused layout; what matters is the mapping set here, where
        // tv_camera is the true option and tv_gallery the false one.
        TextView tv_camera = (TextView)findView(ViewIds.tv_camera);
        Intrinsics.checkExpressionValueIsNotNull(tv_camera, "tv_camera");
        tv_camera.setText("男");
        TextView tv_gallery = (TextView)findView(ViewIds.tv_gallery);
        Intrinsics.checkExpressionValueIsNotNull(tv_gallery, "tv_gallery");
        tv_gallery.setText("女");
        TextView tv_camera2 = (TextView)findView(ViewIds.tv_camera);
        Intrinsics.checkExpressionValueIsNotNull(tv_camera2, "tv_camera");
        // One click per 200 ms window passes. Because the dialog stays open, clicks at 0 and 300
        // ms both invoke the callback.
        io.reactivex.Observable maleClicks = com.jakewharton.rxbinding3.view.RxView.clicks(tv_camera2).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (maleClicks != null) {
            maleClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    CallbackObserver<Boolean> listener = getListener();
                    if (listener != null) {
                        kotlin.jvm.functions.Function1<Boolean, Unit> callback = listener.getCallback();
                        if (callback != null) {
                            // No dismiss follows, so repeated presses keep reporting.
                            callback.invoke(true);
                        }
                    }
                }
            });
            TextView tv_gallery2 = (TextView)findView(ViewIds.tv_gallery);
            Intrinsics.checkExpressionValueIsNotNull(tv_gallery2, "tv_gallery");
            io.reactivex.Observable femaleClicks = com.jakewharton.rxbinding3.view.RxView.clicks(tv_gallery2).throttleFirst(200L, TimeUnit.MILLISECONDS);
            if (femaleClicks != null) {
                femaleClicks.subscribe(new io.reactivex.functions.Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        CallbackObserver<Boolean> listener = getListener();
                        if (listener != null) {
                            kotlin.jvm.functions.Function1<Boolean, Unit> callback = listener.getCallback();
                            if (callback != null) {
                                // Both returns just leave the handler; with a null listener or
                                // callback the click is ignored.
                                callback.invoke(false);
                                return;
                            }
                            return;
                        }

                    }
                });
                return;
            }
            // Thrown only if the second option's click observable is null.
            Intrinsics.throwNpe();
            throw null;
        }
        // Thrown only if the first option's click observable is null.
        Intrinsics.throwNpe();
        throw null;
    }

}
