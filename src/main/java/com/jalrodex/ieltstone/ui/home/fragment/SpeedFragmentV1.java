/*
 * Shows a ranking screen: a header with the signed-in user's own rank, beat rate, cleared-level
 * count and avatar, above a paged list of ranked users. When the view is created, init wires up
 * the views and sends two independent requests, one for the user's own statistics and one for the
 * first ranking page. Their callbacks parse the JSON with getUserInfo and getUserList and push the
 * results into the header views and the adapter. A footer row under the list requests further
 * pages. mPageNo, totalCount and the footer's loading indicator are shared by the click listener,
 * the page callback and the handler, so a page is requested only when more rows exist and no
 * request is pending.
 */
package com.jalrodex.ieltstone.ui.home.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.business.GetRankingWillPower;
import com.jalrodex.ieltstone.business.Listener4View;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.net.HttpTools;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested classes are inner classes that read and write this fragment's fields directly, such
 * as mPageNo, totalCount, mAdapter and the footer views, so they depend on init having run.
 */
public class SpeedFragmentV1 extends Fragment {
    protected static final String TAG = SpeedFragmentV1.class.getSimpleName();
    private ListView ls_speed;
    private MyAdapter mAdapter;
    private View foot_view;
    /**
     * Next page number to request when loading more; it starts at 1, becomes 2 after the first
     * page arrives, and grows by one for each page appended.
     */
    private int mPageNo = 1;
    /**
     * Created in init on the thread that builds the view, so its handleMessage, and the footer
     * visibility changes it makes, run on that thread.
     */
    private MyHadner mMyHadner;
    private TextView load_more;
    private View loading_rl;
    private View view;
    private LinearLayout top;
    /**
     * Total row count reported by the server, overwritten by each parsed page. Starting at 1 keeps
     * the footer check totalCount > getCount() true before any page has arrived, while the adapter
     * holds 0 rows.
     */
    private int totalCount = 1;
    private ImageView user_head;
    private TextView user_id;
    private TextView user_beat;
    private TextView user_speed;
    /**
     * Built in MyAdapter's constructor and used for every row avatar; the header avatar is
     * displayed with the loader's default options instead.
     */
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    
    @SuppressLint("InflateParams")
    /** 
     * 当Fragment被 加载的时候会回调这个方法,完成Fragment的加载工作 
     *  
     * @param inflater 
     *        LayoutInflater类型 用于实例化布局文件 
     * @param container 
     *        ViewGroup 容器 
     * @param savedInstanceState 
     *        Bundle 保存的状态数据 
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Reset because onCreateView can run again on the same fragment instance after its view
        // was destroyed, and the new view's first request has to ask for page 1.
        mPageNo = 1;
        // 找到View对象
        view = inflater.inflate(R.layout.fragment_speed, null);
        init();
        return view;
    }

    private void init() {
        mMyHadner = new MyHadner();
        // The footer row is inflated once and reused: it is removed and re-added around each page
        // update, and its load_more text and loading_rl indicator swap visibility to show the
        // request state.
        foot_view = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_foot_view, null);
        loading_rl = foot_view.findViewById(R.id.loading_rl);
        load_more = (TextView) foot_view.findViewById(R.id.load_more);
        foot_view.setOnClickListener(new FootViewOnClickListener());
        user_head = (ImageView) view.findViewById(R.id.user_head);
        user_id = (TextView) view.findViewById(R.id.user_id);
        user_beat = (TextView) view.findViewById(R.id.user_beat);
        user_speed = (TextView) view.findViewById(R.id.user_speed);
        ls_speed = (ListView) view.findViewById(R.id.ls_speed);
        mAdapter = new MyAdapter();
        ls_speed = (ListView) view.findViewById(R.id.ls_speed);
        // Attached while empty; getCount reports 0 until setData supplies the first page.
        ls_speed.setAdapter(mAdapter);
        top = (LinearLayout) view.findViewById(R.id.ll_top);
        top.setBackgroundColor(Color.parseColor("#c4ecfc"));
        // Both loads run after every view above is found, because their callbacks write to those
        // views. Either may finish first, and a failure of one does not stop the other.
        loadInfoFromServer();
        loadListFromServer(mPageNo ,false);
    }

    private void loadInfoFromServer() {
        Header[] headers = new BasicHeader[2];
        headers[0] = new BasicHeader("Accept", "application/json");
        // The token header takes whatever UserDataInfo.token holds when this request is built.
        headers[1] = new BasicHeader("token",
                UserDataInfo.token);
        final String url = "https://api.example/ielts/service/gateThroughTrace/statistic/me";
        HttpTools.getClient().get(getActivity(), url, headers, null,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                            Header[] responseHeaders, byte[] responseBody) {

                        if (responseBody != null) {
                            // Decoded with the platform default charset.
                            String result = new String(responseBody);
                            Logger.e(TAG, "loadInfoFromServer:" + result);
                            // A null result means status was not 1 or a field was missing or
                            // mistyped; the header then keeps the texts it already had.
                            UserInfo user_info = getUserInfo(result);
                            if (user_info != null) {
                                Logger.e(TAG, "info is:" + user_info.toString());
                                // The rank arrives as a string already, e.g. a JSON rank of 7
                                // becomes "7" in getUserInfo.
                                user_id.setText(user_info.getRank() + "");
                                user_beat.setText("我击败了" + user_info.getBeatRate() + "的用户");
                                user_speed.setText("连闯" + user_info.getAmount()
                                        + "关");
                                Logger.e(TAG, "头像的路径是什么:" + user_info.getAvatar());
                                // Evicting the avatar URL from both the disk and memory caches
                                // forces a fresh download, so a new picture stored under the same
                                // URL replaces the cached copy.
                                DiskCacheUtils.removeFromCache(user_info.getAvatar(), ImageLoader.getInstance().getDiskCache());
                                MemoryCacheUtils.removeFromCache(user_info.getAvatar(), ImageLoader.getInstance().getMemoryCache());
                                ImageLoader.getInstance().displayImage(user_info.getAvatar(), user_head);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                            Header[] responseHeaders, byte[] responseBody,
                            Throwable error) {
                        Logger.v(TAG, "loadInfoFromServer failed: "
                                + statusCode);
                        // Only a toast is shown; the header views keep their current content.
                        CommonTools.showShortToast(getActivity(), R.string.net_error);
                    }

                });

    }

    /**
     * Parses the statistics response and returns a filled UserInfo only when status equals 1 and
     * every key read below is present; otherwise, or on any JSONException, it returns null.
     * Integer fields are turned into strings with + "", so an amount of 12 becomes "12".
     */
    private UserInfo getUserInfo(String result) {
        Logger.e(TAG, "getUserInfo Start");
        UserInfo userInfo = new UserInfo();
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("status") == 1) {
                JSONObject content = json.getJSONObject("content");
                userInfo.setId(content.getString("id"));
                userInfo.setAmount(content.getInt("amount") + "");
                userInfo.setRank(content.getInt("rank") + "");
                userInfo.setBeatRate(content.getString("beatRate"));
                userInfo.setVoteCount(content.getInt("voteCount") + "");
                userInfo.setAvatar(content.getString("avatar"));
                userInfo.setIsVote(content.getBoolean("vote"));
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        Logger.e(TAG, "getUserInfo End");
        return userInfo;
    }

    /**
     * isLoadMore selects appending versus replacing the adapter data, and pageNo is the page asked
     * for. Both callbacks first send message 0 so the footer leaves its loading state.
     */
    private void loadListFromServer(final int pageNo ,final boolean isLoadMore) {
        GetRankingWillPower getRankingWillPower = new GetRankingWillPower(10,pageNo, 0 ,"https://api.example/ielts/service/gateThroughTrace/statistic/highest", new Listener4View() {

            @Override
            public void onSuccess4View(String responseBody,
                    Map<String, String> headers, String apiName, int startMode) {
                // Queued before the body is checked, so the loading indicator is hidden even when
                // the body is null or the page is empty.
                mMyHadner.sendEmptyMessage(0);
                if (responseBody != null) {
                    Logger.e(TAG, "loadListFromServer:" + responseBody);
                    ArrayList<UserList> userList = (ArrayList<UserList>) getUserList(responseBody);
                    // The footer is removed before the rows change and re-added at the end, so the
                    // list keeps a single footer entry placed after the new rows.
                    int count = ls_speed.getFooterViewsCount();
                    if (count > 0) {
                        ls_speed.removeFooterView(foot_view);
                    }

                    // A null list (parse error) or an empty one leaves the adapter and mPageNo
                    // unchanged, so the next footer click asks for the same page again.
                    if (userList != null && userList.size() > 0) {
                        if(isLoadMore){
                            mAdapter.addData(userList);
                            // Example: the first load fetched page 1 and set mPageNo to 2; a
                            // footer click requests page 2, and this increment then makes it 3.
                            mPageNo++;
                        }else{
                            mAdapter.setData(userList);
                            // The replace path is reached from init with page 1, so the next
                            // append has to ask for page 2.
                            mPageNo = 2;
                        }


                        // Completion test against the server total. With totalCount 25 and 25 rows
                        // held, message 1 sets the final footer text and a toast appears. After
                        // that the click listener's totalCount > getCount() check fails, and no
                        // further pages are requested.
                        if(totalCount<=mAdapter.getCount()){
                            mMyHadner.sendEmptyMessage(1);
                            CommonTools.showShortToast(getActivity(), "全部数据加载完成");
                        }
                    }
                    // Re-added even when no rows came back, so the user can tap it again to retry.
                    ls_speed.addFooterView(foot_view);
                }

            }

            @Override
            public void onError4View(String message, String apiName,
                    int startMode) {
                // Same reset as on success, so the loading indicator does not stay visible and the
                // footer accepts another click.
                mMyHadner.sendEmptyMessage(0);
                CommonTools.showShortToast(getActivity(), R.string.net_error);
                
            }
        });
        getRankingWillPower.submit();
    }


    /**
     * Parses one ranking page. When status is not 1 it returns an empty list and leaves totalCount
     * as it was. On a JSONException it shows a toast and returns null, so one entry with a missing
     * key discards the whole page.
     */
    private List<UserList> getUserList(String result) {
        ArrayList<UserList> userLists = new ArrayList<UserList>();
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("status") == 1) {
                JSONObject content = json.getJSONObject("content");
                // Updated before the entries are read, so totalCount changes even if a later entry
                // fails to parse.
                totalCount = content.getInt("totalCount");
                JSONArray jsonArray = content.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserList mUserList = new UserList();
                    mUserList
                            .setId(jsonArray.optJSONObject(i).getString("id"));
                    mUserList.setVote(jsonArray.optJSONObject(i).getBoolean(
                            "vote"));
                    mUserList.setVoteCount(jsonArray.optJSONObject(i).getInt(
                            "voteCount") + "");
                    mUserList.setUserName(jsonArray.optJSONObject(i)
                            .getString("userName"));
                    mUserList.setAmount(jsonArray.optJSONObject(i).getInt(
                            "amount") + "");
                    mUserList.setRank(jsonArray.optJSONObject(i).getInt("rank")
                            + "");
                    mUserList.setRate(jsonArray.optJSONObject(i).getString(
                            "rate"));
                    mUserList.setAvatar(jsonArray.optJSONObject(i).getString(
                            "avatar"));
                    userLists.add(mUserList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            CommonTools.showShortToast(getActivity(), R.string.net_error);
            return null;
        }
        return userLists;
    }

    /**
     * One ranking row from the list array. Numeric fields are kept as strings ready for
     * TextView.setText, and rate may carry a "%" sign, which getView strips.
     */
    class UserList {
        private String id;
        private String voteCount;
        private String userName;
        private String amount;
        private String rank;
        private String rate;
        private String avatar;
        private boolean vote;

        public UserList() {
            super();
        }

        public UserList(String id, String voteCount, String userName,
                String amount, String rank, String rate, String avatar,
                boolean vote) {
            super();
            this.id = id;
            this.voteCount = voteCount;
            this.userName = userName;
            this.amount = amount;
            this.rank = rank;
            this.rate = rate;
            this.avatar = avatar;
            this.vote = vote;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(String voteCount) {
            this.voteCount = voteCount;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public boolean getVote() {
            return vote;
        }

        public void setVote(boolean vote) {
            this.vote = vote;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public String toString() {
            return "UserList [id=" + id + ", voteCount=" + voteCount
                    + ", userName=" + userName + ", amount=" + amount
                    + ", rank=" + rank + ", vote=" + vote + ", rate=" + rate
                    + ", avatar=" + avatar + "]";
        }

    }

    /**
     * The current user's statistics from the statistic/me response, with numbers stored as strings
     * for display.
     */
    class UserInfo {
        private String amount;
        private String avatar;
        private String beatRate;
        private String id;
        private boolean isVote;
        private String rank;
        private String voteCount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getBeatRate() {
            return beatRate;
        }

        public void setBeatRate(String beatRate) {
            this.beatRate = beatRate;
        }

        public String getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(String voteCount) {
            this.voteCount = voteCount;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean getIsVote() {
            return isVote;
        }

        public void setIsVote(boolean isVote) {
            this.isVote = isVote;
        }

        @Override
        public String toString() {
            return "UserInfo [id=" + id + ", amount=" + amount + ", rank="
                    + rank + ", beatRate=" + beatRate + ", voteCount="
                    + voteCount + ", avatar=" + avatar + ", isVote=" + isVote
                    + "]";
        }
    }

    /**
     * Backs the ranking ListView with a list of UserList rows; setData installs the list on a
     * first load, and addData grows it when later pages arrive.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<UserList> datas;

        public MyAdapter() {
            // Writes the fragment's shared options field. Rows show the user drawable until
            // loading finishes, images are cached in memory and on disk, and they are drawn with
            // 45-pixel rounded corners.
            options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.user)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(45))
            .imageScaleType(ImageScaleType.EXACTLY).build();

        }

        @Override
        public int getCount() {
            // Zero before the first setData; this count also feeds the paging checks against
            // totalCount.
            return datas == null ? 0 : datas.size();
        }
        public void setData(ArrayList<UserList> userList) {
            // Stores the given list itself, so the rows that addData appends later go into this
            // same list.
            this.datas = userList;
            notifyDataSetChanged();
        }
        public void addData(ArrayList<UserList> userList) {
            this.datas.addAll(userList);
            // Notifies through the fragment's mAdapter field, which init set to this adapter.
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its child views are looked up once,
            // then kept in a ViewHolder tag that later calls reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.speed_item,
                        null);
                holder.num = (TextView) convertView.findViewById(R.id.tv_num);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.level = (TextView) convertView
                        .findViewById(R.id.tv_level);
                holder.count = (TextView) convertView
                        .findViewById(R.id.tv_count);
                holder.head = (ImageView) convertView
                        .findViewById(R.id.img_head);
                holder.heart = (ImageView) convertView
                        .findViewById(R.id.img_heart);
                holder.progress = (ProgressBar) convertView
                        .findViewById(R.id.progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UserList mUserList = datas.get(position);
            holder.num.setText(mUserList.getRank());
            holder.name.setText(mUserList.getUserName());
            holder.level.setText("连闯" + mUserList.getAmount() + "关");
            holder.count.setText(mUserList.getVoteCount());
            holder.progress.setMax(100);
            // A rate such as "85%" becomes 85, shown on a bar whose maximum is 100.
            holder.progress.setProgress(Integer.valueOf(mUserList.getRate()
                    .replace("%", "")));
            // A new listener is made for each call, so its displayedImages list starts empty for
            // every row bound.
            ImageLoader.getInstance().displayImage(mUserList.getAvatar(),
                    holder.head, options,
                    new AnimateFirstDisplayListener());
            // Every branch sets both the progress drawable and the rank colour, so a recycled row
            // never keeps the styling of its old position. Rows 0 to 6 each get their own pair,
            // and row 7 onward share the last one.
            if (position == 0) {
                holder.progress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.progress_bg));
                holder.num.setBackgroundColor(Color.parseColor("#2d86a7"));
            } else if (position == 1) {
                holder.progress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.progress_bg1));
                holder.num.setBackgroundColor(Color.parseColor("#3b8ba9"));
            } else if (position == 2) {
                holder.progress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.progress_bg2));
                holder.num.setBackgroundColor(Color.parseColor("#488faa"));
            } else if (position == 3) {
                holder.progress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.progress_bg3));
                holder.num.setBackgroundColor(Color.parseColor("#5494ab"));
            } else if (position == 4) {
                holder.progress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.progress_bg4));
                holder.num.setBackgroundColor(Color.parseColor("#6298ad"));
            } else if (position == 5) {
                holder.progress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.progress_bg5));
                holder.num.setBackgroundColor(Color.parseColor("#6f9ead"));
            } else if (position == 6) {
                holder.progress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.progress_bg6));
                holder.num.setBackgroundColor(Color.parseColor("#7ca1af"));
            } else {
                holder.progress.setProgressDrawable(getResources().getDrawable(
                        R.drawable.progress_bg7));
                holder.num.setBackgroundColor(Color.parseColor("#8aa5af"));
            }
            return convertView;
        }

    }

    /**
     * Records the URI of each image whose bitmap loaded. The list is synchronized, so adds from
     * concurrent callbacks are guarded.
     */
    private class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>()); // 已显示过的图片URI

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;

                // The contains check keeps each URI in the list at most once.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri); // 将图片的URI保存到list里，并将其标记为已显示过
                }
            }
        }
    }

    /**
     * Child views of one speed_item row, stored on the row's tag so getView skips the lookups when
     * it reuses a row.
     */
    class ViewHolder {
        TextView num;
        TextView name;
        TextView level;
        TextView count;
        ImageView head;
        ImageView heart;
        ProgressBar progress;
    }

    /**
     * Applies footer state from messages. Message 0 hides the loading indicator and shows
     * load_more; message 1 does the same and also replaces the text. Any other code is ignored.
     */
    class MyHadner extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                load_more.setVisibility(View.VISIBLE);
                loading_rl.setVisibility(View.GONE);
                break;
            case 1:
                load_more.setVisibility(View.VISIBLE);
                loading_rl.setVisibility(View.GONE);
                // The text stays once set, because message 0 only changes visibility.
                load_more.setText("全部数据加载完成");
                break;

            }
        }
    }

    /**
     * Handles taps on the footer row to fetch the next page.
     */
    class FootViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Two guards: more rows must remain on the server, and no request may be pending,
            // which loading_rl being visible marks. Example: with totalCount 25, 20 rows held and
            // the indicator hidden, this requests page mPageNo.
            if(totalCount > mAdapter.getCount() && loading_rl.getVisibility() != View.VISIBLE){ // 上一页还在加载时不再请求
                load_more.setVisibility(View.GONE);
                // Shown before the request is sent, so repeated taps are refused until message 0
                // hides it again.
                loading_rl.setVisibility(View.VISIBLE);
                loadListFromServer(mPageNo,true);
            }
        }
    }

}
