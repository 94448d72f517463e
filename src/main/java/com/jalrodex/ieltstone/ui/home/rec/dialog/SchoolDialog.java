/*
 * Lets the user pick one of three options laid out in the dialog_school layout, shown through
 * SpinnerDialog. Each option's TextView reports taps to onClick, which forwards its position (0 to
 * 2) and visible text to click. show(String) displays the dialog and then highlights whichever
 * options carry exactly the passed-in text.
 */
package com.jalrodex.ieltstone.ui.home.rec.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.jalrodex.ieltstone.R;
import com.jalrodex.ieltstone.widgets.SpinnerDialog;

/**
 * Declared abstract, so instances come from a subclass.
 */
public abstract class SchoolDialog extends SpinnerDialog implements View.OnClickListener {

    private TextView tv_stage1;
    private TextView tv_stage2;
    private TextView tv_stage3;

    public SchoolDialog(Context context, int attachOrigX, int attachOrigY, int xOffset, int yOffset) {
        super(context, attachOrigX, attachOrigY, xOffset, yOffset);

        // The inflated view becomes the dialog content; the ids looked up next must exist in it,
        // or the setOnClickListener calls fail on null.
        View mainView = View.inflate(context, R.layout.dialog_school, null);
        setContentView(mainView);

        tv_stage1 = (TextView) mainView.findViewById(R.id.tv_stage1);
        tv_stage2 = (TextView) mainView.findViewById(R.id.tv_stage2);
        tv_stage3 = (TextView) mainView.findViewById(R.id.tv_stage3);

        tv_stage1.setOnClickListener(this);
        tv_stage2.setOnClickListener(this);
        tv_stage3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The index follows option order, not screen position, so tv_stage3 always maps to 2;
        // other ids are ignored.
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
        }
    }

    public void show(String select) {
        super.show();

        // Resetting all options before the match checks keeps at most the current matches
        // highlighted when the dialog is shown again.
        tv_stage1.setTextColor(Color.WHITE);
        tv_stage2.setTextColor(Color.WHITE);
        tv_stage3.setTextColor(Color.WHITE);

        tv_stage1.setBackgroundColor(Color.argb(255, 103, 107, 119));
        tv_stage2.setBackgroundColor(Color.argb(255, 103, 107, 119));
        tv_stage3.setBackgroundColor(Color.argb(255, 103, 107, 119));

        // The selected look is fully opaque with alpha 255; select is matched with String.equals
        // against each label and must not be null.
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
    }
}
