/*
 * Lists the downloadable packages of one content group, and downloads, unzips and records a
 * package on request. Clicking a row's button disables it, downloads the package's zip over HTTP
 * into the "fileZip" audio folder, unzips it into the package's own audio folder, and finally
 * stores the URL, signature, paths and group title through FileManagerDao. One callback object
 * drives both stages: its first result of 0 starts the unzip, and its second is taken as the unzip
 * finishing. Rows are recycled while this work runs, so the button's tag is compared with the
 * package before any view is touched.
 */
package com.jalrodex.ieltstone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.data.database.FileManagerDao;
import com.jalrodex.ieltstone.entiy.ContentItem;
import com.jalrodex.ieltstone.tools.FileOperate;
import com.jalrodex.ieltstone.tools.XZipTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.io.File;
import java.util.List;

public class FileDownAdapter extends BaseAdapter {
    private Context mContext;
    private ViewHolder holder;
    private List<ContentItem> fileCotentEntity;
    /**
     * Written into every record so that FileManagerDao.deleteGroup can later find these packages
     * by this key.
     */
    private String title;// 这些包所属的分组

    public FileDownAdapter(Context context, List<ContentItem> fileContens, String title) {
        this.mContext = context;
        this.fileCotentEntity = fileContens;
        this.title = title;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_file_down, null);
            holder = new ViewHolder();
            holder.tv_file_manger_title = (TextView) convertView.findViewById(R.id.tv_file_down);
            holder.bt_update = (Button) convertView.findViewById(R.id.bt_down_update);
            holder.pb_file_down = (ProgressBar) convertView.findViewById(R.id.pb_file_down);
            // Keeps the button's text from the layout, captured once when the row is inflated. A
            // later bind uses it to restore the text after a finished download has changed it.
            holder.updateText = holder.bt_update.getText();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContentItem bean = fileCotentEntity.get(position);
        final String downUrl = bean.getAudioZip();
        holder.tv_file_manger_title.setText(bean.getDes());
        // Tagging the button with the current package lets the asynchronous callbacks tell whether
        // this view still shows that package.
        holder.bt_update.setTag(bean);
        // Each bind resets the enabled state, the text and the progress. A recycled row therefore
        // does not inherit a disabled button or a full bar from another package, even one still
        // downloading.
        holder.bt_update.setEnabled(true);
        holder.bt_update.setText(holder.updateText);
        holder.pb_file_down.setProgress(0);
        // Copied to a final local because later binds overwrite the shared holder field, and the
        // callback must keep this row's bar.
        final ProgressBar pb = holder.pb_file_down;
        holder.bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling the button before the request stops a second download of the same
                // package from starting while the first is running.
                v.setEnabled(false);
                final String downPath = FileOperate.createAudioFolder("fileZip") + "/" + bean.getDownPath();
                down_Zip(downUrl, downPath, new HttpUtils(), new CallBackInterfaceZdy() {
                    // Stays false until the first success, which separates the download's result
                    // of 0 from the unzip's.
                    boolean downloaded;

                    @Override
                    public Object callBack(Object... object) {
                        int result = (Integer) object[0];
                        if (result == 0 && !downloaded) {// 下载完成，解压
                            downloaded = true;
                            // Passes this same callback, so the unzip reports back here. The
                            // target folder is created under the audio folder from the package's
                            // unZipPath.
                            XZipTools.UnZip("FileDownAdapter", "", 0, downPath, FileOperate.createAudioFolder(bean.getUnZipPath()), this);
                        } else if (result == 0) {// 解压完成，记入本地文件表
                            // The record keeps unZipPath relative, and deleteGroup rebuilds the
                            // full folder path from it.
                            FileManagerDao.getInstance().insert(downUrl, bean.getZipSignature(), downPath, bean.getUnZipPath(), title);
                            // This is an identity check. If the row has been rebound to another
                            // package, the download is still recorded but the view is left
                            // unchanged.
                            if (v.getTag() == bean) {
                                pb.setProgress(100);
                                ((Button) v).setText("已下载");
                            }
                        } else if (result == 1 && v.getTag() == bean) {
                            // A result of 1 makes the button clickable again so the user can
                            // retry, unless the row now shows another package.
                            v.setEnabled(true);
                        }
                        return null;
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Starts an asynchronous xUtils download to downPath and reports 0 to obj on success or 1 on
     * failure.
     */
    private void down_Zip(String downUrl, final String downPath, HttpUtils httpUtils, final CallBackInterfaceZdy obj) {
        httpUtils.download(downUrl, downPath, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> response) {
                obj.callBack(0);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The partial file is removed before the failure is reported, so a retry starts
                // without an old target file.
                FileOperate.deleteFile(downPath);
                obj.callBack(1);
            }
        });
    }

    class ViewHolder {
        TextView tv_file_manger_title;
        Button bt_update;
        ProgressBar pb_file_down;
        CharSequence updateText;
    }
}
