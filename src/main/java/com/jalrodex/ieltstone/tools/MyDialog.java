/*
 * Shows one custom-layout dialog at a time, with a yes image and a no image that share a single
 * click listener.
 */
package com.jalrodex.ieltstone.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;

public class MyDialog {


    private Context context;
    private AlertDialog dialog;

    public MyDialog(Context context) {
        this.context = context;
    }

    /**
     * Any dialog still showing is dismissed first. The layout must contain img_yes, img_no and
     * tv_title; tv_ranknum is read only for R.layout.dialog_choose. A null or empty content_s
     * leaves the layout's own title text.
     */
    public void showDialog(View.OnClickListener pos, String content_s, int resId, String rank, int yes_res, int no_res) {
        dismissDialog();
        dialog = new AlertDialog.Builder(context).create();

        // show() comes before setContentView so the inflated view replaces the alert's default
        // content.
        dialog.show();
        View view = LayoutInflater.from(context).inflate(resId, null);

        dialog.setContentView(view);

        ImageView img_yes = (ImageView) view.findViewById(R.id.img_yes);
        ImageView img_no = (ImageView) view.findViewById(R.id.img_no);
        img_yes.setImageResource(yes_res);
        img_no.setImageResource(no_res);
        TextView content = (TextView) view.findViewById(R.id.tv_title);

        if (resId == R.layout.dialog_choose) {
            TextView tv_ranknum = (TextView) view.findViewById(R.id.tv_ranknum);
            tv_ranknum.setText(rank);

        }
        if (content_s != null && content_s.length() > 0) {
            content.setText(content_s);
        }

        // Both images get the same listener, which must tell them apart by view id.
        img_yes.setOnClickListener(pos);
        img_no.setOnClickListener(pos);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {

            dialog.dismiss();
            dialog = null;
        }

    }

    public boolean dislogIsShow() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        } else {
            return false;
        }

    }
}
