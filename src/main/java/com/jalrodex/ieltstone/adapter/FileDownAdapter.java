package com.jalrodex.ieltstone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.entiy.ContentItem;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.List;

/**
 * Adapter for the download list, one row per ContentItem, each with a title, an update button and
 * a progress bar.
 */
public class FileDownAdapter extends BaseAdapter {
    private Context mContext;
    private ViewHolder holder;
    private List<ContentItem> fileCotentEntity;

    public FileDownAdapter(Context context, List<ContentItem> fileContens) {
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
        // Every position reports id 0; use getItem to get the row's ContentItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row and cached in the tag for reuse when the
        // row is recycled.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_file_down, null);
            holder = new ViewHolder();
            holder.tv_file_manger_title = (TextView) convertView.findViewById(R.id.tv_file_down);
            holder.bt_update = (Button) convertView.findViewById(R.id.bt_down_update);
            holder.pb_file_down = (ProgressBar) convertView.findViewById(R.id.pb_file_down);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContentItem bean = fileCotentEntity.get(position);
        String downUrl = bean.getAudioZip();
        return convertView;
    }

    private void down_Zip(String downUrl, String downPath, HttpUtils httpUtils, CallBackInterfaceZdy obj) {

    }

    class ViewHolder {
        TextView tv_file_manger_title;
        Button bt_update;
        ProgressBar pb_file_down;
    }
}
