/*
 * Shows a grid of study groups, either sentence groups or word groups depending on the "classFrom"
 * intent extra, and lets the user pick one. A tap opens a shared MyDialog showing the user's rank
 * for that group, with a listen choice and a practice choice. Choosing one records the next screen
 * on SentenceActivity or HomeActivity and asks that activity's singleton to load the group's
 * content. The static isClicked flag is set false by startLoad and true again by finishLoad or
 * clearClick; while it is false, taps are ignored and keyBack cancels the pending request.
 * layout_next is shown as a loading cover for that same span.
 */
package com.jalrodex.ieltstone.ui.study;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.UserDataInfo;
import com.jalrodex.ieltstone.data.database.SentenceGroupDao;
import com.jalrodex.ieltstone.data.database.UserSenteceRankDao;
import com.jalrodex.ieltstone.data.database.UserWordRankDao;
import com.jalrodex.ieltstone.entiy.QuestionGroupInfo;
import com.jalrodex.ieltstone.entiy.SentenceData;
import com.jalrodex.ieltstone.entiy.SentenceGroupData;
import com.jalrodex.ieltstone.tools.CommonTools;
import com.jalrodex.ieltstone.tools.MyDialog;
import com.jalrodex.ieltstone.tools.SharedPreferencesTools;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceActivity;
import com.jalrodex.ieltstone.ui.study.sentence.SentenceListenActivity;
import com.jalrodex.ieltstone.ui.study.sentence.SentencePracticeActivity;
import com.jalrodex.ieltstone.ui.study.word.HomeActivity;
import com.jalrodex.ieltstone.ui.study.word.LoopListenActivity;
import com.jalrodex.ieltstone.ui.study.word.WordPracticeActivity;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;

public class GridViewActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private GridView gridView;
    private MyGridViewAdapter adapter;
    private RelativeLayout layout_group, layout_next;
    /**
     * Compared against "SentenceActivity" and "HomeActivity" to choose which list drives the
     * count, the cell labels, the tap handling and the back-key cancel.
     */
    String classFrom = "";
    /**
     * Built once with this activity as its context and reused for every group; onItemClick ignores
     * taps while it is showing.
     */
    final MyDialog dialog = new MyDialog(this);
    private static String TAG = "GridViewActivity";

    private TextView tv_rank_num;
    /**
     * Set in init to the most recently created instance of this activity.
     */
    public static GridViewActivity Instance;

    private ArrayList<SentenceGroupData> senGrouplist;
    private ArrayList<QuestionGroupInfo> wordGrouplist;
    private ArrayList<SentenceData> sentenceList;
    /**
     * Static, so its value outlives a single instance; init resets it to true through clearClick
     * so a new screen starts tappable.
     */
    public static boolean isClicked = true;

    /**
     * Handles no message codes itself and just defers to the base Handler; it is exposed through
     * getMyHandler.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);
        setLeftButtonVisibility(View.VISIBLE);
        setLeftButton("返回", R.drawable.new_back, this);
        // initView must run before init, because init attaches the adapter and listeners to the
        // views that initView looks up.
        initView();
        init();
        initData();
    }

    @Override
    protected void init() {
        Instance = this;
        adapter = new MyGridViewAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        layout_next.setOnClickListener(this);
        clearClick();
    }

    private void initData() {
        Intent intent = getIntent();
        // Word groups arrive as a serializable list in the "questionGroupList" extra; the count,
        // labels and dialog titles read from it in HomeActivity mode.
        wordGrouplist = (ArrayList<QuestionGroupInfo>) intent.getSerializableExtra("questionGroupList");
        classFrom = intent.getStringExtra("classFrom");
        if (classFrom.equals("SentenceActivity")) {
            // In sentence mode, the groups are read from SentenceGroupDao; onStart reloads the
            // same list.
            senGrouplist = SentenceGroupDao.getInstance().findGroup();
            if (senGrouplist == null) {
                return;
            }
        }
    }

    @Override
    protected void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        layout_group = (RelativeLayout) findViewById(R.id.layout_group);
        layout_next = (RelativeLayout) findViewById(R.id.layout_next);
        layout_next.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The on-screen back button and its label both behave like the hardware back key.
            case R.id.btn_Left:
            case R.id.tv_left:
                keyBack();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is reported as handled; every other key returns false without reaching
        // super.onKeyDown.
        boolean dealt = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBack();
            dealt = true;
        }

        return dealt;
    }

    private void keyBack() {
        // finish() does not end this method, so the cancel below still runs; a load is pending
        // only while isClicked is false, and the request is cancelled on the activity matching
        // classFrom.
        finish();
        if (!isClicked) {
            if (classFrom.equals("SentenceActivity")) {
                SentenceActivity.getInstance().cancelReq();
            } else {
                HomeActivity.getInstance().cancelReq();
            }
        }
    }

    class MyGridViewAdapter extends BaseAdapter implements View.OnClickListener {

        private Context context;
        private ViewHolder holder;

        public MyGridViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The base group count is kept only when classFrom matches neither mode.
            int size = getGrounpCount();
            if (classFrom.equals("SentenceActivity")) {
                size = senGrouplist.size();
            } else if (classFrom.equals("HomeActivity")) {
                size = wordGrouplist.size();
            }
            return size;
        }

        @Override
        public Object getItem(int i) {
            // Items carry no data object; the position itself is returned.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh view is inflated on every call and the recycled view is ignored, so the lock
            // overlay always starts from its layout default rather than a previous cell's state.
            view = View.inflate(context, R.layout.item_gridview, null);
            holder = new ViewHolder();
            holder.tv_answer = (TextView) view.findViewById(R.id.tv_answer);
            holder.img_lock = (ImageView) view.findViewById(R.id.img_lock);
            holder.lock_layout = (RelativeLayout) view.findViewById(R.id.layout_lock);

            if (classFrom.equals("SentenceActivity")) {
                holder.tv_answer.setText(senGrouplist.get(i).getName());
            } else if (classFrom.equals("HomeActivity")) {
                // Labels are set only for positions inside the list, so extra cells from a larger
                // count stay blank.
                if (i < wordGrouplist.size())
                    holder.tv_answer.setText(wordGrouplist.get(i).getName());
                // Cells are locked only on plan 0 while the group count is within GROUPMAX. For
                // example, if getGrounpCount() returns 3, positions 4 and up are locked and
                // positions 0–3 stay open.
                if (getGrounpCount() <= HomeActivity.GROUPMAX && HomeActivity.index_choosePlan == 0) {
                    if (i >= getGrounpCount() + 1) {
                        holder.lock_layout.setVisibility(View.VISIBLE);
                    }
                }
            }

            return view;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

            }
        }

        class ViewHolder {
            TextView tv_answer;
            ImageView img_lock;
            RelativeLayout lock_layout;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        // Taps are dropped while a load is pending or while the choice dialog is already up.
        if (isClicked) {
            if (dialog != null && dialog.dislogIsShow())
                return;
            if (classFrom.equals("SentenceActivity")) {
                // The grid position is 0-based; the dialogs take the 1-based group number.
                dialogSentence(i + 1);
            } else if (classFrom.equals("HomeActivity")) {
                if (HomeActivity.index_choosePlan == 0) {
                    // This uses the same lock rule as getView, so a locked cell shows the alert
                    // instead of the dialog; plans 1 and 2 never lock.
                    if (i >= getGrounpCount() + 1) {
                        showLockedDialog();
                        return;
                    }
                    dialogWord(i + 1);
                } else if (HomeActivity.index_choosePlan == 1) {
                    dialogWord(i + 1);
                } else if (HomeActivity.index_choosePlan == 2) {
                    dialogWord(i + 1);
                }
            }
        }
    }

    private void showLockedDialog() {
        // A plain notice whose confirm button does nothing beyond closing it.
        new AlertDialog.Builder(this)
                .setMessage("当前关卡未解锁")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    private void dialogSentence(final int pos) {
        String s_rank = "";
        if (UserDataInfo.isLogined) {
            // When the user is logged in, the rank is looked up by user id and the 1-based group
            // number as a string. Otherwise the rank stored on the group itself is used.
            s_rank = UserSenteceRankDao.getInstance().findUserSentenceRank(UserDataInfo.userId, pos + "").getRank() + "";
        } else {
            s_rank = senGrouplist.get(pos - 1).getGroup_rank();
        }
        // A rank of "0" is replaced by a placeholder label; any other rank gets a suffix appended,
        // so rank 5 becomes "5" plus that suffix.
        if (s_rank.equals("0")) {
            s_rank = "未闯关";
        } else {
            s_rank += "名";
        }
        // img_yes selects the listening screen and img_no the practice screen; both then start
        // loading the same group. The title uses pos - 1 to turn the group number back into a list
        // index.
        dialog.showDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.img_yes:
                        SentenceActivity.nextActivity = SentenceListenActivity.class;
                        readSentence(dialog, pos);
                        break;
                    case R.id.img_no:
                        SentenceActivity.nextActivity = SentencePracticeActivity.class;
                        readSentence(dialog, pos);
                        break;
                }
            }
        }, senGrouplist.get(pos - 1).getName(), R.layout.dialog_choose, s_rank, R.drawable.home_listen, R.drawable.home_pratice);

    }

    public Handler getMyHandler() {
        return handler;
    }


    private void dialogWord(final int pos) {
        // The offset turns the page-local number into a global group number: plan 0 adds 0, plan 1
        // adds 10 and plan 2 adds 22. For example, group 3 on plan 1 becomes 13. Any other plan
        // leaves the offset at 0.
        int offset = 0;
        if (HomeActivity.index_choosePlan == 0) {
            offset = pos + 0;

        } else if (HomeActivity.index_choosePlan == 1) {
            offset = pos + 10;
        } else if (HomeActivity.index_choosePlan == 2) {
            offset = pos + 22;
        }
        String word_rank = "";
        if (UserDataInfo.isLogined) {
            word_rank = UserWordRankDao.getInstance().findUserWordRank(UserDataInfo.userId, offset + "").getRank() + "";
        } else {
            word_rank = SharedPreferencesTools.readBestRank(this, offset) + "";
        }

        // Unlike the sentence dialog, a nonzero word rank is shown without a suffix.
        if (word_rank.equals("0")) {
            word_rank = "未闯关";
        }
        dialog.showDialog(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.img_yes:
                        HomeActivity.nextActivity = LoopListenActivity.class;
                        readWord(dialog, pos);
                        break;
                    case R.id.img_no:
                        HomeActivity.nextActivity = WordPracticeActivity.class;
                        readWord(dialog, pos);
                        break;
                }
            }
        }, wordGrouplist.get(pos - 1).getName(), R.layout.dialog_choose, word_rank, R.drawable.home_listen, R.drawable.home_pratice);
    }


    private void readWord(MyDialog myDialog, int position) {
        // Both start flags on HomeActivity are cleared before the new group loads.
        HomeActivity.isStartPractice = false;
        HomeActivity.isStartListen = false;
        // startLoad runs before the request so that the cover is shown and taps are blocked while
        // it is in flight.
        startLoad(myDialog);
        // The plan offsets here match dialogWord, so the loaded group is the same one whose rank
        // was shown.
        if (HomeActivity.index_choosePlan == 0) {
            readGPword(myDialog, position);

        } else if (HomeActivity.index_choosePlan == 1) {

            readFLword(myDialog, position + 10);
        } else if (HomeActivity.index_choosePlan == 2) {

            readCJword(myDialog, position + 22);
        }

    }

    private void readGPword(final MyDialog myDialog, final int i) {
        HomeActivity.getInstance().readGaoPingWord(i, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... object) {
                // The callback reports an int in object[0]. A 0 ends loading; a 1 ends loading and
                // shows a network-connection toast. Any other value leaves isClicked false and the
                // cover visible.
                int type = (int) object[0];
                switch (type) {
                    case 0:
                        finishLoad(myDialog);
                        break;
                    case 1:
                        finishLoad(myDialog);
                        CommonTools.showShortToast(GridViewActivity.this, "请检查网络连接");
                        break;
                }
                return null;
            }

        });

    }

    private void readFLword(final MyDialog myDialog, final int i) {
        HomeActivity.getInstance().readFenLeiWord(i, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... object) {
                // The result codes are the same as in readGPword: 0 ends loading, and 1 also shows
                // the network toast.
                int type = (int) object[0];
                switch (type) {
                    case 0:
                        finishLoad(myDialog);
                        break;
                    case 1:
                        finishLoad(myDialog);
                        CommonTools.showShortToast(GridViewActivity.this, "请检查网络连接");
                        break;

                }
                return null;
            }

        });
    }

    private void readCJword(final MyDialog myDialog, final int i) {
        HomeActivity.getInstance().readCiJIWord(i, new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... object) {

                // The result codes are the same as in readGPword: 0 ends loading, and 1 also shows
                // the network toast.
                int type = (int) object[0];
                switch (type) {
                    case 0:
                        finishLoad(myDialog);
                        break;
                    case 1:
                        finishLoad(myDialog);
                        CommonTools.showShortToast(GridViewActivity.this, "请检查网络连接");
                        break;
                }
                return null;
            }


        });
    }

    private void readSentence(final MyDialog myDialog, int i) {
        startLoad(myDialog);
        // groupIndex stores the 0-based index, and the request takes the 1-based number as a
        // string. For example, group 4 gives groupIndex 3 and sends "4".
        SentenceActivity.groupIndex = i - 1;
        int index = SentenceActivity.groupIndex + 1;
        SentenceActivity.getInstance().readSentenceContent(index + "", new CallBackInterfaceZdy() {
            @Override
            public Object callBack(Object... object) {
                // The result codes are the same as in the word loaders: 0 ends loading, and 1 also
                // shows the network toast.
                int type = (int) object[0];
                switch (type) {
                    case 0:
                        finishLoad(myDialog);
                        break;
                    case 1:
                        finishLoad(myDialog);
                        CommonTools.showShortToast(GridViewActivity.this, "请检查网络连接");
                        break;

                }

                return null;
            }

        });
    }

    private void startLoad(MyDialog myDialog) {
        // This acts only on the first call while taps are allowed: it closes the choice dialog and
        // shows the cover.
        if (isClicked) {
            isClicked = false;
            myDialog.dismissDialog();
            layout_next.setVisibility(View.VISIBLE);
        }
    }

    private void finishLoad(MyDialog myDialog) {
        // This runs unconditionally on both success and failure, so taps are always re-enabled and
        // the cover is hidden.
        clearClick();
        myDialog.dismissDialog();
        layout_next.setVisibility(View.GONE);

    }

    private void checkNetFinished() {
        if (layout_next.getVisibility() == View.VISIBLE) {

        }
    }

    private void clearClick() {
        isClicked = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sentence groups are reloaded in every mode each time the activity becomes visible.
        // When they load, any choice dialog still open is closed.
        senGrouplist = SentenceGroupDao.getInstance().findGroup();
        if (senGrouplist != null && dialog != null) {
            dialog.dismissDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
