/*
 * An abstract dialog placed at a given screen position, with its content wrapped in a
 * RelativeLayout created in the constructor. Both setContentView overloads add the view into that
 * wrapper at full width and wrapped height rather than replacing the window content, so repeated
 * calls stack views. Subclasses implement click and close, and close runs after every dismiss.
 */
package com.jalrodex.ieltstone.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalrodex.ieltstone.R;

public abstract class SpinnerDialog extends Dialog {
    private RelativeLayout layout;
    
	public SpinnerDialog(Context context,int x,int y,int w,int h){
		super(context,R.style.dialog_transparent);
		layout = new RelativeLayout(context);
		// Calls super directly because this class's own setContentView would try to add layout
		// into itself.
		super.setContentView(layout);
		setStyle(x,y,w,h);
	}
	
    public void setContentView(View view) {
        layout.addView(view, new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    

    public void setContentView(int Id) {
       View view = View.inflate(getContext(), Id, null);
       layout.addView(view, new ViewGroup.LayoutParams(
       		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * The gravity set first makes x and y offsets from the top-left. A w or h of zero or less
     * keeps the MATCH_PARENT width or WRAP_CONTENT height. For example, (0, 100, 0, 300) gives a
     * full-width window 300 pixels tall, 100 pixels from the top.
     */
    protected void setStyle(int x,int y,int w,int h) {
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		if(w>0)
		  p.width = w;
		if(h>0)
		  p.height = h;
		p.x = x;
		p.y = y;
		dialogWindow.setAttributes(p);
	    setCanceledOnTouchOutside(true);
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The menu key dismisses the dialog. Returning false still lets every key,
				// including back, get default handling.
				if(keyCode == KeyEvent.KEYCODE_MENU){
					dialog.dismiss();
				}
				return false;
			}
		});
	
    }
    
    /**
     * close runs after the window is dismissed, whether that comes from code, an outside touch,
     * back or menu.
     */
    public void dismiss() {
        super.dismiss();
        close();
    }
	
	public abstract void click(int position, String content);
    public abstract void close();
}
