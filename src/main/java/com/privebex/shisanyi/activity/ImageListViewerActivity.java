/*
 * Full-screen pager for browsing the image strings passed in the "img" extra, opening at the index
 * in "pos". setupViews wires the throttled back button and the title. It then configures the
 * banner empty, fills it with the intent's list and selects the start page. onStop releases the
 * banner.
 */
package com.privebex.shisanyi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.ViewIds;
import com.privebex.shisanyi.adapter.holder.PhotoViewerHolder;
import com.privebex.shisanyi.util.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@kotlin.Metadata
public final class ImageListViewerActivity extends BaseActivity {

    private HashMap viewCache;

    /**
     * Auto-play and looping are off, so paging stops at the first and last image. The banner
     * starts with an empty list, which update in setupViews replaces.
     */
    private final void setupBanner() {
        ((Banner) findCachedView(ViewIds.banner_img))
                .setAutoPlay(false)
                .setLoop(false)
                .setPages(new ArrayList<>(), new PhotoViewerHolder())
                .setBannerStyle(0)
                .setBannerAnimation(Transformer.Scale)
                .start();
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null lookup is not cached as found, so it is retried on the next call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public void setupViews() {
        // throttleFirst lets one click through per 200 ms.
        Observable<Unit> clicks = com.jakewharton.rxbinding3.view.RxView.clicks(findCachedView(ViewIds.layout_bar).findViewById(R.id.ll_back)).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks != null) {
            clicks.subscribe(new Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    ImageListViewerActivity.this.goBack();
                }
            });
            View titleView = findCachedView(ViewIds.layout_bar).findViewById(R.id.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "layout_bar.findViewById<TextView>(R.id.tv_title)");
            ((TextView) titleView).setText("图片预览");
            // Runs in order: the banner is set up, then filled with the images, and only then
            // moved to the "pos" page, which defaults to 0 when absent.
            setupBanner();
            ((Banner) findCachedView(ViewIds.banner_img)).update(getIntent().getStringArrayListExtra("img"));
            ((Banner) findCachedView(ViewIds.banner_img)).setCurrentPage(getIntent().getIntExtra("pos", 0));
            return;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_list_viewer);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        Intrinsics.checkExpressionValueIsNotNull(immersionBar, "this");
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        setupViews();
    }

    @Override
    protected void onStop() {
        // Runs every time the activity stops, while the banner is only built in onCreate.
        super.onStop();
        ((Banner) findCachedView(ViewIds.banner_img)).releaseBanner();
    }
}
