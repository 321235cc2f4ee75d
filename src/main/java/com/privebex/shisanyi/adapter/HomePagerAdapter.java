/*
 * Supplies the five pages of the home screen's view pager. getItem builds a new fragment for each
 * position, and getPageTitle returns the title at the same index. The titles list and the switch
 * must therefore stay in the same order.
 */
package com.privebex.shisanyi.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.privebex.shisanyi.pay.BuyHouseFragment;
import com.privebex.shisanyi.pay.HouseCleanFragment;
import com.privebex.shisanyi.pay.HouseRentFragment;
import com.privebex.shisanyi.pay.HomeFragment;
import com.privebex.shisanyi.pay.MineFragment;

import java.util.ArrayList;
import java.util.Arrays;

/** 首页适配器 **/
public final class HomePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles;

    public HomePagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        titles = new ArrayList<>(Arrays.asList("首页", "生活美学", "买房", "租房", "我的"));
    }

    /**
     * FragmentPagerAdapter calls this only when the manager holds no fragment for the position
     * yet. Positions outside 0..4 get an empty Fragment.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new HouseCleanFragment();
            case 2:
                return new BuyHouseFragment();
            case 3:
                return new HouseRentFragment();
            case 4:
                return new MineFragment();
            default:
                return new Fragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the number of titles, because getPageTitle indexes that list directly.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
