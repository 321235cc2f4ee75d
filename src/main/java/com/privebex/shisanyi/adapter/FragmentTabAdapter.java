/*
 * Backs a view pager with a fixed list of fragments, and optionally supplies tab titles from a
 * parallel list matched by position.
 */
package com.privebex.shisanyi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    private List<String> titles;

    /**
     * Leaves titles null, so getPageTitle falls back to the superclass.
     */
    public FragmentTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments)
    {
        super(fragmentManager);
        this.fragments = fragments;
    }

    /**
     * titles must hold at least as many entries as fragments, since getPageTitle indexes it with
     * the same position.
     */
    public FragmentTabAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles)
    {
        super(fragmentManager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position)
    {
        return this.fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        if (this.titles != null)
            return this.titles.get(position);
        return super.getPageTitle(position);
    }
}
