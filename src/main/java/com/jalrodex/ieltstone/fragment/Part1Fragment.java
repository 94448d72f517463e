/*
 * Shows the list of first-column spoken questions, fetched from the server and cached on disk
 * through SaveObjectUtils under the key "spoken_column_one". Each onResume reads the cached
 * SpokenPart and sends its update time to the server. When logged out, the fragment either stores
 * the server's newer copy or restamps the cached copy's time. When logged in, it fetches a
 * per-user list with the token and overwrites the cache. The shared field list feeds whichever of
 * the two adapters is attached, and item clicks read it to open the detail screen or start login.
 */
package com.jalrodex.ieltstone.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.config.Constants;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.entiy.QuestionBean;
import com.jalrodex.ieltstone.entiy.SpokenPart;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.tools.SaveObjectUtils;
import com.jalrodex.ieltstone.ui.login.LoginSelfActivity;
import com.jalrodex.ieltstone.ui.newhomepage.NewJiJingDetailActivity;
import com.jalrodex.ieltstone.utils.CustomProgressDialog;
import com.jalrodex.shoppinglib.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Acts as its own item click listener, so clicks always resolve against the list field that the
 * current adapter is drawing.
 */
public class Part1Fragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "PartFragment";
    private ListView mListView;
    /**
     * Questions currently shown; replaced by every successful response or cache fallback, and must
     * be set before an adapter is attached because getCount reads its size.
     */
    private ArrayList<QuestionBean> list;
    private SaveObjectUtils saveObjecUtils;
    /**
     * Copy read from the cache in initNetData; it is the base when the server reports no update
     * and the fallback when the request fails.
     */
    private SpokenPart spokenPartOne;
    JijingAdapter adapter;
    JijingWhenLoginAdapter lAdapter;
    private boolean isCreate = false;
    /**
     * List position to scroll to in the logged-in list; zero means no scroll.
     */
    private int tag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreate = true;
        //创建视图对象
        View view = inflater.inflate(R.layout.new_user_spoken_jijing, null);
        //找到ListView
        mListView = (ListView) view.findViewById(R.id.lv_new_spoken_jijing);
        // Created here so that it exists before onResume calls initNetData, which reads the cache
        // through it.
        saveObjecUtils = new SaveObjectUtils(getActivity());
        initClick();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A position of 0 cannot be told apart from a missing one, so only positive positions are
        // taken, e.g. position=5 with pFrom "part1" gives tag 5 and messageList then calls
        // setSelection(5).
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getInt("position") != 0) {
                if (bundle.getString("pFrom").equals("part1")) {
                    tag = bundle.getInt("position", 0);
                }
            }
        }
        // Loads again on every resume, so the list is rebuilt from a fresh response each time the
        // fragment returns to the foreground.
        initNetData();
        // Paired with onPageEnd in onPause so that the analytics page span covers only the visible
        // period.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    private void initClick() {
        mListView.setOnItemClickListener(this);
    }


    /**
     * 网络加载数据
     */
    private void initNetData() {

        //进度条展示
        CustomProgressDialog.showProgressDialog("正在加载中...", getActivity());

        // Stays empty when nothing is cached, so the request is sent with lastUpdateTime and no
        // value.
        String lastUpdateTimePart1 = "";
        // The same key is used by both save calls below, so each load compares against whatever
        // was stored last.
        Serializable part1Object = saveObjecUtils.readObject("spoken_column_one");
        if (part1Object != null) {
            spokenPartOne = (SpokenPart) part1Object;
            lastUpdateTimePart1 = spokenPartOne.getUpdateTime();
        }
        startForecast("spoken_column_one", lastUpdateTimePart1);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }


    /**
     * 未登录：带本地缓存的更新时间请求 question/column1
     * 已登录：携带token请求 question/getColumn1ByUserId
     *
     * @param spokenExperice
     * @param lastUpdateTimePart1
     */
    private void startForecast(final String spokenExperice, String lastUpdateTimePart1) {
        // Only this key is handled; any other value does nothing and leaves the progress dialog
        // showing.
        if ("spoken_column_one".equals(spokenExperice)) {
            String url;
            if (!UserDataInfo.isLogined) {//未登录
                url = "https://api.example/ielts/service/question/column1";
                // The cached update time goes in the query so the server can answer with hasUpdate
                // instead of always sending a full copy.
                HttpTools.getClient().get(getActivity(), url + "?checkUpdate=true&lastUpdateTime=" + lastUpdateTimePart1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Decoded with the platform default charset.
                        String content = new String(responseBody);
                        JSONObject obj = JSONObject.parseObject(content);
                        // Status "1" is success; any other status dismisses the dialog and shows
                        // the re-login toast without touching the list.
                        if (("1").equals(obj.getString("status"))) {//请求成功
                            String result = obj.getString("content");
                            SpokenPart partOne = JSONObject.parseObject(result, SpokenPart.class);
                            if (partOne != null) {
                                // With an update, the server copy replaces the cache wholesale;
                                // without one, the cached questions are kept and only their update
                                // time is replaced and saved again.
                                if (partOne.isHasUpdate()) {
                                    saveObjecUtils.saveObject(partOne, "spoken_column_one");
                                    list = partOne.getQuestions();
                                    Logger.e("part1>>1未登录:", list.toString());
                                    messageListNotLogin();
                                } else {
                                    spokenPartOne.setUpdateTime(partOne.getUpdateTime());
                                    saveObjecUtils.saveObject(spokenPartOne, "spoken_column_one");
                                    list = spokenPartOne.getQuestions();
                                    Logger.e("part1>>2未登录:", list.toString());
                                    messageListNotLogin();
                                }
                            }
                        } else {
                            CustomProgressDialog.dissProgressDialog();
                            ToastUtil.show(getActivity(), "信息失效请重新登录！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On failure the cached copy, if any, is still shown, and the toast
                        // appears only while the fragment is attached to an activity.
                        CustomProgressDialog.dissProgressDialog();
                        if (spokenPartOne != null) {//显示本地缓存
                            list = spokenPartOne.getQuestions();
                            messageListNotLogin();
                        }
                        if (getActivity() != null)
                            ToastUtil.show(getActivity(), "网络请求失败，请检查网络！");
                    }
                });
            } else {//登录
                // The logged-in request sends an empty lastUpdateTime and a token header, so it
                // never relies on the cached time.
                url = "https://api.example/ielts/service/question/getColumn1ByUserId";
                Header[] headers = new Header[]{
                        new BasicHeader("Accept", "application/json"),
                        new BasicHeader("token", UserDataInfo.token)
                };
                HttpTools.getClient().get(getActivity(), url + "?checkUpdate=true&lastUpdateTime=", headers, null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String content = new String(responseBody);
                        JSONObject obj = JSONObject.parseObject(content);
                        if (("1").equals(obj.getString("status"))) {//请求成功
                            String result = obj.getString("content");
                            SpokenPart partOne = JSONObject.parseObject(result, SpokenPart.class);
                            if (partOne != null) {
                                // Every non-null logged-in result overwrites the shared cache key,
                                // so a later logged-out load compares against this copy's update
                                // time.
                                saveObjecUtils.saveObject(partOne, "spoken_column_one");
                                list = partOne.getQuestions();
                                Logger.e("part1>>11登录:", list.toString());
                                messageList();
                            }
                        } else {
                            CustomProgressDialog.dissProgressDialog();
                            ToastUtil.show(getActivity(), "信息失效请重新登录！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Only the dialog is dismissed; whatever list was attached before stays
                        // visible.
                        CustomProgressDialog.dissProgressDialog();
                    }
                });
            }
        }
    }

    //未登录
    private void messageListNotLogin() {
        //进度条消失
        CustomProgressDialog.dissProgressDialog();
        //列表中显示数据
        lAdapter = new JijingWhenLoginAdapter();
        // A new adapter is built on each load; attaching it makes the ListView read list.size()
        // right away.
        mListView.setAdapter(lAdapter);
        //更新UI
        lAdapter.notifyDataSetChanged();
    }

    //登录
    private void messageList() {
        // The adapter is attached before setSelection so that the target row exists; the dialog is
        // dismissed last.
        adapter = new JijingAdapter();
        mListView.setAdapter(adapter);
        if (tag != 0) {
            //跳转至指定的item位置
            mListView.setSelection(tag);
        }
        adapter.notifyDataSetChanged();
        //进度条消失
        CustomProgressDialog.dissProgressDialog();
    }

    /**
     * 点击监听,进入对应的界面进行答题
     *
     * @param parent   当前的listView
     * @param view     当前点击的Item项
     * @param position 当前点击的位置
     * @param id       当前点击Item的id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes list directly because getItemId returns the position and no
        // header rows are added.
        if (UserDataInfo.isLogined) {
            QuestionBean q = list.get(position);
            Intent intent = new Intent(getActivity(), NewJiJingDetailActivity.class);
            intent.putExtra("questionBean", q);
            intent.putExtra("position", position);
            // The "from" extra names this part for the detail screen, matching the "part1" value
            // checked in onResume.
            intent.putExtra("from", "part1");
            getActivity().startActivity(intent);
        } else {
            gotoLogin();
        }
    }

    private void gotoLogin() {
        // A user whose id equals Constants.DeviceIMEI is also sent to login, and the logged-in
        // flag is cleared first.
        if (!UserDataInfo.isLogined ||
                UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
            UserDataInfo.isLogined = false;
            Constants.loginClassFrom = "Part1Fragment";
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginSelfActivity.class);
            intent.putExtra("Part", "Part1Fragment");
            // Started from the fragment with request code 1, so any result is delivered to this
            // fragment.
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Shared by both adapters; each one fills only the fields its own row layout has.
     */
    class ViewHolder {
        TextView tv_new_jijing_content;
        TextView tv_new_jijing_content_when_login;
        TextView tv_new_jijing_state;
        ImageView img_correct;

    }

    /**
     * Used on the logged-out path: each row shows only the question text.
     */
    class JijingWhenLoginAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the view tag when the ListView passes back a recycled
            // row.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_user_spoken_jijing_item_when_login, null);
                holder.tv_new_jijing_content_when_login = (TextView) convertView.findViewById(R.id.tv_new_jijing_content_when_login);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            QuestionBean questionBean = list.get(position);
            //将对象中的值放入对应的界面控件中
            Logger.e("part1:", "*********" + questionBean.toString());
            holder.tv_new_jijing_content_when_login.setText(questionBean.getContent());
            return convertView;
        }
    }

    /**
     * Used on the logged-in path: each row shows the question text plus its correction state.
     */
    class JijingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_user_spoken_jijing_item, null);
                holder.tv_new_jijing_content = (TextView) convertView.findViewById(R.id.tv_new_jijing_content);
                holder.tv_new_jijing_state = (TextView) convertView.findViewById(R.id.tv_new_jijing_state);
                holder.img_correct = (ImageView) convertView.findViewById(R.id.img_correct);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            QuestionBean questionBean = list.get(position);
            //将对象中的值放入对应的界面控件中
            holder.tv_new_jijing_content.setText(questionBean.getContent());
            String stateContent = "";
            // Hidden first because a recycled row may still carry the icon from an earlier
            // question.
            holder.img_correct.setVisibility(View.GONE);
            // Status 3 shows the corrected icon and status 2 the waiting icon, both with the same
            // pink text; any other status leaves the text empty and the icon hidden.
            if (questionBean.getCorrectStatus() == 3) {//已批改
                stateContent = "已批改";
                holder.img_correct.setVisibility(View.VISIBLE);
                holder.img_correct.setImageResource(R.drawable.correct_jijing);
                holder.tv_new_jijing_state.setTextColor(Color.rgb(254, 157, 145));
            } else if (questionBean.getCorrectStatus() == 2) {
                stateContent = "待批改";
                holder.img_correct.setVisibility(View.VISIBLE);
                holder.img_correct.setImageResource(R.drawable.wait_correct);
                holder.tv_new_jijing_state.setTextColor(Color.rgb(254, 157, 145));
            }
            // Always set, so a recycled row never keeps the state text of another question.
            holder.tv_new_jijing_state.setText(stateContent);
            return convertView;
        }
    }


}
