/*
 * Shows the list of second-column spoken questions, cached on disk through SaveObjectUtils under
 * the key "spoken_column_two". Each onResume reads the cached SpokenPart and sends its update time
 * to the server. A null token selects the public endpoint, which either replaces the cache or
 * restamps the cached copy's time. Any other token selects the per-user endpoint, which overwrites
 * the cache. The list2 field feeds whichever adapter is attached, and item clicks read it to open
 * the detail screen, or start login when the user is not logged in.
 */
package com.jalrodex.ieltstone.fragment;

import android.app.ProgressDialog;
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
import com.jalrodex.shoppinglib.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Registered as the ListView's click listener in initClick, so clicks index list2 directly.
 */
public class Part2Fragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "PartFragment";
    private ListView mListView;
    /**
     * Questions currently shown, replaced by each successful response or by the cache on failure;
     * both adapters and onItemClick read it.
     */
    private ArrayList<QuestionBean> list2;
    private SaveObjectUtils saveObjecUtils;
    /**
     * Cached copy loaded in initNetData, used when the server reports no update and when the
     * request fails.
     */
    private SpokenPart spokenPartTwo;
    private ProgressDialog progressDialog;
    private JiJing2Adapter adapter;
    private Jijing2WhenLoginAdapter lAdapter;
    /**
     * Scroll target for the logged-in list; zero means the list starts at the top.
     */
    private int tag;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //创建视图对象
        View view = inflater.inflate(R.layout.new_user_spoken_jijing_part2, null);
        //找到ListView
        mListView = (ListView) view.findViewById(R.id.lv_new_spoken_jijing_part2);
        // Must exist before onResume runs, since initNetData reads the cache through it.
        saveObjecUtils = new SaveObjectUtils(getActivity());

        initClick();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle bundle = getArguments();
        if (bundle != null){
            // Only positive positions whose pFrom is "part2" are kept, e.g. position=3 gives tag 3
            // and a later setSelection(3).
            if (bundle.getInt("position") != 0) {
                if (bundle.getString("pFrom").equals("part2")){
                    tag = bundle.getInt("position",0);
                }
            }
        }
        // Runs on every resume, so the list is rebuilt each time the fragment comes back into
        // view.
        initNetData();
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span opened in onResume.
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    private void initClick() {
        mListView.setOnItemClickListener(this);
    }

    /**
     * 网络加载数据
     */
    private void initNetData() {
        // Empty when nothing is cached, giving a bare lastUpdateTime= in the query.
        String lastUpdateTimePart2 = "";
        Serializable part2Object = saveObjecUtils.readObject("spoken_column_two");
        if (part2Object != null) {
            spokenPartTwo = (SpokenPart) part2Object;
            lastUpdateTimePart2 = spokenPartTwo.getUpdateTime();
        }
        // The same key is passed on so the success handlers can save under it.
        startForecast("spoken_column_two", lastUpdateTimePart2);
    }

    /**
     * token为空：带本地缓存的更新时间请求 question/column2
     * 否则：携带token请求 question/getColumn2ByUserId
     *
     * @param spokenColumnTwo
     * @param lastUpdateTimePart2
     */
    private void startForecast(final String spokenColumnTwo, String lastUpdateTimePart2) {
        // Only "spoken_column_two" triggers a request.
        if ("spoken_column_two".equals(spokenColumnTwo)) {//请求spoken_two的数据
            String url;
            // The branch is chosen by whether a token is present, while onItemClick checks
            // isLogined.
            if (UserDataInfo.token == null) {//未登录
                url = "https://api.example/ielts/service/question/column2";
                // Sends the cached update time so the server can report whether anything changed.
                HttpTools.getClient().get(getActivity(), url + "?checkUpdate=true&lastUpdateTime=" + lastUpdateTimePart2, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String content = new String(responseBody);
                        JSONObject obj = JSONObject.parseObject(content);
                        if (("1").equals(obj.getString("status"))) {//请求成功
                            String result = obj.getString("content");
                            SpokenPart partTwo = JSONObject.parseObject(result, SpokenPart.class);
                            if (partTwo != null) {
                                // With an update, the server copy replaces the cache; otherwise
                                // the cached questions stay and only the new update time is stored
                                // with them.
                                if (partTwo.isHasUpdate()) {
                                    saveObjecUtils.saveObject(partTwo, "spoken_column_two");
                                    list2 = partTwo.getQuestions();
                                    messageListNotLogin();
                                } else {
                                    spokenPartTwo.setUpdateTime(partTwo.getUpdateTime());
                                    saveObjecUtils.saveObject(spokenPartTwo, "spoken_column_two");
                                    list2 = spokenPartTwo.getQuestions();
                                    messageListNotLogin();
                                }
                            }
                        } else {
                            // A status other than "1" shows the re-login toast and leaves the list
                            // unchanged.
                            ToastUtil.show(getActivity(), "信息失效请重新登录！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Falls back to the cached questions when a cache exists; the toast is
                        // skipped once the fragment is detached.
                        if (spokenPartTwo != null) {//显示本地缓存
                            list2 = spokenPartTwo.getQuestions();
                            messageListNotLogin();
                        }
                        if (getActivity() != null)
                            ToastUtil.show(getActivity(), "网络请求失败，请检查网络！");
                    }
                });
            } else {//登录 -/service/question/getColumn2ByUserId
                // The per-user endpoint gets an empty lastUpdateTime and the token header, so the
                // cached time plays no part.
                url = "https://api.example/ielts/service/question/getColumn2ByUserId";
                Header[] headers = new Header[]{
                        new BasicHeader("Accept", "application/json"),
                        new BasicHeader("token", UserDataInfo.token)
                };
                HttpTools.getClient().get(getActivity(), url + "?checkUpdate=true&lastUpdateTime=", headers, null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String content = new String(responseBody);
                        JSONObject obj = JSONObject.parseObject(content);
                        // Only status "1" with a parsed body changes the list; other statuses are
                        // ignored without a message.
                        if (("1").equals(obj.getString("status"))) {//请求成功
                            String result = obj.getString("content");
                            SpokenPart partTwo = JSONObject.parseObject(result, SpokenPart.class);
                            if (partTwo != null) {
                                // Overwrites the shared cache key, so the next public request
                                // compares against this copy's time.
                                saveObjecUtils.saveObject(partTwo, "spoken_column_two");
                                list2 = partTwo.getQuestions();
                                messageList();
                            }
                        }
                    }

                    // A failed per-user request leaves the list as it was.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }
                });
            }
        }
    }

    //登录
    private void messageList() {
        // setSelection follows setAdapter so the requested row exists when the list scrolls.
        adapter = new JiJing2Adapter();
        mListView.setAdapter(adapter);
        if (tag != 0) {
            //跳转至指定的item位置
            mListView.setSelection(tag);
        }
        adapter.notifyDataSetChanged();
    }

    //未登录
    private void messageListNotLogin() {
        // Attaching the new adapter is enough for the ListView to read list2 and draw its rows.
        lAdapter = new Jijing2WhenLoginAdapter();
        mListView.setAdapter(lAdapter);
    }

    /**
     * 进入对应的界面答题
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logged-in users open the detail screen for the clicked question; others go to login.
        if (UserDataInfo.isLogined) {
            QuestionBean q = list2.get(position);
            Intent intent = new Intent(getActivity(), NewJiJingDetailActivity.class);
            intent.putExtra("questionBean", q);
            intent.putExtra("position", position);
            // The "from" value matches the "part2" check in onResume.
            intent.putExtra("from","part2");
            getActivity().startActivity(intent);
        } else {
            gotoLogin();
        }
    }

    private void gotoLogin() {
        // A user id equal to Constants.DeviceIMEI also counts as not logged in, and the flag is
        // reset before login starts.
        if (!UserDataInfo.isLogined ||
                UserDataInfo.userId.equals(Constants.DeviceIMEI)) {
            UserDataInfo.isLogined = false;
            Constants.loginClassFrom = "Part2Fragment";
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginSelfActivity.class);
            intent.putExtra("Part", "Part2Fragment");
            // Request code 1; the result returns to this fragment because the fragment itself
            // starts the activity.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Holder shared by both adapters, each filling only the views its row layout has.
     */
    class ViewHolder {
        TextView tv_new_jijing_content2;
        TextView tv_new_jijing_content_when_login2;
        TextView tv_new_jijing_state2;
        ImageView img_correct;

    }

    /**
     * Logged-out rows show just the question text.
     */
    class Jijing2WhenLoginAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list2.size();
        }

        @Override
        public Object getItem(int position) {
            return list2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row brings its holder back through the view tag, which avoids further
            // findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_user_spoken_jijing_item_when_login2, null);
                holder.tv_new_jijing_content_when_login2 = (TextView) convertView.findViewById(R.id.tv_new_jijing_content_when_login2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            QuestionBean questionBean = list2.get(position);
            //将对象中的值放入对应的界面控件中
            Logger.e("part1:", "*********" + questionBean.toString());
            holder.tv_new_jijing_content_when_login2.setText(questionBean.getContent());
            return convertView;
        }
    }

    /**
     * Logged-in rows add the correction state to the question text.
     */
    class JiJing2Adapter extends BaseAdapter {

        @Override
        public int getCount() {

            return list2.size();
        }

        @Override
        public Object getItem(int position) {

            return list2.get(position);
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
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_user_spoken_jijing_item2, null);
                holder.tv_new_jijing_content2 = (TextView) convertView.findViewById(R.id.tv_new_jijing_content2);
                holder.tv_new_jijing_state2 = (TextView) convertView.findViewById(R.id.tv_new_jijing_state2);
                holder.img_correct = (ImageView) convertView.findViewById(R.id.img_correct);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            QuestionBean questionBean = list2.get(position);
            //将对象中的值放入对应的界面控件中
            holder.tv_new_jijing_content2.setText(questionBean.getContent());
            String stateContent = "";
            // Reset first so that a recycled row cannot keep an icon from another question.
            holder.img_correct.setVisibility(View.GONE);
            // Status 3 shows the corrected icon, status 2 the waiting icon; any other status gives
            // empty state text and no icon.
            if (questionBean.getCorrectStatus() == 3) {//已批改
                stateContent = "已批改";
                holder.img_correct.setVisibility(View.VISIBLE);
                holder.img_correct.setImageResource(R.drawable.correct_jijing);
                holder.tv_new_jijing_state2.setTextColor(Color.rgb(254, 157, 145));
            } else if (questionBean.getCorrectStatus() == 2) {
                stateContent = "待批改";
                holder.img_correct.setVisibility(View.VISIBLE);
                holder.img_correct.setImageResource(R.drawable.wait_correct);
                holder.tv_new_jijing_state2.setTextColor(Color.rgb(254, 157, 145));
            }
            // Set on every bind, so stale state text never survives row reuse.
            holder.tv_new_jijing_state2.setText(stateContent);
            return convertView;
        }
    }


}
