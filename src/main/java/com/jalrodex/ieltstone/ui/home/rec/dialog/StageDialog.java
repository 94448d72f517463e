/*
 * Presents four choices from the dialog_rec_stage layout in a SpinnerDialog. The constructor
 * stores the four option TextViews and routes their taps to onClick. onClick sends the option's
 * index, 0 through 3, and its label to click. show(String) calls SpinnerDialog's show, paints all
 * four options in the plain style, then repaints in the selected style those whose label equals
 * the argument.
 */
package com.jalrodex.ieltstone.ui.home.rec.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.widgets.SpinnerDialog;

/**
 * Declared abstract, so it is used through a subclass.
 */
public abstract class StageDialog extends SpinnerDialog implements View.OnClickListener {

    /**
     * Kept as fields so show can restyle the options after the constructor has wired them.
     */
    private TextView tv_stage1;
    private TextView tv_stage2;
    private TextView tv_stage3;
    private TextView tv_stage4;

    public StageDialog(Context context, int attachOrigX, int attachOrigY, int xOffset, int yOffset) {
        super(context, attachOrigX, attachOrigY, xOffset, yOffset);

        // The layout is inflated without a parent and set as the content; it must contain
        // tv_stage1 to tv_stage4, or the lookups give null and the listener setup throws.
        View mainView = View.inflate(context, R.layout.dialog_rec_stage, null);
        setContentView(mainView);

        tv_stage1 = (TextView) mainView.findViewById(R.id.tv_stage1);
        tv_stage2 = (TextView) mainView.findViewById(R.id.tv_stage2);
        tv_stage3 = (TextView) mainView.findViewById(R.id.tv_stage3);
        tv_stage4 = (TextView) mainView.findViewById(R.id.tv_stage4);

        tv_stage1.setOnClickListener(this);
        tv_stage2.setOnClickListener(this);
        tv_stage3.setOnClickListener(this);
        tv_stage4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Unmatched ids do nothing; for example, a tap on tv_stage4 labelled "D" calls click(3,
        // "D").
        switch (v.getId()) {
            case R.id.tv_stage1:
                click(0, ((TextView) v).getText().toString());
                break;
            case R.id.tv_stage2:
                click(1, ((TextView) v).getText().toString());
                break;
            case R.id.tv_stage3:
                click(2, ((TextView) v).getText().toString());
                break;
            case R.id.tv_stage4:
                click(3, ((TextView) v).getText().toString());
                break;
        }
    }

    public void show(String select) {
        super.show();

        // Text and background are reset for all four options before matching, so a highlight from
        // an earlier show call is always cleared.
        tv_stage1.setTextColor(Color.WHITE);
        tv_stage2.setTextColor(Color.WHITE);
        tv_stage3.setTextColor(Color.WHITE);
        tv_stage4.setTextColor(Color.WHITE);

        tv_stage1.setBackgroundColor(Color.argb(255, 103, 107, 119));
        tv_stage2.setBackgroundColor(Color.argb(255, 103, 107, 119));
        tv_stage3.setBackgroundColor(Color.argb(255, 103, 107, 119));
        tv_stage4.setBackgroundColor(Color.argb(255, 103, 107, 119));

        // The four checks are independent: no match highlights nothing, and two equal labels both
        // get highlighted. Calling show(null) throws, since equals is called on select.
        if (select.equals(tv_stage1.getText())) {
            tv_stage1.setTextColor(Color.argb(255, 255, 124, 0));
            tv_stage1.setBackgroundColor(Color.argb(255, 118, 122, 133));
        }
        if (select.equals(tv_stage2.getText())) {
            tv_stage2.setTextColor(Color.argb(255, 255, 124, 0));
            tv_stage2.setBackgroundColor(Color.argb(255, 118, 122, 133));
        }
        if (select.equals(tv_stage3.getText())) {
            tv_stage3.setTextColor(Color.argb(255, 255, 124, 0));
            tv_stage3.setBackgroundColor(Color.argb(255, 118, 122, 133));
        }
        if (select.equals(tv_stage4.getText())) {
            tv_stage4.setTextColor(Color.argb(255, 255, 124, 0));
            tv_stage4.setBackgroundColor(Color.argb(255, 118, 122, 133));
        }
    }
}
