/*
 * Binds a list of ChapterData to rows inflated from item_article and shows each chapter's name in
 * the row's text view. Rows are recycled through a ViewHolder kept as the view's tag. getCount
 * reports 0 when the list is null, so the list view then shows no rows.
 */
package com.jalrodex.ieltstone.ui.study.article.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.ChapterData;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ChapterData> mList;

    public ArticleAdapter(Context context, ArrayList<ChapterData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int postion) {
        // Positions at or past the end of the list return null instead of throwing.
        if (mList != null && mList.size() > postion)
            return mList.get(postion);
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view lookups run once per inflated view; recycled views reuse the holder from their
        // tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_article, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_artcile = (TextView) view.findViewById(R.id.tv_article_name);
            holder.pro_layout = (RelativeLayout) view.findViewById(R.id.downloading_layout);
            holder.tv_progress = (TextView) view.findViewById(R.id.tv_down_progress);
            holder.img_select = (ImageView) view.findViewById(R.id.img_article_select);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // The position is stored as the select icon's tag on every bind, so code reading that tag
        // gets the row's current position even after the view is recycled.
        holder.img_select.setTag(i);
        // When the list is empty, the text is not set.
        if (mList.size() > 0) {
            holder.tv_artcile.setText(mList.get(i).getChapterName());
        }
        return view;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView tv_artcile;
        TextView tv_progress;
        ImageView img_select;
        RelativeLayout pro_layout;
    }
}
