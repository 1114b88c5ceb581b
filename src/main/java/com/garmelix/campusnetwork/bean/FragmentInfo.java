/*
 * Pairs a fragment with its tab title, for LostAndFoundAdapter to return by page position.
 */
package com.garmelix.campusnetwork.bean;

import android.support.v4.app.Fragment;

/**
 * 标签页：页面和标题
 */
public class FragmentInfo {
    private Fragment fragment;
    private String title;

    public FragmentInfo(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
