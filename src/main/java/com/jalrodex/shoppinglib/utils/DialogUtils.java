/*
 * Builds and shows a single shared confirmation dialog with cancel and confirm buttons. Each
 * showDialog call first cancels any dialog still showing, then shows the new one, inflates its
 * layout and wires the two listeners the caller passes in. showPd only sets a spinner style and a
 * message on a dialog it is given.
 */
package com.jalrodex.shoppinglib.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.shoppinglib.R;

import im.yixin.sdk.util.StringUtil;

public class DialogUtils {

    /**
     * Shared by all callers and replaced on every successful showDialog call; the Dialog keeps a
     * reference to the Context it was built with.
     */
    public static Dialog mDialog;

    /**
     * With a null context, any showing dialog is still cancelled but not replaced, so mDialog
     * keeps its old value.
     */
    private static void createDialog(Context context) {
        if (null != mDialog && mDialog.isShowing()) {
            try {
                mDialog.cancel();
            } catch (Exception e) {
                // ignore failures when cancelling the previous dialog
            }
        }
        if (context != null) {
            mDialog = new Dialog(context, R.style.dialog);
        }
    }

    public void showPd(String msg, ProgressDialog pd) {
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(msg);
    }

    /**
     * Returns without showing anything if the context or either listener is null; blank content
     * leaves the layout's own text in place.
     */
    public static void showDialog(Context context, String content, View.OnClickListener cancelListner, View.OnClickListener certainListner) {
        if (context == null || cancelListner == null || certainListner == null)
            return;
        createDialog(context);
        mDialog.show();
        View view = View.inflate(context, R.layout.dialog_promote_finish, null);
        mDialog.setContentView(view);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView certain = (TextView) view.findViewById(R.id.tv_certain);
        if (!StringUtil.isBlank(content)) {
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(content);
        }
        cancel.setOnClickListener(cancelListner);
        certain.setOnClickListener(certainListner);
    }

}
