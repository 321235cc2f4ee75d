/*
 * Order menu screen. After setting its layout and system bar styling, it titles the bar and wires
 * three throttled click streams: one calls goBack, and the other two open the rent-order and
 * service-order list activities. Views are fetched through findCachedViewById, which keeps each
 * looked-up view in viewCache keyed by id.
 */
package com.privebex.shisanyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.util.BaseActivity;

import io.reactivex.functions.Consumer;

import kotlin.Unit;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class MyOrderIndexActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    /**
     * The map is made on the first call. A null lookup is stored yet reread as null, so it is
     * retried each time.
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
        // Each stream keeps the first click and ignores clicks in the following 200 ms, so a quick
        // double tap starts one activity rather than two.
        RxView.clicks(findCachedViewById(ViewIds.layout_bar).findViewById(R.id.ll_back))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        MyOrderIndexActivity.this.goBack();
                    }
                });
        RxView.clicks(findCachedViewById(ViewIds.rl_rent_order))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        startActivity(new Intent(MyOrderIndexActivity.this, MyRentOrderListActivity.class));
                    }
                });
        RxView.clicks(findCachedViewById(ViewIds.rl_service_order))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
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
        // setContentView must come before initViews, since every findCachedViewById call searches
        // the inflated layout and would otherwise find nothing.
        setContentView(R.layout.activity_my_order_index);

        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.statusBarColor(R.color.white);
        bar.navigationBarDarkIcon(true);
        bar.navigationBarColor(R.color.white);
        bar.fitsSystemWindows(true);
        // init applies the settings queued above: dark status bar text and navigation icons on
        // white bars, with the content fitted inside the system windows.
        bar.init();
        initViews();
    }
}
