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

import j.s;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@j.i_2
public final class MessageDialog extends DialogUtils {
    private CallbackObserver<Boolean> callback;
    private HashMap _$_findViewCache;

    /**
     * Looks up views under the fragment's current root view and caches them by id. It returns null
     * while getView() is null, which is before onCreateView or after the view is destroyed. A null
     * lookup is stored, but because a cached null counts as a miss, it is looked up again next
     * time.
     */
    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i2);
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i2);
        this._$_findViewCache.put(i2, findViewById);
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
        j.y.d.k_2.b(layoutInflater, "inflater");
        // attachToRoot is false because the fragment attaches the returned view itself.
        View inflate = layoutInflater.inflate(R.layout.view_message_dialog, viewGroup, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views of the destroyed hierarchy so a recreated view never receives stale
        // references.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        j.y.d.k_2.b(view, "view");
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        String title;
        // A missing arguments bundle and a missing key are both treated as an empty title, which
        // hides the title view.
        if (arguments == null || (title = arguments.getString("title")) == null) {
            title = "";
        }
        if (title.length() > 0) {
            TextView textView = (TextView) _$_findCachedViewById(ViewIds.tv_title);
            j.y.d.k_2.a((Object) textView, "tv_title");
            textView.setVisibility(0);
            TextView textView2 = (TextView) _$_findCachedViewById(ViewIds.tv_title);
            j.y.d.k_2.a((Object) textView2, "tv_title");
            Bundle arguments2 = getArguments();
            String title2;
            if (arguments2 == null || (title2 = arguments2.getString("title")) == null) {
                title2 = "";
            }
            textView2.setText(title2);
        } else {
            TextView textView3 = (TextView) _$_findCachedViewById(ViewIds.tv_title);
            j.y.d.k_2.a((Object) textView3, "tv_title");
            // GONE (8) rather than INVISIBLE, so the hidden title takes no space in the layout.
            textView3.setVisibility(8);
        }
        TextView textView4 = (TextView) _$_findCachedViewById(ViewIds.tv_msg);
        j.y.d.k_2.a((Object) textView4, "tv_msg");
        Bundle arguments3 = getArguments();
        String msg;
        if (arguments3 == null || (msg = arguments3.getString("msg")) == null) {
            msg = "";
        }
        textView4.setText(msg);
        TextView textView5 = (TextView) _$_findCachedViewById(ViewIds.tv_ok);
        j.y.d.k_2.a((Object) textView5, "tv_ok");
        i.a.g_2<s> b2 = g.h.a.b.a.a(textView5).b(200L, TimeUnit.MILLISECONDS);
        if (b2 == null) {
            j.y.d.k_2.a();
            throw null;
        }
        b2.d(new i.a.r.c<s>() {
            @Override
            public final void accept(s sVar) {
                j.y.c.b<Boolean, s> a2;
                CallbackObserver<Boolean> callback = MessageDialog.this.getCallback();
                // Either the callback or its result handler may be absent. In that case the result
                // is dropped, but the dialog still closes.
                if (!(callback == null || (a2 = callback.getOnResult()) == null)) {
                    a2.invoke(true);
                }
                MessageDialog.this.dismiss();
            }
        });
        TextView textView6 = (TextView) _$_findCachedViewById(ViewIds.tv_cancel);
        j.y.d.k_2.a((Object) textView6, "tv_cancel");
        i.a.g_2<s> b3 = g.h.a.b.a.a(textView6).b(200L, TimeUnit.MILLISECONDS);
        if (b3 == null) {
            j.y.d.k_2.a();
            throw null;
        }
        b3.d(new i.a.r.c<s>() {
            @Override
            public final void accept(s sVar) {
                j.y.c.b<Boolean, s> a2;
                CallbackObserver<Boolean> callback = MessageDialog.this.getCallback();
                if (!(callback == null || (a2 = callback.getOnResult()) == null)) {
                    a2.invoke(false);
                }
                MessageDialog.this.dismiss();
            }
        });
    }
}
