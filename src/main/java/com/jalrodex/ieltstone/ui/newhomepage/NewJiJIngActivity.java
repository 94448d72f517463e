/*
 * Shows the spoken-exam topic list as two swipeable pages, Part1Fragment and Part2Fragment, held
 * in a ViewPager under a PagerSlidingTabStrip. onCreate calls initView before init, and the order
 * matters: initPager uses mPager, mTabs and dm, which initView sets. init then reads the launching
 * intent, builds the fragments and wires the pager. The "fFrom" extra picks the opening tab, so a
 * caller can return the user to the part they came from.
 */
package com.jalrodex.ieltstone.ui.newhomepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalrodex.ieltstone.BaseFragmentActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.adapter.JiJIngPagerAdapter;
import com.jalrodex.ieltstone.fragment.ListenPracticeIeltesFragment;
import com.jalrodex.ieltstone.fragment.Part1Fragment;
import com.jalrodex.ieltstone.fragment.Part2Fragment;
import com.jalrodex.ieltstone.utils.PagerSlidingTabStrip;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 口语机经列表界面
 */
public class NewJiJIngActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "NewJiJIngActivity";
    /**
     * tab标签滑动控件
     */
    private PagerSlidingTabStrip mTabs;
    /**
     * viewPager
     */
    private ViewPager mPager;
    /**
     * Used by setTabsValue to turn dp and sp sizes into pixels; set in initView.
     */
    private DisplayMetrics dm;
    /**
     * FragmentManager
     */
    private FragmentManager fm;

    private Part1Fragment part1Fragment;
    private Part2Fragment part2Fragment;
    private ListenPracticeIeltesFragment listenPracticeIeltesFragment;

    /**
     * Fragment的List容器
     */
    public static ArrayList<Fragment> arrayList ;
    /**
     * Taken from the "position" extra, 0 when absent, and passed unchanged to both fragments; it
     * does not choose the visible page.
     */
    private int position;
    /**
     * Read from the "fFrom" extra but stored in the fragment arguments under "pFrom"; it also
     * picks the first visible tab in initPager.
     */
    private String pFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jijing_new);


        setBarTitle("口语机经", Color.TRANSPARENT);
        setLeftButton("返回", R.drawable.new_back, this);

        initView();
        init();
    }

    @Override
    protected void init() {

        Intent intent = getIntent();
        if (intent != null){
            position =  intent.getIntExtra("position", 0);
            pFrom =  intent.getStringExtra("fFrom");
        }
        initFragment();
        initPager();
    }

    private void initFragment() {
        // One Bundle instance is filled and given to both fragments, so both see the same position
        // and pFrom values.
        Bundle bundle = new Bundle();

        fm = getSupportFragmentManager();
        arrayList = new ArrayList<>();

        part1Fragment = new Part1Fragment();
        bundle.putInt("position", position);
        bundle.putString("pFrom", pFrom);
        part1Fragment.setArguments(bundle);


        part2Fragment = new Part2Fragment();
        bundle.putInt("position", position);
        bundle.putString("pFrom", pFrom);
        part2Fragment.setArguments(bundle);

        // List order fixes tab order: index 0 is Part 1 and index 1 is Part 2, which the
        // "part1"/"part2" check in initPager relies on.
        arrayList.add(part1Fragment);
        arrayList.add(part2Fragment);

    }

    @Override
    public void saveTotalCount(){
        super.saveTotalCount();
    }

    @Override
    public void saveListen(){
        super.saveListen();
    }

    private void initPager() {
        JiJIngPagerAdapter jiJIngPagerAdapter = new JiJIngPagerAdapter(fm, arrayList);

        mPager.setAdapter(jiJIngPagerAdapter);
        mTabs.setViewPager(mPager);
        // A limit of 2 exceeds the page count, so neither fragment is destroyed while the other is
        // shown.
        mPager.setOffscreenPageLimit(2);
        setTabsValue();

            // Only "part1" and "part2" move the pager; null, empty or any other value leaves it on
            // page 0.
            if (pFrom != null && !pFrom.equals("")){

                if (pFrom.equals("part1")){

                    mPager.setCurrentItem(0);
                }else if (pFrom.equals("part2")){

                    mPager.setCurrentItem(1);
                }

            }


    }

    @Override
    protected void initView() {
        setOverflowShowingAlways();
        dm = getResources().getDisplayMetrics();
        mTabs = (PagerSlidingTabStrip) super.findViewById(R.id.jijing_tabs);
        mPager = (ViewPager) super.findViewById(R.id.jijing_pager);


    }

    /**
     * Sets the framework's private sHasPermanentMenuKey flag to false by reflection, so the
     * overflow menu is shown even on devices with a hardware menu key. If the field can't be found
     * or set, the exception is printed and startup continues.
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes are converted with dm and then truncated by the int cast: 1dp at density 1.5 gives 1.5
     * and becomes 1 px, while at density 3 it gives 3 px. The 13sp text also follows the user's
     * font scale.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        mTabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        mTabs.setDividerColor(0);/*Color.TRANSPARENT*/
        // 设置Tab底部线的高度
        mTabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        mTabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab标题文字的大小
        mTabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 13, dm));
        // 设置Tab Indicator的颜色  //fd8b70
        mTabs.setIndicatorColor(Color.parseColor("#fd8b70"));
        //设置选中布局的字体颜色
        mTabs.setSelectedTextColor(Color.parseColor("#666666"));
        // 设置Tab标题文字的颜色
        mTabs.setTextColor(Color.parseColor("#d5d5d5"));
        mTabs.setTabBackground(0);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
            case R.id.tv_left:
                goToNext(NewHomePageActivity.class);
                break;
        }
    }

    /**
     * Starts the target screen without calling finish on this one.
     */
    private void goToNext(Class info) {
        Intent intent = new Intent(NewJiJIngActivity.this, info);
        startActivity(intent);
    }
}
