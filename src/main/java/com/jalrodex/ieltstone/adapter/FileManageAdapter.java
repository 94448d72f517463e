/*
 * Lists content groups on the file management screen and opens the download screen for a chosen
 * group. Each row maps the group's key to a fixed label, and shows its update buttons only when
 * the group holds at least one item. Tapping the update button starts FileDownActivity, passing
 * the group's item list and its raw key as intent extras.
 */
package com.jalrodex.ieltstone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.ContentItem;
import com.jalrodex.ieltstone.entiy.FileCotentEntity;
import com.jalrodex.ieltstone.ui.user.FileDownActivity;

import java.util.ArrayList;
import java.util.List;

public class FileManageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Reassigned on every getView call, so it refers only to the row currently being bound.
     */
    private ViewHolder holder;
    private List<FileCotentEntity> fileCotentEntity;

    public FileManageAdapter(Context context, List<FileCotentEntity> fileContens) {
        this.mContext = context;
        this.fileCotentEntity = fileContens;
    }

    @Override
    public int getCount() {
        return fileCotentEntity.size();
    }

    @Override
    public Object getItem(int position) {
        return fileCotentEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up and cached only for a newly inflated view. A recycled view
        // brings its holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_file_manager, null);
            holder = new ViewHolder();
            holder.tv_file_manger_title = (TextView) convertView.findViewById(R.id.tv_file_manger_title);
            holder.bt_update = (Button) convertView.findViewById(R.id.bt_update);
            holder.bt_update_tip = (Button) convertView.findViewById(R.id.bt_update_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileCotentEntity bean = fileCotentEntity.get(position);
        // Both buttons are hidden first, because a recycled view may still show the buttons of a
        // group that had items.
        holder.bt_update_tip.setVisibility(View.GONE);
        holder.bt_update.setVisibility(View.GONE);
        // Only these six exact keys get a label, and every branch applies the same item-count
        // check.
        if (bean.getTitle().equals("primary")) {
            holder.tv_file_manger_title.setText("21天听力初级班");
            // Buttons are hidden on every bind and made visible here only for rows with items.
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
            }
        } else if (bean.getTitle().equals("intermediate")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
            }
            holder.tv_file_manger_title.setText("21天听力中级班");
        } else if (bean.getTitle().equals("word")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
            }
            holder.tv_file_manger_title.setText("学习模块词");
        } else if (bean.getTitle().equals("advanced")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
            }
            holder.tv_file_manger_title.setText("21天听力高级班");
        } else if (bean.getTitle().equals("sentence")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
            }
            holder.tv_file_manger_title.setText("学习模块句子");
        } else if (bean.getTitle().equals("chapter")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
            }
            holder.tv_file_manger_title.setText("学习模块篇章");
        }
        // The listener is replaced on each bind so that it captures this row's bean. It is set
        // even when the button is hidden, but only a visible button can be tapped.
        holder.bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开下载页面
                Intent intent = new Intent(mContext, FileDownActivity.class);
                ArrayList<ContentItem> lists = bean.getItems();
                // The list goes in through the Serializable overload of putExtra, so every
                // ContentItem in it must be serializable for the intent to be delivered.
                intent.putExtra("listobj",lists);
                // Sends the raw key, such as "primary", rather than the display label.
                intent.putExtra("title", bean.getTitle());

                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_file_manger_title;
        Button bt_update, bt_update_tip;
        ImageView img_select;
    }
}
