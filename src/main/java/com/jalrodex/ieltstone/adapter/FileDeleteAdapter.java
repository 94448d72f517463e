/*
 * Lists downloaded content groups so the user can tick groups for deletion, and collects the
 * ticked entities in the public checked list for other code to read. Each row maps the group's
 * key, such as "primary" or "chapter", to a fixed display label. Rows are recycled, so getView
 * first resets the tick and both buttons to a default and then applies the per-group visibility,
 * so nothing carries over from the row the view showed before. A group whose item list is
 * non-empty shows update buttons instead of a checkbox, so it cannot be ticked from its row.
 */
package com.jalrodex.ieltstone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.FileCotentEntity;

import java.util.ArrayList;
import java.util.List;

public class FileDeleteAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Points at the holder of the row bound most recently. getView reassigns it on every call, so
     * it is only meaningful within a single getView.
     */
    private ViewHolder holder;
    private List<FileCotentEntity> fileCotentEntity;
    /**
     * Membership is tested with List.contains and List.remove, so it follows the entity's equals.
     * The checkbox alternates between add and remove, so ticking a row adds its entity once.
     */
    public List<FileCotentEntity> checked = new ArrayList<FileCotentEntity>();// 勾选要删除的分组

    public FileDeleteAdapter(Context context, List<FileCotentEntity> fileContens) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated and its children looked up once, then cached in the tag. A
        // recycled view reuses the cached holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_file_delete, null);
            holder = new ViewHolder();
            holder.ck_delete = (CheckBox) convertView.findViewById(R.id.ck_file_delete);
            holder.tv_file_manger_title = (TextView) convertView.findViewById(R.id.tv_file_delete);
            holder.bt_update = (Button) convertView.findViewById(R.id.bt_delete_update);
            holder.bt_update_tip = (Button) convertView.findViewById(R.id.bt_delete_update_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FileCotentEntity bean = fileCotentEntity.get(position);
        // The tick is restored from the checked list rather than from the recycled view, so a
        // ticked row scrolled off and back stays ticked.
        holder.ck_delete.setChecked(checked.contains(bean));
        holder.bt_update_tip.setVisibility(View.GONE);
        holder.bt_update.setVisibility(View.GONE);
        holder.ck_delete.setVisibility(View.VISIBLE);
        // A new listener is set on every bind so that it captures the bean this row now shows, not
        // the bean the recycled view held before. The click arrives after the checkbox has already
        // toggled, so isChecked gives the new state.
        holder.ck_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    checked.add(bean);
                } else {
                    checked.remove(bean);
                }
            }
        });
        // Only these six exact, case-sensitive keys get a label. Each branch applies the same
        // item-count rule as this first one.
        if (bean.getTitle().equals("primary")) {
            holder.tv_file_manger_title.setText("21天听力初级班");
            // A row with items shows both update buttons and hides the checkbox. A row without
            // items keeps the reset state: buttons hidden and the checkbox shown.
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
                holder.ck_delete.setVisibility(View.GONE);
            }
        } else if (bean.getTitle().equals("intermediate")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
                holder.ck_delete.setVisibility(View.GONE);
            }
            holder.tv_file_manger_title.setText("21天听力中级班");
        } else if (bean.getTitle().equals("word")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
                holder.ck_delete.setVisibility(View.GONE);
            }
            holder.tv_file_manger_title.setText("学习模块词");
        } else if (bean.getTitle().equals("advanced")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
                holder.ck_delete.setVisibility(View.GONE);
            }
            holder.tv_file_manger_title.setText("21天听力高级班");
        } else if (bean.getTitle().equals("sentence")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
                holder.ck_delete.setVisibility(View.GONE);
            }
            holder.tv_file_manger_title.setText("学习模块句子");
        } else if (bean.getTitle().equals("chapter")) {
            if (bean.getItems().size() > 0) {
                holder.bt_update_tip.setVisibility(View.VISIBLE);
                holder.bt_update.setVisibility(View.VISIBLE);
                holder.ck_delete.setVisibility(View.GONE);
            }
            holder.tv_file_manger_title.setText("学习模块篇章");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_file_manger_title;
        Button bt_update, bt_update_tip;
        CheckBox ck_delete;
    }
}
