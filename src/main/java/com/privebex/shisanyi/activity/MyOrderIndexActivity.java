package com.privebex.shisanyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.util.BaseActivity;

import i.a.r.c;

import j.s;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Entry screen for the user's orders, linking to the rent and service order lists.
 */
public final class MyOrderIndexActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    /**
     * Per-activity view cache keyed by id. A null result is stored too and is looked up again on
     * the next call.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void initViews() {
        ((TextView) findCachedViewById(ViewIds.layout_bar).findViewById(R.id.tv_title)).setText("我的订单");
        // All clickable views on this screen are wired through the same wrapper with a 200 ms
        // argument.
        g.h.a.b.a.a(findCachedViewById(ViewIds.layout_bar).findViewById(R.id.ll_back))
                .b(200L, TimeUnit.MILLISECONDS)
                .d(new c<s>() {
                    @Override
                    public final void accept(s unit) {
                        MyOrderIndexActivity.this.goBack();
                    }
                });
        // startActivity without finish keeps this screen on the back stack, so returning from
        // either list comes back here.
        g.h.a.b.a.a(findCachedViewById(ViewIds.rl_rent_order))
                .b(200L, TimeUnit.MILLISECONDS)
                .d(new c<s>() {
                    @Override
                    public final void accept(s unit) {
                        startActivity(new Intent(MyOrderIndexActivity.this, MyRentOrderListActivity.class));
                    }
                });
        g.h.a.b.a.a(findCachedViewById(ViewIds.rl_service_order))
                .b(200L, TimeUnit.MILLISECONDS)
                .d(new c<s>() {
                    @Override
                    public final void accept(s unit) {
                        startActivity(
                                new Intent(
                                        MyOrderIndexActivity.this,
                                        MyServiceOrderListActivity.class
                                )
                        );
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up every id in this layout, so it must be set first or the casts would
        // see null views.
        setContentView(R.layout.activity_my_order_index);

        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.statusBarColor(R.color.white);
        bar.navigationBarDarkIcon(true);
        bar.navigationBarColor(R.color.white);
        bar.fitsSystemWindows(true);
        bar.init();
        initViews();
    }
}
