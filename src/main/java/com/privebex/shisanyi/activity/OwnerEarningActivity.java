/*
 * Screen that inflates its layout and styles the status and navigation bars with dark content on
 * white. initViews has an empty body, so nothing further is set up after onCreate.
 */
package com.privebex.shisanyi.activity;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.util.BaseActivity;

public final class OwnerEarningActivity extends BaseActivity {
    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_earning);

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
