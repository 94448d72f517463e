/*
 * Shows a paged, pull-to-refresh list of high-scoring spoken audio items fetched over HTTP for the
 * uuid passed in the fragment arguments. refreshData requests the page held in page; a reply for
 * page 1 rebuilds the adapter and list from scratch, and any later page is appended to the same
 * tempList. The refresh and scroll listeners share page, pullRefreshFlag and loadingMore with the
 * HTTP callbacks, which keep more than one request from starting. EventBus "stop" messages,
 * onDestroy and the public onRefresh stop or release audio playback through the adapter and
 * MKRecorder.
 */
package com.jalrodex.ieltstone.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.MkAudioEventy;
import com.jalrodex.ieltstone.service.BackStageService;
import com.jalrodex.ieltstone.ui.study.spoken.HMAudioBean;
import com.jalrodex.ieltstone.ui.study.spoken.adapter.HigtMarkAdapter;
import com.jalrodex.ieltstone.utils.MKRecorder;
import com.jalrodex.ieltstone.widgets.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 口语高分
 */
public class JiJingHighScoreFragment extends Fragment {
    private PullToRefreshListView listview;
    private FinalHttp fp;
    /**
     * Backs the adapter: a page-1 reply replaces it, and each later page is appended to it in
     * place.
     */
    private ArrayList<HMAudioBean> tempList=new ArrayList<HMAudioBean>();
    /**
     * Holds only the most recently appended page; its items are also copied into tempList.
     */
    private ArrayList<HMAudioBean> morelist=new ArrayList<HMAudioBean>();
    private HigtMarkAdapter mNetRecordAdapter;
    private AnimationDrawable animation;
    private AnimationDrawable animation_pre;
    private int position_play=-1;
    /**
     * One-based page number sent as pageNo; it is advanced before a load-more and stepped back if
     * that request fails.
     */
    private int page=1;
    private boolean pullRefreshFlag=false;
    private boolean loadingMore=false;
    /**
     * Read only from page-1 replies, so a load-more compares page against the count given by the
     * last full refresh.
     */
    private int totalPage=0;

    /**
     * Inflated lazily on the first successful page-1 reply; while it is null, the scroll listener
     * can never detect the list end.
     */
    private LinearLayout mFooterView;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterTextView;
    private LinearLayout nodata;
    /**
     * Stays empty if the arguments carry no "uuid"; it is sent as a query parameter either way.
     */
    private String uuid="";

    private ProgressDialog loadingDialog;
    private CountDownTimer time;
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_higtmarks,null);
        fp=new FinalHttp();
        listview= (PullToRefreshListView) view.findViewById(R.id.lv_higtmark);
        nodata= (LinearLayout) view.findViewById(R.id.ll_nodata);
        // onCreateView can run again on the same instance when the view is recreated, so the check
        // avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        Bundle b = getArguments();
        // Without arguments no listeners are attached and no request is made, so the list stays
        // empty.
        if(b != null){
            if(b.getString("uuid")!=null){
                uuid = b.getString("uuid");
            }
            initView();
            initData();
        }
        return view;
    }

    private void initView() {
        listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The flag blocks a second pull refresh until the request returns and clears it.
                if (!pullRefreshFlag) {
                    pullRefreshFlag = true;
                    page = 1;
                    refreshData();
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Forwards the event so the pull-to-refresh list still sees scroll state for its
                // own header handling.
                listview.onScrollStateChanged(view, scrollState);
                if (pullRefreshFlag || loadingMore)
                    return;
                // With fewer than 10 items the first page was smaller than the page size of 10, so
                // there is nothing further to load.
                if (tempList != null) {
                    if (tempList.size() < 10)
                        return;
                }
                boolean endFlag = false;
                if (view != null) {
                    try {
                        // The end counts as reached when the footer is the last visible row;
                        // getPositionForView can throw for a detached view, and that case is
                        // treated as not at the end.
                        if (mFooterView!= null && view.getPositionForView(mFooterView) == view.getLastVisiblePosition())
                            endFlag = true;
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
                    // With totalPage 3 and page 3, page becomes 4, which fails the check below, so
                    // the footer switches to the all-loaded text and no request is sent.
                    page++;
                    if(totalPage>=page){
                        loadingMore = true;
                        refreshData();
                    }else{
                        mFooterTextView.setText(getResources().getString(R.string.spoken_load_all));
                        mFooterProgressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
    private void  refreshData(){
        AjaxParams params=new AjaxParams();
        // All values are sent as strings; pageSize 10 matches the size check in the scroll
        // listener.
        params.put("pageNo",""+page);
        params.put("pageSize","10");
        params.put("uuid",""+uuid);
        fp.get("https://api.example/ielts/service/practice/audio/highMarks", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // Flags are cleared before the activity check so a reply arriving after detach
                // does not leave refreshes blocked.
                if(pullRefreshFlag){
                    pullRefreshFlag=false;
                    listview.onRefreshComplete();
                }
                loadingMore=false;
                if(getActivity()==null){
                    return;
                }
                // Page 1 covers both the first load and every pull refresh.
                if(page==1){
                    if (mFooterView == null) {
                        mFooterView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.spoken_pull_up_refresh_bottom, null);
                        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.spoken_listview_foot_progress);
                        mFooterTextView = (TextView) mFooterView.findViewById(R.id.spoken_listview_foot_more);
                    }
                    // The footer must be added before setAdapter below and only once, however many
                    // refreshes happen.
                    if(listview.getFooterViewsCount()<=0){
                        listview.addFooterView(mFooterView);
                    }
                    mFooterView.setVisibility(View.GONE);
                    String content= JSON.parseObject(t).getString("content");
                    JSONObject json=JSON.parseObject(content);
                    // The reply is read as content → totalPage and list, where content is itself a
                    // JSON string parsed a second time.
                    totalPage=json.getInteger("totalPage");
                    String body=json.getString("list");

                    // An empty page 1 shows the no-data view in place of the list items.
                    tempList= (ArrayList<HMAudioBean>) JSONArray.parseArray(body,HMAudioBean.class);
                    mNetRecordAdapter=new HigtMarkAdapter(getActivity(),tempList);
                    listview.setAdapter(mNetRecordAdapter);
                    if(tempList.size()>0){
                        nodata.setVisibility(View.GONE);
                    }else {
                        nodata.setVisibility(View.VISIBLE);
                    }

                }else {
                    // Later pages read only the list, leaving totalPage as set by page 1.
                    String content= JSON.parseObject(t).getString("content");
                    String body=JSON.parseObject(content).getString("list");
                    morelist= (ArrayList<HMAudioBean>) JSONArray.parseArray(body,HMAudioBean.class);
                    for (HMAudioBean temp:morelist){
                        tempList.add(temp);
                    }
                    mNetRecordAdapter.notifyDataSetChanged();
                    mFooterView.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed refresh just ends the pull animation; a failed load-more steps page
                // back so the next scroll to the end asks for the same page again.
                if(pullRefreshFlag){
                    pullRefreshFlag=false;
                    listview.onRefreshComplete();
                }else if(loadingMore){
                    page--;
                    if(mFooterView!=null)
                        mFooterView.setVisibility(View.GONE);
                }
                loadingMore=false;
            }
        });
    }

    private void initData(){
        refreshData();
    }

    /**
     * EventBus calls this on a background thread for each posted MkAudioEventy; only the "stop"
     * message halts the adapter downloads and both playback paths.
     */
    public void onEventBackgroundThread(MkAudioEventy mes) {
        if (mes.getMsg().equals("stop")) {
            if (mNetRecordAdapter != null)
                mNetRecordAdapter.stopDown();
            BackStageService.stopPaly();
            MKRecorder.getInstance().stopPlay();

        }
    }

    @Override
    public void onDestroy() {
        MKRecorder.getInstance().releasePlay();
        // Matches the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Unlike the pull refresh, this loads nothing; it only releases the player and stops adapter
     * work.
     */
    public void onRefresh(){
        MKRecorder.getInstance().releasePlay();
        if(mNetRecordAdapter!=null)
            mNetRecordAdapter.stopAllDoing();
    }
}
