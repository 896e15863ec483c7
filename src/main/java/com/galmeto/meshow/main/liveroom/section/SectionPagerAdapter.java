/*
 * Supplies one SectionFragment per LineInfo to a ViewPager and titles each tab with the line's
 * name. The base class calls getItem when it needs a new fragment and destroyItem when it drops
 * one. The adapter mirrors both in a SparseArray keyed by position, so getFragment can hand
 * SectionPageChangeListener the live fragment.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.galmeto.meshow.room.model.LineInfo;

import java.util.List;

/**
 * 区域显示的行数ViewPager适配器
 */
public final class SectionPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * 存放全部的行数据
     */
    private List<LineInfo> cataList;

    /**
     * Holds the fragments made by getItem that destroyItem has not yet removed, keyed by their
     * position.
     */
    private SparseArray<Fragment> fragments;
    private int inFrom;
    private boolean useCityId = true;

    /**
     * @param fm       用于管理
     * @param cataList 数据源
     */
    public SectionPagerAdapter(FragmentManager fm, List<LineInfo> cataList, boolean useCityId, int inFrom) {
        super(fm);
        if (cataList == null) return;
        this.cataList = cataList;
        this.useCityId = useCityId;
        this.inFrom = inFrom;
        this.fragments = new SparseArray<>();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);

    }

    @Override
    public int getCount() {
        // The list reference from the constructor is kept, not copied, so the count follows later
        // changes to that list.
        return cataList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = SectionFragment.newInstance(cataList.get(position), position, useCityId, inFrom);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LineInfo cata = cataList.get(position);
        // A null entry gets an empty title.
        return (cata != null) ? cata.getName() : "";
    }


}
