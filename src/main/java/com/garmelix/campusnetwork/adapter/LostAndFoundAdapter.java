/*
 * Pager adapter for a tab strip. Each FragmentInfo supplies both the page fragment and its tab
 * title, looked up by the same position.
 */
package com.garmelix.campusnetwork.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garmelix.campusnetwork.bean.FragmentInfo;

import java.util.List;

/**
 * 失物招领 / 寻物启事两个标签页
 */
public class LostAndFoundAdapter extends FragmentPagerAdapter {
    private List<FragmentInfo> mList;

    public LostAndFoundAdapter(FragmentManager fm, List<FragmentInfo> list) {
        super(fm);
        mList = list;
    }

    /**
     * FragmentPagerAdapter asks for a fragment only when it has none stored for the page, so
     * replacing a list entry later does not swap an existing page.
     */
    @Override
    public Fragment getItem(int position) {
        return mList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).getTitle();
    }
}
