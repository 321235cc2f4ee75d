/*
 * Screen showing a single full-bleed ad image under a transparent status bar. onCreate sets the
 * layout, a transparent status bar and a white navigation bar, and sizes a spacer to the status
 * bar height. It then calls setupViews, which wires the throttled back button and picks the image
 * from the intent's "type" extra.
 */
package com.privebex.shisanyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.util.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@kotlin.Metadata
public final class CouponADsActivity extends BaseActivity {

    private HashMap viewCache;

    /**
     * Caches each looked-up view by id; null results are not treated as cached and are looked up
     * again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public void setupViews() {
        LinearLayout linearLayout = (LinearLayout) findCachedView(ViewIds.ll_back);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "ll_back");
        // Clicks within 200 ms of one that passed are dropped.
        Observable<Unit> clicks = com.jakewharton.rxbinding3.view.RxView.clicks(linearLayout).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks != null) {
            clicks.subscribe(new Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    CouponADsActivity.this.goBack();
                }
            });
            // type 1 shows the community ad image. Any other value, including an absent extra read
            // as -1, shows the coupon viewer image.
            if (getIntent().getIntExtra("type", -1) != 1) {
                ((SimpleDraweeView) findCachedView(ViewIds.iv_ad)).setActualImageResource(R.mipmap.img_coupon_viewer);
                return;
            } else {
                ((SimpleDraweeView) findCachedView(ViewIds.iv_ad)).setActualImageResource(R.mipmap.img_ad_manage_community);
                return;
            }
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_coupon_ads);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        Intrinsics.checkExpressionValueIsNotNull(immersionBar, "this");
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarAlpha(0.0f);
        immersionBar.init();
        // A second ImmersionBar handle is taken so init runs after the spacer has its height.
        ImmersionBar statusBar = ImmersionBar.with(this);
        Intrinsics.checkExpressionValueIsNotNull(statusBar, "this");
        int statusBarHeight = com.gyf.immersionbar.ktx.ImmersionBarKt.getStatusBarHeight(this);
        View statusView = findCachedView(ViewIds.view_status);
        Intrinsics.checkExpressionValueIsNotNull(statusView, "view_status");
        // -1 is MATCH_PARENT width, and the height equals the status bar, so content starts just
        // below the transparent bar.
        statusView.setLayoutParams(new LinearLayout.LayoutParams(-1, statusBarHeight));
        statusBar.init();
        setupViews();
    }
}
