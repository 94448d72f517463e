/*
 * Shows a paged list of high-mark audio recordings for the uuid passed in the intent, loaded ten
 * rows at a time from a web service. refreshData requests the current page; on success, page 1
 * replaces the whole list and adapter, and later pages are appended to tempList and redrawn. A
 * pull-down refresh resets the page to 1, and scrolling to the footer advances to the next page
 * while it is within totalPage. pullRefreshFlag and loadingMore stop requests from overlapping,
 * and both success and failure callbacks clear them. The footer view is built lazily when the
 * first page-1 response arrives.
 */
package com.jalrodex.ieltstone.ui.study.spoken;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.ui.study.spoken.adapter.HigtMarkAdapter;
import com.jalrodex.ieltstone.utils.MKRecorder;
import com.jalrodex.ieltstone.widgets.PullToRefreshListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 录音展示页面
 */
public class HigtMarksActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView listview;
    /**
     * Holds every loaded row. Page 1 replaces it and later pages append to it, and the adapter
     * wraps this same list, so notifyDataSetChanged shows rows appended here.
     */
    private ArrayList<HMAudioBean> tempList = new ArrayList<HMAudioBean>();
    private ArrayList<HMAudioBean> morelist = new ArrayList<HMAudioBean>();
    private CountDownTimer time;
    private HigtMarkAdapter adapter;
    private AnimationDrawable animation;
    private AnimationDrawable animation_pre;
    private int position_play = -1;
    private FinalHttp fp;
    /**
     * One-based page number sent as pageNo. It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    /**
     * pullRefreshFlag is true while a pull-down request is outstanding, and loadingMore while a
     * load-more request is. Either one blocks scroll-triggered loading.
     */
    private boolean pullRefreshFlag = false;
    private boolean loadingMore = false;
    private LinearLayout nodata;
    private ProgressDialog loadingDialog;
    /**
     * Taken only from page-1 responses. Load-more proceeds only while page is no greater than this
     * value.
     */
    private int totalPage = 0;
    /**
     * Stays null until the first page-1 success inflates it, which is why the scroll listener
     * checks it for null.
     */
    private LinearLayout mFooterView;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterTextView;
    private String uuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_higtmarks);
        setBarTitle("高分录音", R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
        // If the extra is absent, uuid becomes null, and refreshData's string concatenation then
        // sends the text "null".
        uuid = getIntent().getStringExtra("uuid");
        // The dialog must exist before init runs, because refreshData shows it immediately.
        initLoadingDialog();
        initView();
        init();
    }

    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.load_course));
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        // 如果有正在播放的音频，则释放
        MKRecorder.getInstance().releasePlay();
        super.onDestroy();
    }


    @Override
    protected void init() {
        refreshData();
    }


    @Override
    protected void initView() {
        fp = new FinalHttp();
        listview = (PullToRefreshListView) this.findViewById(R.id.lv_higtmark);
        nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Ignores further pulls while a refresh is still outstanding.
                if (!pullRefreshFlag) {
                    pullRefreshFlag = true;
                    // Restarting at page 1 makes the success callback replace the list rather than
                    // append to it.
                    page = 1;
                    refreshData();
                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards the event so the pull-to-refresh widget still updates its own state.
                listview.onScrollStateChanged(view, scrollState);
                // 下拉刷新数据的时候
                if (pullRefreshFlag || loadingMore) {
                    return;
                }
                // Fewer than 10 loaded rows means the first page was not full (the page size is
                // 10), so there is nothing more to fetch.
                if (tempList == null || tempList.size() < 10) {
                    return;
                }
                boolean endFlag = false;
                try {
                    if (view == null || mFooterView == null) {
                        return;
                    }
                    // Loading triggers only when the footer is the last visible position, that is,
                    // when the list has been scrolled to the bottom. Any exception is treated as
                    // not being at the end.
                    int position = view.getPositionForView(mFooterView);
                    if (position == view.getLastVisiblePosition()) {
                        endFlag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    endFlag = false;
                }
                if (!endFlag) {
                    return;
                }
                mFooterTextView.setText(getResources().getString(R.string.spoken_load_more));
                mFooterView.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.VISIBLE);
                mFooterProgressBar.setVisibility(View.VISIBLE);

                // Example: with page 1 and totalPage 3, page becomes 2 and 3 >= 2 starts a load.
                // After page 3 has loaded, the next scroll makes page 4, which is greater than 3,
                // so the footer shows the all-loaded text instead.
                page++;
                if (totalPage >= page) {
                    loadingMore = true;
                    refreshData();
                } else {
                    mFooterTextView.setText(getResources().getString(R.string.spoken_load_all));
                    mFooterProgressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);


            }

        });

    }

    private void refreshData() {
        // Shown for every request and dismissed in both callbacks.
        loadingDialog.show();
        AjaxParams params = new AjaxParams();
        params.put("pageNo", "" + page);
        // Must stay in step with the size < 10 check in the scroll listener.
        params.put("pageSize", "10");
        params.put("uuid", "" + uuid);
        String url = "https://ielts.example/ielts/service/practice/audio/highMarks";
        fp.get(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                loadingDialog.dismiss();
                // Flags are cleared first so that the next pull or scroll can start a new request.
                loadingMore = false;
                if (pullRefreshFlag) {
                    pullRefreshFlag = false;
                    listview.onRefreshComplete();
                }
                // This branch covers both the initial load and a pull-down refresh.
                if (page == 1) {
                    // 初始化尾部
                    if (mFooterView == null) {
                        mFooterView = (LinearLayout) LayoutInflater.from(HigtMarksActivity.this).inflate(R.layout.spoken_pull_up_refresh_bottom, null);
                        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.spoken_listview_foot_progress);
                        mFooterTextView = (TextView) mFooterView.findViewById(R.id.spoken_listview_foot_more);
                    }
                    // Adds the footer only once, even across repeated refreshes.
                    if (listview.getFooterViewsCount() <= 0) {
                        listview.addFooterView(mFooterView);
                    }
                    // Stays hidden until a load-more request reveals it.
                    mFooterView.setVisibility(View.GONE);

                    // 如果第一次访问则数据覆盖
                    String content = JSON.parseObject(t).getString("content");
                    JSONObject json = JSON.parseObject(content);
                    // Later pages keep this value, because the append branch does not read
                    // totalPage.
                    totalPage = json.getInteger("totalPage");
                    String body = json.getString("list");
                    tempList = (ArrayList<HMAudioBean>) JSONArray.parseArray(body, HMAudioBean.class);
                    if (tempList.size() > 0) {
                        adapter = new HigtMarkAdapter(getApplicationContext(), tempList);
                        listview.setAdapter(adapter);
                        nodata.setVisibility(View.GONE);
                    } else {
                        // On an empty first page the list is emptied, but the adapter field stays
                        // as before, or null if nothing has loaded yet.
                        listview.setAdapter(null);
                        nodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 添加数据
                    String content = JSON.parseObject(t).getString("content");
                    String body = JSON.parseObject(content).getString("list");
                    morelist = (ArrayList<HMAudioBean>) JSONArray.parseArray(body, HMAudioBean.class);
                    for (HMAudioBean temp : morelist) {
                        tempList.add(temp);
                    }
                    // adapter is non-null here, because load-more only runs once tempList holds at
                    // least 10 rows, and that happens only after a non-empty page 1 has created
                    // the adapter.
                    adapter.notifyDataSetChanged();
                    mFooterView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                loadingDialog.dismiss();
                loadingMore = false;
                // A failed pull-down just ends the spinner. A failed load-more rolls the page
                // back, for example from 2 to 1, so the next scroll retries the same page.
                if (pullRefreshFlag) {
                    pullRefreshFlag = false;
                    listview.onRefreshComplete();
                } else if (page > 1) {
                    page--;
                    mFooterView.setVisibility(View.GONE);
                }
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 处理事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Left:
            case R.id.tv_left:
                // Stops the adapter's ongoing work before leaving. adapter is null if no page has
                // returned rows yet.
                if (adapter != null) {
                    adapter.stopAllDoing();
                }
                finish();
                break;
        }
    }


    private void stopAnimationDrawable() {
        if (animation != null) {
            animation.setOneShot(true);
        }
    }

    /**
     * Turning off one-shot and then calling stop and start restarts the animation from its first
     * frame and keeps it looping.
     */
    private void startAnimationDrawable() {
        if (animation != null) {
            animation.setOneShot(false);
            animation.stop();
            animation.start();
        }
    }


    class ViewHolder {
        private ProgressBar pb;
        private TextView length;
        private ImageView waves;
        private RelativeLayout play;
    }

}
