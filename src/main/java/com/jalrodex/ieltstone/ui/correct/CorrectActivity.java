/*
 * Shows a paged list of spoken-practice corrections loaded from a remote service, with
 * pull-to-refresh for the first page and loading of later pages when the list footer scrolls into
 * view. onCreate binds the views, reads a stored token and calls initData, which shows the spinner
 * and calls pullToRefresh. pullToRefresh queues a GET for the current pageNo, and onResponse
 * checks the reply's status and reflectively calls refreshCallBack with the content string, or
 * falls back to onErrorResponse. refreshCallBack replaces the rows for page 1 and appends them for
 * later pages, while pageNo, totalPage, pullRefreshFlag and beanList carry state between these
 * callbacks.
 */
package com.jalrodex.ieltstone.ui.correct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.CorrectBean;
import com.jalrodex.ieltstone.entiy.PracticeBean;
import com.jalrodex.ieltstone.ui.correct.adapter.CorrectAdapter;
import com.jalrodex.ieltstone.ui.correct.inter.JumpInterface;
import com.jalrodex.ieltstone.volley.FastJSONRequest;
import com.jalrodex.ieltstone.volley.FastResponse;
import com.jalrodex.ieltstone.volley.VolleyManager;
import com.jalrodex.spoken.utils.SpokenLoger;
import com.jalrodex.ieltstone.widgets.PullToRefreshListView;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The activity is its own success listener, error listener and adapter callback, so pullToRefresh
 * can pass this for both listeners and the adapter can call jumpToInterface.
 */
public class CorrectActivity extends BaseActivity implements View.OnClickListener,
    FastResponse.Listener<JSONObject>, Response.ErrorListener, JumpInterface {

  private LinearLayout nodata;

  private TextView mRefreshTv;
  private ImageView mEmptyImg;
  private ProgressBar mLoadProgressBar;

  private PullToRefreshListView mRefreshListView;

  private LinearLayout mFooterView;
  private ProgressBar mFooterProgressBar;
  private TextView mFooterTextView;

  private PracticeBean practiceBean = null;
  private ArrayList<CorrectBean> beanList = null;

  private CorrectAdapter mCorrectAdapter;
  private RequestQueue mQueue = null;

  /**
   * Page to request next: 1 makes refreshCallBack replace the list, higher values make it append.
   * Pull-to-refresh resets it to 1 and scrolling to the footer increments it.
   */
  int pageNo = 1;

  /**
   * Matches the page size of 10 that the request URL and the scroll check use.
   */
  private final int pageSize = 10;

  /**
   * True while a pull-to-refresh request is in flight; it drops repeated pulls and blocks scroll
   * loading until refreshCallBack or onErrorResponse clears it and ends the refresh animation.
   */
  private boolean pullRefreshFlag = false;
  private String userToken ="";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_s_correct);
    findViewById();
    // Empty string when no token has been stored.
    userToken=getSharedPreferences("userToken", MODE_PRIVATE).getString("userToken","");
    setBarTitle("口语批改", R.drawable.top_title);
    setLeftButton("返回", R.drawable.new_back,this);
    initData();
  }

  @Override
  protected void init() {

  }

  @Override
  protected void initView() {

  }

  private void findViewById() {

    nodata = (LinearLayout) findViewById(R.id.ll_nodata);
    mRefreshTv = (TextView) findViewById(R.id.spoken_click_refresh_tv);
    mRefreshTv.setOnClickListener(this);
    mEmptyImg = (ImageView) findViewById(R.id.spoken_empty_img);
    mLoadProgressBar = (ProgressBar) findViewById(R.id.spoken_progress_bar);

    mRefreshListView = (PullToRefreshListView) findViewById(R.id.spoken_refresh_listview);
    mRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

      @Override
      public void onRefresh() {

        // A second pull while the first is still loading is ignored.
        if (pullRefreshFlag) {
          return;
        }

        pullRefreshFlag = true;

        pageNo = 1;

        SpokenLoger.d("setOnRefreshListener", "onRefreshListener:" + pageNo);

        // Asks the adapter to stop its ongoing work before page 1 replaces the rows.
        if (mCorrectAdapter != null) {
          mCorrectAdapter.stopAllDoing();
        }

        pullToRefresh();

      }

    });

    mRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The event is passed on to the list widget before any early return below.
        mRefreshListView.onScrollStateChanged(view, scrollState);

        // Fewer than 10 loaded rows can only come from a short first page, so there is nothing
        // further to load.
        if (pullRefreshFlag || (beanList != null && beanList.size() < 10)) {
          return;
        }

        boolean endFlag = false;

        if (view != null) {
          try {
            if (mFooterView != null) {
              // The end is reached when the footer's position equals the last visible position;
              // any exception is treated as not at the end.
              if (view.getPositionForView(mFooterView) == (view.getLastVisiblePosition())) {
                endFlag = true;
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            endFlag = false;
          }
        }

        if (endFlag) {

          mFooterTextView.setText(getResources().getString(R.string.spoken_load_more));
          mFooterView.setVisibility(View.VISIBLE);
          mFooterProgressBar.setVisibility(View.VISIBLE);
          mFooterProgressBar.setVisibility(View.VISIBLE);

          // Example: with totalPage 3 and pageNo 3, pageNo becomes 4, 3 >= 4 fails, so the footer
          // shows the all-loaded text and no request is sent.
          pageNo++;
          if (totalPage >= pageNo) {
            pullToRefresh();
          } else {
            mFooterTextView.setText(getResources().getString(R.string.spoken_load_all));
            mFooterProgressBar.setVisibility(View.INVISIBLE);
          }
        }

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        mRefreshListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

      }
    });

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.spoken_click_refresh_tv://数据加载为空时的点击刷新
        pullToRefresh();
        break;
      case R.id.tv_left://返回按钮
      case R.id.btn_Left:
          finish();
          break;
      default:
          break;
    }

  }

  /**
   * 总页数
   */
  private int totalPage = 0;

  /**
   * Public so that onResponse can find it by name; it parses the content as a PracticeBean, ends
   * any pull-to-refresh and then updates the empty view, the footer or the rows.
   */
  public void refreshCallBack(String json) {

    mLoadProgressBar.setVisibility(View.GONE);
    mRefreshTv.setVisibility(View.GONE);
    mRefreshListView.setVisibility(View.VISIBLE);

    PracticeBean bean = JSONObject.parseObject(json, PracticeBean.class);
    // totalPage is refreshed from every reply and bounds the load-more check in the scroll
    // listener.
    totalPage = bean.getTotalPage();
    if (pullRefreshFlag) {
      pullRefreshFlag = false;
      mRefreshListView.onRefreshComplete();
    }
    // An empty page after rows are shown, or past page 1, means everything is loaded; otherwise
    // the empty image is shown.
    if(bean.getList() == null || bean.getList().size() <= 0){

      if(beanList != null && ((beanList.size()>0) || pageNo > 1)){
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterTextView.setText(getResources().getString(R.string.spoken_load_all));
        mFooterView.setVisibility(View.VISIBLE);
        mEmptyImg.setVisibility(View.GONE);
      }else{
        mEmptyImg.setVisibility(View.VISIBLE);
      }


    }else{

      if (pageNo == 1) {
        SpokenLoger.d("", "getNewsRecordCallBack");
        // The footer is inflated once and reused, and added only when the list has none, so
        // repeated page-1 replies do not stack footers.
        if (mFooterView == null) {
          mFooterView = (LinearLayout) LayoutInflater
              .from(CorrectActivity.this)
              .inflate(R.layout.spoken_pull_up_refresh_bottom,
                  null);
          mFooterProgressBar = (ProgressBar) mFooterView
              .findViewById(R.id.spoken_listview_foot_progress);
          mFooterTextView = (TextView) mFooterView
              .findViewById(R.id.spoken_listview_foot_more);
        }
        if (mRefreshListView.getFooterViewsCount() <= 0) {
          mRefreshListView.addFooterView(mFooterView);
        }
        mFooterView.setVisibility(View.GONE);

        // Page 1 builds a new adapter over the reply's list; later pages add into that same list
        // object, so notifyDataSetChanged is enough to show them.
        beanList = bean.getList();
        if(beanList.size()<=0){
          nodata.setVisibility(View.VISIBLE);
        }else {

          mCorrectAdapter = new CorrectAdapter(this, beanList);
          mCorrectAdapter.setJumpToLastPosition(this);
          mRefreshListView.setAdapter(mCorrectAdapter);
          mEmptyImg.setVisibility(View.GONE);
          mRefreshTv.setVisibility(View.GONE);
        }
      } else {
        for (CorrectBean temp : bean.getList()) {
          beanList.add(temp);
        }
        mCorrectAdapter.notifyDataSetChanged();
        mEmptyImg.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);
      }

    }

  }

  /**
   * The queue is created on first use; onDestroy stops it and clears the field, so a later call
   * would build a fresh one.
   */
  private RequestQueue getQueue() {
    if (mQueue == null) {
      mQueue = Volley.newRequestQueue(this);
      mQueue.start();
    }
    return mQueue;
  }

  @Override
  public void onResponse(JSONObject obj, String executeMethod, boolean showLoading) {
    try {
      String results = "";
      String status = obj.getString("status");
      // A status of "1" means success; when content is absent, the callback receives an empty
      // string.
      if ("1".equals(status)) {
        if(obj.get("content") != null) results = obj.get("content").toString();
        // Dispatch the result to the callback method named by the request
        Method method = getClass().getMethod(executeMethod, String.class);
        // getMethod finds only public methods, so the named callback must be public and take one
        // String, as refreshCallBack does; anything it throws is caught below.
        method.invoke(this, results);
      } else {
        SpokenLoger.i("", "");
        onErrorResponse(null);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Parse, lookup and callback failures all go through the same error path as network errors.
      onErrorResponse(null);
    }
  }

  @Override
  public void onErrorResponse(VolleyError error) {

    if (pullRefreshFlag) {
      pullRefreshFlag = false;
      mRefreshListView.onRefreshComplete();
    }

    // Only a failed first load with no rows swaps the list for the tap-to-refresh text; otherwise
    // the rows already shown stay.
    if (pageNo == 1)
    {
      if (beanList == null || beanList.size() <= 0) {
        mRefreshTv.setVisibility(View.VISIBLE);
        mLoadProgressBar.setVisibility(View.GONE);
        mEmptyImg.setVisibility(View.GONE);
        mRefreshListView.setVisibility(View.GONE);
      }
    }

  }

  private void pullToRefresh() {
    SpokenLoger.d("pullToRefresh", "pageNo:" + pageNo);
    // The page number is fixed into the URL when the request is built.
    int currentPage = pageNo;
    // "refreshCallBack" is the method name onResponse invokes on success, and this is passed as
    // both the success and the error listener.
    VolleyManager.getInstance().beginSubmitRequest(getQueue(),
        new FastJSONRequest(Request.Method.GET, "https://ielts.example"
                + "/ielts/service/practice/audio/list?pageNo="+currentPage+"&pageSize=10", "refreshCallBack", null, this,this));
  }

  private void initData() {
    mRefreshListView.setVisibility(View.GONE);
    mLoadProgressBar.setVisibility(View.VISIBLE);
    mRefreshTv.setVisibility(View.GONE);
    mEmptyImg.setVisibility(View.GONE);

    pullToRefresh();
  }


  @Override
  public void onPause() {
    super.onPause();

    // Adapter work is stopped whenever the screen leaves the foreground.
    if (mCorrectAdapter != null) {
      mCorrectAdapter.stopAllDoing();
    }

  }

  @Override
  public void onDestroy() {
    // Stopping the queue before the activity is torn down keeps further replies from reaching its
    // views.
    if (mQueue != null) {
      mQueue.stop();
      mQueue = null;
    }
    super.onDestroy();
  }

  @Override
  public void jumpToInterface(int position) {
    if(mRefreshListView!=null && beanList!=null) {
      // Only the last row triggers a scroll, which brings it to the top of the list.
      if (position == beanList.size() - 1) {
        mRefreshListView.setSelection(position);

      }
    }
  }

}
