/*
 * Hosts two listening-practice fragments in a ViewPager under a sliding tab strip, with a back
 * button and a right-hand add button in the title bar. onCreate reads the class list from the
 * intent. initView then finds the views and display metrics, and init reads position and fFrom.
 * Next, initFragment builds both fragments with one argument Bundle, and initPager wires the
 * adapter, the tabs and the starting page. The right button is hidden while the second page is
 * selected and opens NewCoursesAddActivity, while the back controls open NewHomePageActivity.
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
import com.jalrodex.ieltstone.adapter.ListenPracticePagerAdapter;
import com.jalrodex.ieltstone.entiy.ClassInfo;
import com.jalrodex.ieltstone.fragment.ListenPracticeDay21Fragment;
import com.jalrodex.ieltstone.fragment.ListenPracticeIeltesFragment;
import com.jalrodex.ieltstone.utils.PagerSlidingTabStrip;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ListenPracticeActivity2 extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "ListenPracticeActivity2";


    private ArrayList<Fragment> arrayList;

    private ListenPracticeDay21Fragment listenPracticeDay21Fragment;
    private ListenPracticeIeltesFragment listenPracticeIeltesFragment;

    private DisplayMetrics dm;

    private PagerSlidingTabStrip mTabs;
    private ViewPager mPager;
    private ListenPracticePagerAdapter adapter;

    private int position;//item在Fragment中的位置
    private String pFrom;//跳转Fragment 为part1 或者 part2
    private FragmentManager fm;
    /**
     * Holds the most recently created instance, set in onCreate, so it refers to whichever copy of
     * this activity was created last.
     */
    public static ListenPracticeActivity2 instance = null;
    ArrayList<ClassInfo> cls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_practice2);
        setBarTitle("听力练习", R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
        setRightButton("", R.drawable.add_new, this);
        instance = this;
        // Must run before init, because initFragment puts cls into the fragments' arguments; the
        // unchecked cast assumes the extra is an ArrayList of ClassInfo, and a missing extra
        // leaves cls null.
        cls = (ArrayList<ClassInfo>) getIntent().getSerializableExtra("mDatas");
        // initView goes first because initPager needs mTabs and mPager, and setTabsValue needs dm.
        initView();
        init();

    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent; the extra is read under the key fFrom, while
            // the field and the fragment argument use pFrom.
            position = intent.getIntExtra("position", 0);
            pFrom = intent.getStringExtra("fFrom");
        }

        initFragment();
        initPager();
    }

    private void initPager() {
        // fm is only set in initFragment, so that call has to come before this one.
        adapter = new ListenPracticePagerAdapter(fm, arrayList);
        mPager.setAdapter(adapter);
        mTabs.setViewPager(mPager);
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the IELTS fragment, second in arrayList, so the add button is hidden
                // there and shown again on page 0.
                if (position == 1) {
                    setRightButtonVisibility(View.INVISIBLE);
                } else {
                    setRightButtonVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With only two pages, a limit of 2 keeps both fragments alive instead of destroying the
        // off-screen one.
        mPager.setOffscreenPageLimit(2);

        setTabsValue();

        // Any pFrom other than "part1" or "part2", including null or empty, leaves the pager on
        // its default page 0.
        if (pFrom != null && !pFrom.equals("")) {
            if (pFrom.equals("part1")) {
                mPager.setCurrentItem(0);
            } else if (pFrom.equals("part2")) {
                mPager.setCurrentItem(1);
            }
        }
    }

    private void initFragment() {
        Bundle bundle = new Bundle();
        // One Bundle object is given to both fragments, so both see the same cls, position and
        // pFrom; the second round of puts writes the same values again.
        bundle.putSerializable("cls", cls);

        fm = getSupportFragmentManager();
        arrayList = new ArrayList<Fragment>();

        bundle.putInt("position",position);
        bundle.putString("pFrom",pFrom);
        listenPracticeDay21Fragment = new ListenPracticeDay21Fragment();
        listenPracticeDay21Fragment.setArguments(bundle);


        bundle.putInt("position",position);
        bundle.putString("pFrom",pFrom);
        listenPracticeIeltesFragment = new ListenPracticeIeltesFragment();
        listenPracticeIeltesFragment.setArguments(bundle);

        // List order fixes page order, with index 0 the Day21 fragment and index 1 the IELTS
        // fragment; onPageSelected and the pFrom mapping rely on this.
        arrayList.add(listenPracticeDay21Fragment);
        arrayList.add(listenPracticeIeltesFragment);
    }

    @Override
    protected void initView() {
        setOverflowShowingAlways();
        dm = getResources().getDisplayMetrics();
        mTabs = (PagerSlidingTabStrip) super.findViewById(R.id.listen_practice_tabs);
        mPager = (ViewPager) super.findViewById(R.id.listen_practice_pager);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
            case R.id.tv_left:
                // Both back controls start a new NewHomePageActivity rather than finishing this
                // one.
                toActivity(NewHomePageActivity.class);
                break;
            case R.id.btn_Right:
                toActivity(NewCoursesAddActivity.class);
                break;
            default:

                break;
        }
    }


    private void toActivity(Class c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    /**
     * 即使设备有实体菜单键，也强制显示溢出菜单按钮
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection on the framework's private menu-key flag; if the field is absent or
            // cannot be set, the exception is only printed and menu behaviour stays as the device
            // reports it.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Tabs的属性
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        mTabs.setShouldExpand(true);
        // 设置Tab的分割线
        mTabs.setDividerColor(Color.TRANSPARENT);
        // 设置底部分割线的高度
        mTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置选中时指示器的高度
        mTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab标题文字的大小
        mTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm));
        // 设置选中时指示器的颜色
        mTabs.setIndicatorColor(Color.parseColor("#fd8b70"));
        // 设置Tab标题选中时的颜色
        mTabs.setSelectedTextColor(Color.parseColor("#666666"));
        // 设置Tab的背景
        mTabs.setTabBackground(0);
        // 设置Tab标题文字的颜色
        mTabs.setTextColor(Color.parseColor("#d5d5d5"));
    }



}
