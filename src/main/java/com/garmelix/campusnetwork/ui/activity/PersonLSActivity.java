/*
 * Menu screen with two rows that both open MylsListActivity, telling it which list to show through
 * the integer FLAG extra: 1 for the rl_personls_swzl row and 0 for the rl_personls_xwqs row. The
 * toolbar's navigation button closes the screen.
 */
package com.garmelix.campusnetwork.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.garmelix.campusnetwork.R;

public class PersonLSActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mTb_personls;
    private RelativeLayout mRl_personls_swzl;
    private RelativeLayout mRl_personls_xwqs;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person_ls);
    }

    @Override
    protected void initView() {
        mTb_personls = (Toolbar) findViewById(R.id.tb_personls);
        mRl_personls_swzl = (RelativeLayout) findViewById(R.id.rl_personls_swzl);
        mRl_personls_xwqs = (RelativeLayout) findViewById(R.id.rl_personls_xwqs);
        mRl_personls_swzl.setOnClickListener(this);
        mRl_personls_xwqs.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Uses the toolbar found in initView, so initView must run before this.
        setSupportActionBar(mTb_personls);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTb_personls.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personls_swzl:
                Intent intent = new Intent(PersonLSActivity.this, MylsListActivity.class);
                // The two branches differ only in this FLAG value. Any new row should pass a value
                // of its own.
                intent.putExtra("FLAG", 1);
                startActivity(intent);
                break;
            case R.id.rl_personls_xwqs:
                Intent intent1 = new Intent(PersonLSActivity.this, MylsListActivity.class);
                intent1.putExtra("FLAG", 0);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
