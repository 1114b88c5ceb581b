/*
 * Pager adapter for the main screen that returns fragments from a list by position. It has no page
 * titles, and the list size sets the page count.
 */
package com.garmelix.campusnetwork.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页四个标签页
 */
public class MainAdapter extends FragmentPagerAdapter {
    /**
     * The caller keeps this list, and its order sets the page order.
     */
    private List<Fragment> mList;

    public MainAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
