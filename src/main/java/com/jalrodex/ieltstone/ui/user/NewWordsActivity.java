/*
 * Loads every saved new word from NewWordDao and shows them in an expandable list grouped by their
 * date string. Each group row shows the date, a word count and an open or closed arrow, and each
 * child row shows a spelling and its explanation. initData builds the parallel lists parent_date
 * and parent_wordcnt and the two date-keyed maps, and the anonymous adapter reads those fields on
 * every call, so initData must finish before setAdapter. Tapping a word opens LoopListenActivity
 * with the whole word list and that word's index in it.
 */
package com.jalrodex.ieltstone.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.BaseActivity;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.database.NewWordDao;
import com.jalrodex.ieltstone.entiy.NewWordInfo;
import com.jalrodex.ieltstone.ui.study.word.LoopListenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的生词
 */
public class NewWordsActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView mExListView;

    /**
     * Group dates in display order, where the index is the group position; parent_wordcnt holds
     * the "共N词" label at the same index.
     */
    private List<String> parent_date = null;

    private List<String> parent_wordcnt = null;

    /**
     * Date to spellings; map2 maps the same date to explanations in the same order, so one child
     * position picks the same word from both.
     */
    private Map<String, List<String>> map = null;

    private Map<String, List<String>> map2 = null;

    // 从数据库获取的全部生词集合
    private ArrayList<NewWordInfo> newWordList = new ArrayList<NewWordInfo>();

    // 单个父目录的创建日期内的子菜单(生词)集合
    private ArrayList<String> subListWord = null;

    // 单个父目录的创建日期内的子菜单(释义)集合
    private ArrayList<String> subListWord2 = null;

    // 按日期分组的生词列表适配器
    final ExpandableListAdapter mNewWordsAdapter = new BaseExpandableListAdapter() {

        // 根据父列表和子列表的位置返回对应的子列表对象
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String key = parent_date.get(groupPosition);
            // Looks up the group's date first, then indexes the spelling list for that date; the
            // explanation is not part of the returned child object.
            return map.get(key).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View childView;
            String key = parent_date.get(groupPosition);
            String info = map.get(key).get(childPosition);
            // Both lists were filled in the same loop iteration, so they have equal length and
            // childPosition is valid in each.
            String info2 = map2.get(key).get(childPosition);
            if (convertView == null) {
                LayoutInflater childInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A null parent is passed to inflate, so the row is not attached here; the list
                // view attaches the returned view itself.
                childView = childInflater.inflate(R.layout.item_newwords_child, null);
            } else {
                childView = convertView;
            }

            // 生词文本
            TextView tv = (TextView) (childView.findViewById(R.id.child_text));
            TextView tv2 = (TextView) (childView.findViewById(R.id.child_text_2));
            tv.setText(info);
            tv2.setText(info2);
            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            String key = parent_date.get(groupPosition);
            // Only the spelling list is counted; map2 holds a list of the same length for every
            // key.
            return map.get(key).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parent_date.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return parent_date.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View parentView;
            if (convertView == null) {
                LayoutInflater parentInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                parentView = parentInflater.inflate(R.layout.item_newwords, null);
            }
            else {
                parentView = convertView;
            }
            // 父列表的创建年月日
            TextView group_date = (TextView) (parentView.findViewById(R.id.group_date));
            group_date.setText(parent_date.get(groupPosition));

            // 父列表的生词总数量
            TextView group_wordcnt = (TextView) (parentView.findViewById(R.id.group_wordcnt));
            group_wordcnt.setText(parent_wordcnt.get(groupPosition));

            // 父列表的展开标志
            ImageView group_state = (ImageView) (parentView.findViewById(R.id.group_state));
            // The arrow is chosen from isExpanded on each redraw, which is why the group click
            // listener forces a refresh.
            if (isExpanded) {
                group_state.setBackgroundResource(R.drawable.arrow_correct_open);
            }
            else {
                group_state.setBackgroundResource(R.drawable.arrow_correct_close);
            }
            return parentView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    };

    private LinearLayout nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newwords);
        mExListView = (ExpandableListView) findViewById(R.id.exlist_newwords);
        init();
        initView();
        initData();
        // The adapter is attached only after initData, because its methods read parent_date and
        // the maps, which are null before that.
        mExListView.setAdapter(mNewWordsAdapter);

        // 默认打开全部列表信息
        for (int i = 0; i < mNewWordsAdapter.getGroupCount(); i++) {
            // With no words the group count is 0, so no group is expanded and only the nodata
            // layout shows.
            mExListView.expandGroup(i);
        }
    }

    @Override
    public void init() {
        setBarTitle("我的生词", R.drawable.top_title);
        setLeftButton("返回", R.drawable.new_back, this);
    }

    @Override
    public void initView() {
        // 屏蔽父列表默认的展开图标
        nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        mExListView.setGroupIndicator(null);
        mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 刷新适配器，使getGroupView更新父列表的展开or收缩图标
                ((BaseExpandableListAdapter) mNewWordsAdapter).notifyDataSetChanged();
                // Returning false keeps the default behaviour, so the list still expands or
                // collapses the tapped group.
                return false;
            }
        });

        mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // childPosition is only a fallback for when no spelling matches; it counts within
                // the group, not within newWordList.
                int wordId = childPosition;
                String strWord = map.get(parent_date.get(groupPosition)).get(childPosition);
                // Linear scan for the first entry with this spelling. If the same word was saved
                // on two dates, both rows resolve to the earlier index; for example, a list
                // "apple, book, apple" gives index 0 for either apple.
                for(int j =0; j < newWordList.size(); j++){
                    if(newWordList.get(j).getSpelling().equals(strWord)) {
                        wordId = j;
                        break;
                    }
                }
                // 跳转单词详细界面
                Intent intent =new Intent(NewWordsActivity.this,LoopListenActivity.class);
                Bundle bundle =new Bundle();
                // The full list is passed along with an index into it, so the next screen can
                // start at the tapped word.
                bundle.putSerializable("TpoWordList",newWordList);

                bundle.putInt("index",wordId);
                bundle.putString("classFrom", "NewWordsActivity");
                intent.putExtras(bundle);
                startActivity(intent);
                return false;
            }
        });
    }

    public void initData() {
        newWordList = NewWordDao.getInstance().findNewWordList();
        parent_date = new ArrayList<String>();
        parent_wordcnt = new ArrayList<String>();

        map = new HashMap<String, List<String>>();
        map2 = new HashMap<String, List<String>>();

        // When the list is empty, the lists and maps stay empty and the adapter reports zero
        // groups.
        if(newWordList.size() == 0){
            nodata.setVisibility(View.VISIBLE);
        }else{
            // j is the index in parent_date of the group being filled. Groups form from runs of
            // equal dates, so the DAO list is expected with equal dates next to each other; a date
            // that appears in two separate runs gets two groups sharing one map key.
            int j = 0;
            String dt = newWordList.get(0).getDate();
            parent_date.add(dt);
            subListWord = new ArrayList<String>();
            subListWord2 = new ArrayList<String>();
            for (int i = 0; i < newWordList.size(); i++) {
                dt = newWordList.get(i).getDate();
                // Example: dates A, A, B. At i = 2, B differs from A, so B is added as group 1,
                // "共2词" is stored for A, and A's two words are put into the maps before new lists
                // are started.
                if(!parent_date.get(j).equals(dt)) {
                    parent_date.add(dt);
                    String str = "共" + subListWord.size() + "词";
                    parent_wordcnt.add(str);
                    map.put(parent_date.get(j), subListWord);
                    map2.put(parent_date.get(j), subListWord2);
                    j++;
                    // New lists are required because the maps keep references to the old ones, and
                    // reusing them would mix groups.
                    subListWord = null;
                    subListWord = new ArrayList<String>();

                    subListWord2 = null;
                    subListWord2 = new ArrayList<String>();
                }
                subListWord.add(newWordList.get(i).getSpelling());
                subListWord2.add(newWordList.get(i).getExplanation());

            }
            // The loop closes a group only when a new date appears, so the last group is stored
            // here; for A, A, B this adds "共1词" for B.
            String  str = "共" + subListWord.size() + "词";
            parent_wordcnt.add(str);
            map.put(parent_date.get(j), subListWord);
            map2.put(parent_date.get(j), subListWord2);
        }
    }

    @Override
    public void onClick(View v) {
        // The left button and its text view both close this screen.
        switch (v.getId()){
            case R.id.btn_Left:
            case R.id.tv_left:
                finish();
                break;
        }

    }
}
