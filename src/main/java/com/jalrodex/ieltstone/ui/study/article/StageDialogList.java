/*
 * Shows a two-pane picker dialog. The constructor sorts the given TpoType entries into three
 * groups by type code "1", "2" and "3". The left list shows each distinct group name and the right
 * list shows the entry names of the chosen group. leftIndex is the shared state: a left click sets
 * it and swaps the right adapter's data, and a right click uses it to pick which group list to
 * read by position. Both clicks send a Message to ArticleActivity's handler, and a right click
 * then dismisses the dialog, whose dismiss listener notifies the RequestFinishListener.
 */
package com.jalrodex.ieltstone.ui.study.article;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.TpoType;
import com.jalrodex.ieltstone.tools.Logger;
import com.jalrodex.ieltstone.view.callback.RequestFinishListener;
import com.jalrodex.ieltstone.widgets.SpinnerDialog;

import java.util.ArrayList;

public abstract class StageDialogList extends SpinnerDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static String TAG = "StageListDialog";

    private Context context;
    private ImageView img_list_bottom;

    // 加载大类总数据
    private ArrayList<TpoType> tpoDataList;

    /**
     * Name of the last chosen right-pane entry. MyAdapter1 colours the row whose text equals it,
     * so until a right click sets it, only a row with exactly this starting name is highlighted.
     */
    private String selectedTitle = "精选";

    // 左列表数据
    private ArrayList<String> listLeft;
    // 左边的精选tpo分类集合
    private ArrayList<TpoType> tpoJingXuanList;
    /**
     * Names kept in step with tpoJingXuanList index by index, so a right-pane position picks the
     * matching TpoType; the order and topic pairs below follow the same rule.
     */
    private ArrayList<String> listJingXuanName;

    // 左边的按顺序分类集合
    private ArrayList<TpoType> tpoOrderList;
    private ArrayList<String> listOrderName;

    // 左边的按主题分类集合
    private ArrayList<TpoType> tpoTopicList;
    private ArrayList<String> listTopicName;

    /**
     * Position of the selected left row. MyAdapter.getView reads it for highlighting and right
     * clicks read it to choose the group; it starts at 0 to match the right pane's starting group.
     */
    private int leftIndex = 0;

    private ListView listViewLeft;

    private ListView listViewRight;

    private MyAdapter1 adapterRight;

    private MyAdapter adapterLeft;

    /**
     * Called on each right-pane click and again from the dismiss listener set in the constructor.
     */
    RequestFinishListener rb;

    public StageDialogList(Context context, ArrayList<TpoType> list, int width, int height, int padLeftRight,
                           int gravity, final RequestFinishListener rb) {
        super(context, width, height, padLeftRight, gravity);
        // The content view must be set before the findViewById calls below can find the two lists.
        View mainView = View.inflate(context, R.layout.dialog_list_stage, null);
        this.setContentView(mainView);
        // init must run before initClassificationData, which appends to these lists, and
        // tpoDataList must be assigned before that call too.
        init();
        tpoDataList = list;
        initClassificationData();
        listViewLeft = (ListView) findViewById(R.id.list_left);
        adapterLeft = new MyAdapter(context, listLeft);
        listViewLeft.setAdapter(adapterLeft);
        listViewLeft.setOnItemClickListener(this);

        listViewRight = (ListView) findViewById(R.id.list_right);
        // The right pane starts on the type code "1" names, matching leftIndex 0; the adapter
        // keeps this same list object, and setData later swaps in another group's list.
        adapterRight = new MyAdapter1(context, listJingXuanName);
        listViewRight.setAdapter(adapterRight);
        listViewRight.setOnItemClickListener(this);
        this.rb = rb;
        // A Dialog runs its dismiss listener on any dismissal, so rb hears about both dismiss()
        // after a right click and every other way the dialog closes.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rb.onRequesFinish();
            }
        });
    }


    private void init() {
        listLeft = new ArrayList<>();
        listJingXuanName = new ArrayList<>();
        listOrderName = new ArrayList<>();
        listTopicName = new ArrayList<>();
        tpoJingXuanList = new ArrayList<>();
        tpoOrderList = new ArrayList<>();
        tpoTopicList = new ArrayList<>();
    }

    /**
     * Splits tpoDataList by type code in one pass. Entries with any other code are skipped, and a
     * null list leaves every collection empty. Left labels are deduplicated with contains, keeping
     * first-seen order: codes 1,1,2,3 with type names A,A,B,C give listLeft [A,B,C] and two
     * JingXuan names.
     */
    private void initClassificationData() {
        if (tpoDataList != null) {
            for (int i = 0; i < tpoDataList.size(); i++) {
                if (tpoDataList.get(i).getTypeCode().equals("1")) {
                    tpoJingXuanList.add(tpoDataList.get(i));
                    listJingXuanName.add(tpoDataList.get(i).getName());
                    String typeName = tpoDataList.get(i).getTypeName();
                    if (!listLeft.contains(typeName)) {
                        listLeft.add(typeName);
                    }
                } else if (tpoDataList.get(i).getTypeCode().equals("2")) {
                    tpoOrderList.add(tpoDataList.get(i));
                    listOrderName.add(tpoDataList.get(i).getName());
                    String typeName = tpoDataList.get(i).getTypeName();
                    if (!listLeft.contains(typeName)) {
                        listLeft.add(typeName);
                    }
                } else if (tpoDataList.get(i).getTypeCode().equals("3")) {
                    tpoTopicList.add(tpoDataList.get(i));
                    listTopicName.add(tpoDataList.get(i).getName());
                    String typeName = tpoDataList.get(i).getTypeName();
                    if (!listLeft.contains(typeName)) {
                        listLeft.add(typeName);
                    }
                }
                Logger.v(TAG, "listLeft = " + listLeft.size());
                Logger.v(TAG, "listJingXuanName = " + listJingXuanName.size());
            }
        }


    }

    @Override
    public void onClick(View v) {


    }

    /**
     * One listener serves both lists, so the parent's id tells which pane was tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title = "", typeCode = "", typeId = "";
        switch (parent.getId()) {
            case R.id.list_left:
                leftIndex = position;
                // Only the rows currently attached to the list are recoloured here, using the same
                // colours as MyAdapter.getView; rows laid out later take the highlight from
                // leftIndex in getView.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) parent.getChildAt(i);
                    TextView tvChoice = (TextView) relativeLayout.getChildAt(0);
                    if (i == position) {
                        parent.getChildAt(i).setBackgroundColor(Color.argb(0xFF, 0xAF, 0xAF, 0xAF));
                        tvChoice.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
                    } else {
                        parent.getChildAt(i).setBackgroundColor(Color.argb(0xFF, 0xFA, 0xFA, 0xFA));
                        tvChoice.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
                    }
                }
                // Left positions 0, 1 and 2 map to the type code "1", "2" and "3" groups. The type
                // code sent is read from the group's first entry, so that group must have at least
                // one entry. Any other position leaves typeCode empty.
                if (position == 0) {
                    adapterRight.setData(listJingXuanName);
                    typeCode = tpoJingXuanList.get(0).getTypeCode();
                } else if (position == 1) {
                    adapterRight.setData(listOrderName);
                    typeCode = tpoOrderList.get(0).getTypeCode();

                } else if (position == 2) {
                    adapterRight.setData(listTopicName);
                    typeCode = tpoTopicList.get(0).getTypeCode();
                }

                // Message what 1 carries the new group's typeCode; title is still empty in this
                // branch.
                Message mesg = new Message();
                Bundle data = new Bundle();
                data.putString("typeCode", typeCode);
                data.putString("title", title);
                mesg.what = 1;
                mesg.setData(data);
                ArticleActivity.Instance.getHandler().sendMessage(mesg);
                // This refresh is needed because setData only swaps the list reference and does
                // not notify the list view itself.
                adapterRight.notifyDataSetChanged();
                break;
            case R.id.list_right:
                rb.onRequesFinish();
                Message message = new Message();
                Bundle bundle = new Bundle();

                // leftIndex chooses which TpoType list the right position indexes into. This works
                // because each name list was filled in step with its TpoType list, so position 2
                // in the names is position 2 in the entries.
                if (leftIndex == 0) {
                    title = tpoJingXuanList.get(position).getName();
                    typeId = tpoJingXuanList.get(position).getId();
                    selectedTitle = title;
                } else if (leftIndex == 1) {
                    title = tpoOrderList.get(position).getName();
                    typeId = tpoOrderList.get(position).getId();
                    selectedTitle = title;
                } else if (leftIndex == 2) {
                    title = tpoTopicList.get(position).getName();
                    typeId = tpoTopicList.get(position).getId();
                    selectedTitle = title;
                }
                bundle.putInt("leftIndex", leftIndex);
                bundle.putString("title", title);
                bundle.putString("typeId", typeId);

                // Message what 0 carries the chosen entry's leftIndex, title and typeId.
                message.what = 0;
                message.setData(bundle);
                ArticleActivity.Instance.getHandler().sendMessage(message);
                // Refresh so the new selectedTitle highlight is applied.
                adapterRight.notifyDataSetChanged();
                // dismiss fires the dismiss listener from the constructor, which calls
                // rb.onRequesFinish as well.
                dismiss();
                break;
        }
    }

    public void show(String select) {
        super.show();
    }

    /**
     * Left-pane adapter. The row at leftIndex gets a grey background and white text, and the other
     * rows get a light background with grey text.
     */
    class MyAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private ArrayList<String> list;
        private ViewHolder holder;

        public MyAdapter(Context c, ArrayList<String> list) {
            this.context = c;
            this.list = list;
        }

        /**
         * Only replaces the reference; the caller must then call notifyDataSetChanged, as
         * onItemClick does for the right pane.
         */
        public void setData(ArrayList<String> list) {
            this.list = list;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder is built once per inflated row and stored as its tag, so recycled rows
            // skip the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_dialog_list_left, null);
                holder = new ViewHolder();
                holder.tv_tpo_name = (TextView) convertView.findViewById(R.id.tv_tpo_name);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.ll_item_choice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Colours are set on every bind, not only on inflation, so a recycled row never keeps
            // a previous row's highlight.
            if (leftIndex == position) {
                holder.background.setBackgroundColor(Color.argb(0xFF, 0xAF, 0xAF, 0xAF));
                holder.tv_tpo_name.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
            } else {
                holder.background.setBackgroundColor(Color.argb(0xFF, 0xFA, 0xFA, 0xFA));
                holder.tv_tpo_name.setTextColor(Color.argb(0xFF, 0x66, 0x66, 0x66));
            }

            if (list != null && list.size() > 0) {
                Logger.v(TAG, "setText = " + list.get(position));
                holder.tv_tpo_name.setText(list.get(position));
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

        class ViewHolder {
            TextView tv_tpo_name;
            RelativeLayout background;
        }
    }

    /**
     * Right-pane adapter. It colours the row whose text equals selectedTitle.
     */
    class MyAdapter1 extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private ArrayList<String> list;
        private ViewHolder holder;

        public MyAdapter1(Context c, ArrayList<String> list) {
            this.context = c;
            this.list = list;
        }

        public void setData(ArrayList<String> list) {
            this.list = list;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the left pane's item layout but binds only the name text, so the row
            // background stays as the layout defines it.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_dialog_list_left, null);
                holder = new ViewHolder();
                holder.tv_tpo_name = (TextView) convertView.findViewById(R.id.tv_tpo_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Matching is by exact name, so entries in a group that share a name are all coloured
            // when that name is chosen.
            if (selectedTitle.equals(list.get(position))) {
                holder.tv_tpo_name.setTextColor(Color.argb(0xFF, 0x41, 0x92, 0x6B));
            } else {
                holder.tv_tpo_name.setTextColor(Color.argb(0xFF, 0x76, 0x76, 0x76));
            }

            if (list != null && list.size() > 0) {
                Logger.v(TAG, "setText = " + list.get(position));
                holder.tv_tpo_name.setText(list.get(position));
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }

        class ViewHolder {
            TextView tv_tpo_name;
        }
    }
}
