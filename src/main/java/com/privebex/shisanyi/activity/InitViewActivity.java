/*
 * Splash screen that shows a cover image from the first loaded banner and counts down five seconds
 * on a skip button before opening MainActivity and finishing. onCreate gets BannerViewModel,
 * observes its banner list and wires the skip button. onStart loads banners and starts the
 * countdown, and onStop cancels it and clears the view model's disposables. viewModel must be set
 * by observeBanner before onStart or onStop run, or they throw.
 */
package com.privebex.shisanyi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.data.BannerImageData;
import com.privebex.shisanyi.viewmodel.BannerViewModel;
import com.privebex.shisanyi.util.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@kotlin.Metadata
public final class InitViewActivity extends BaseActivity {
    private HashMap viewCache;
    /**
     * Counts 5000 ms in 1000 ms steps; one timer lives as long as the activity and is restarted
     * rather than recreated.
     */
    private final InitViewActivity.SkipTimer skipTimer = new InitViewActivity.SkipTimer(5000L, 1000L);
    /**
     * Assigned in observeBanner from onCreate; read in onStart and onStop.
     */
    private BannerViewModel viewModel;


    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void goBack() {
        this.skipTimer.cancel();
        startActivity(new Intent(this, MainActivity.class));
    }

    public void setupBackButton() {
        TextView textView = (TextView) findCachedView(ViewIds.tv_back);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "tv_back");
        // Taps within 200 ms of one that passed are dropped.
        Observable<Unit> clicks = com.jakewharton.rxbinding3.view.RxView.clicks(textView).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks != null) {
            clicks.subscribe(new Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    InitViewActivity.this.goBack();
                }
            });
        } else {
            kotlin.jvm.internal.Intrinsics.throwNpe();
            throw null;
        }
    }

    public void observeBanner() {
        // ViewModelProviders keeps one BannerViewModel per activity across configuration changes,
        // so a recreated screen gets the same instance.
        ViewModel model = ViewModelProviders.of(this).get(BannerViewModel.class);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th…ityViewModel::class.java)");
        this.viewModel = (BannerViewModel) model;
        BannerViewModel bannerViewModel = this.viewModel;
        if (bannerViewModel != null) {
            bannerViewModel.getBanners().observe(this, new Observer<ArrayList<BannerImageData>>() {
                @Override
                public final void onChanged(ArrayList<BannerImageData> list) {
                    // A null or empty list leaves the cover unchanged; otherwise only getUrl() of
                    // the first item is used.
                    if ((list != null ? list.size() : 0) != 0) {
                        SimpleDraweeView cover = (SimpleDraweeView) InitViewActivity.this.findCachedView(ViewIds.iv_cover);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(list, "it");
                        cover.setImageURI(kotlin.collections.CollectionsKt.first(list).getUrl());
                    }
                }
            });
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_init_view);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(immersionBar, "this");
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarAlpha(0.0f);
        immersionBar.init();
        observeBanner();
        // Runs after setContentView because it looks up tv_back.
        setupBackButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BannerViewModel bannerViewModel = this.viewModel;
        if (bannerViewModel != null) {
            bannerViewModel.loadBanners();
            // The countdown starts again on every onStart, and onStop or goBack cancels it.
            this.skipTimer.start();
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        throw null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.skipTimer.cancel();
        BannerViewModel bannerViewModel = this.viewModel;
        if (bannerViewModel != null) {
            // Pairs with loadBanners in onStart: each stop drops the view model's subscriptions,
            // and the next start loads again.
            bannerViewModel.getDisposables().clear();
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    /**
     * Inner class, so it reaches the activity through InitViewActivity.this and keeps it
     * referenced while counting.
     */
    public final class SkipTimer extends CountDownTimer {
        public SkipTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Activity activity = InitViewActivity.this;
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, rounded down, in the skip label, e.g. 3999 ms shows 3 and
            // 999 ms shows 0.
            TextView textView = (TextView) InitViewActivity.this.findCachedView(ViewIds.tv_back);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(textView, "tv_back");
            textView.setText("跳过(" + ((int) (millisUntilFinished / 1000)) + ')');
        }
    }
}
