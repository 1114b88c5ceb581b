/*
 * Hosts a two-tab pager of lost-item and found-item lists, plus a text button that opens the form
 * for posting a new notice. initData makes the toolbar's up arrow finish the screen. It then fills
 * mList with one FragmentInfo per tab, gives that list to LostAndFoundAdapter and binds the tab
 * strip to the pager.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.garmelix.campusnetwork.R;
import com.garmelix.campusnetwork.adapter.LostAndFoundAdapter;
import com.garmelix.campusnetwork.bean.FragmentInfo;
import com.garmelix.campusnetwork.ui.fragment.FoundFragment;
import com.garmelix.campusnetwork.ui.fragment.LostFragment;

import java.util.ArrayList;

public class LostAndFoundActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mTb_lostandf;
    private PagerSlidingTabStrip mPst_lostandf;
    private ViewPager mVp_lostandf;
    /**
     * Source list for the adapter; the order of its entries sets the order of the tabs and their
     * titles.
     */
    private ArrayList<FragmentInfo> mList = new ArrayList<>();
    private TextView mTv_lostandf_start;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lostandfound);
    }

    @Override
    protected void initView() {
        mTb_lostandf = ((Toolbar) findViewById(R.id.tb_lostandf));
        mPst_lostandf = ((PagerSlidingTabStrip) findViewById(R.id.pst_lostandf));
        mVp_lostandf = ((ViewPager) findViewById(R.id.vp_lostandf));
        mTv_lostandf_start = ((TextView) findViewById(R.id.tv_lostandf_start));

        mTv_lostandf_start.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setSupportActionBar(mTb_lostandf);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTb_lostandf.setNavigationOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Cleared first so that running initData again does not append a second pair of tabs.
        mList.clear();
        mList.add(new FragmentInfo(new LostFragment(), "失物招领"));
        mList.add(new FragmentInfo(new FoundFragment(), "寻物启事"));

        // The adapter works through the support fragment manager, so the fragments belong to this
        // activity.
        LostAndFoundAdapter lostAndFoundAdapter = new LostAndFoundAdapter(
                getSupportFragmentManager(), mList);

        mVp_lostandf.setAdapter(lostAndFoundAdapter);
        // The strip reads its tab titles from the pager's adapter, so setViewPager has to follow
        // setAdapter; notifyDataSetChanged then redraws the tabs.
        mPst_lostandf.setViewPager(mVp_lostandf);
        mPst_lostandf.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lostandf_start:
                //跳转到发起失物招领
                Intent intent = new Intent(this, StartLostAndFoundActivity.class);
                // The posting form is opened as a separate activity with FLAG_ACTIVITY_NEW_TASK,
                // and no result is read back here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
