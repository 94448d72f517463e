/*
 * Opens the Part1 question pager. It reads the QuestionBean list from the "data" extra, sets
 * parts, then runs SpokenActivity's setup steps and configures the title bar.
 */
package com.jalrodex.ieltstone.ui.study.spoken;

import android.os.Bundle;
import android.view.View;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.QuestionBean;

import java.util.ArrayList;

/**
 * PART1
 */
public class PartOneActivity extends SpokenActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        Bundle bundle = getIntent().getExtras();
        if (bundle.getSerializable("data") != null) {
            this.list = (ArrayList<QuestionBean>) bundle
                    .getSerializable("data");
        }
        parts = "";
        // list must be assigned before initView, which builds one fragment per question. The order
        // is init, then findViewById, then initView.
        init();
        findViewById();
        initView();
        setTitleVisibility(View.VISIBLE);
        setLeftButtonVisibility(View.VISIBLE);
        setLeftButton("返回", R.drawable.new_back, this);
        setBarTitle("Part1", R.drawable.top_title);
    }

}
