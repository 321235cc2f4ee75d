/*
 * Supplies the two pages of a FragmentPagerAdapter; any position other than 0 yields PayFragment.
 */
package com.privebex.shisanyi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privebex.shisanyi.pay.OrderConfirmFragment;
import com.privebex.shisanyi.pay.PayFragment;

/** 保洁订单页适配器: 0 确认订单, 1 支付 **/
public final class ServePagerAdapter extends FragmentPagerAdapter {

    public ServePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, and FragmentPagerAdapter calls getItem only when
        // that page's fragment is not already in the FragmentManager.
        return position == 0 ? new OrderConfirmFragment() : new PayFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
