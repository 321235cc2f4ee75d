/*
 * Screen that sets the title bar text, makes the bar's back button call goBack, and loads an HTML
 * page bundled in the app assets into a WebView. onCreate sets the layout and white system bars
 * with dark icons, then calls setupViews, which needs the layout's views to exist.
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
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@kotlin.Metadata
public final class ConsultActivity extends BaseActivity {

    private HashMap viewCache;

    /**
     * Each id is looked up once and its view kept in viewCache. An id with no view stores null,
     * which counts as a miss and is searched again on the next call.
     */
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
    public void setupViews() {
        View titleView = findCachedView(ViewIds.layout_bar).findViewById(R.id.tv_title);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(titleView, "layout_bar.findViewById<TextView>(R.id.tv_title)");
        ((TextView) titleView).setText("律师咨询");
        // throttleFirst lets the first click through and drops any others within 200 ms, so a
        // quick double tap calls goBack once.
        Observable<Unit> clicks = RxView.clicks(findCachedView(ViewIds.layout_bar).findViewById(R.id.ll_back)).throttleFirst(200L, TimeUnit.MILLISECONDS);
        if (clicks != null) {
            clicks.subscribe(new Consumer<Unit>() {
                @Override
                public final void accept(Unit unit) {
                    ConsultActivity.this.goBack();
                }
            });
            ((WebView) findCachedView(ViewIds.wv_content)).loadUrl("file:///android_asset/consult_str.html");
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwNpe();
        throw null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_consult);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(immersionBar, "this");
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.navigationBarColor(R.color.white);
        // Pads the content below the status bar instead of drawing under it.
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        setupViews();
    }
}
