/*
 * Shows one of two bundled agreement pages in a WebView, chosen by the integer "type" extra of the
 * launching intent. onCreate inflates the layout, styles the system bars, then calls initViews,
 * which wires the back button and loads the page. findCachedViewById keeps each looked-up view in
 * viewCache by id, so repeated lookups skip findViewById.
 */
package com.privebex.shisanyi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.util.BaseActivity;

import com.jakewharton.rxbinding3.view.RxView;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class LoginContractActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    /**
     * Creates the map on first use. A null result from findViewById is stored but still reads back
     * as null, so a missing id is searched again on every call.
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

    @Override
    public void initViews() {
        // throttleFirst passes the first tap and drops any tap within the next 200 ms, so a double
        // tap calls goBack once.
        RxView.clicks(findCachedViewById(ViewIds.layout_bar).findViewById(R.id.ll_back))
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public final void accept(Unit unit) {
                        LoginContractActivity.this.goBack();
                    }
                });
        // A missing extra gives -1. That value, like any value other than 1 or 2, falls to default
        // and leaves the title and WebView as the layout defines them.
        switch (getIntent().getIntExtra("type", -1)) {
            case 1:
                ((TextView) findCachedViewById(ViewIds.layout_bar).findViewById(R.id.tv_title)).setText("用户协议");
                ((WebView) findCachedViewById(ViewIds.wv_content)).loadUrl("file:///android_asset/user_contract.html");
                break;
            case 2:
                ((TextView) findCachedViewById(ViewIds.layout_bar).findViewById(R.id.tv_title)).setText("隐私协议");
                ((WebView) findCachedViewById(ViewIds.wv_content)).loadUrl("file:///android_asset/secret_contract.html");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_contract);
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
