/*
 * Base activity for the app that routes the system back press through goBack, which logs and
 * finishes. A subclass overrides goBack to change back behaviour. The remaining methods are empty
 * hooks.
 */
package com.privebex.shisanyi.util;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.Metadata;

@Metadata
public class BaseActivity extends AppCompatActivity {
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Also callable directly, for example from a toolbar back button, so that path matches the
     * hardware back press.
     */
    public void goBack() {
        Log.e("privebex", "is commonBack");
        finish();
    }

    /** Hooks a subclass overrides and calls itself; empty here. */
    public void observeViewModel() {}

    public void initViews() {}

    public void initView() {}

    public void initViewModel() {}

    public void initVm() {}

    public void setupViews() {}

    public void bindViewModel() {}

    public void setupViewPager() {}

    public void setupViewModels() {}

    public void setupClickListeners() {}

    public void initSearchView() {}

    public void bindClicks() {}

    public void bindClickListeners() {}
}
