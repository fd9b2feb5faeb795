/*
 * Inflates dialog_tip into an untitled dialog that spans the full width at the bottom of the
 * screen; the cancel row dismisses it. setup fills the option rows. The one-option form hides the
 * second row. The two-option form calls the one-option form first and then shows the second row
 * again.
 */
package com.galsato.forum.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galsato.forum.R;

/**
 * Bottom sheet with one or two options and a cancel row.
 */
public class TipDialog extends Dialog {
    private TextView tvFirst;
    private TextView tvSecond;

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        // Full width and content height, applied after the content is set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvFirst = (TextView) findViewById(R.id.tv_tip_first);
        tvSecond = (TextView) findViewById(R.id.tv_tip_second);
        findViewById(R.id.tv_tip_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The listener is set as given; tapping an option does not dismiss the dialog, so the listener
     * has to do that if needed.
     */
    public void setup(String text, View.OnClickListener listener) {
        tvFirst.setText(text);
        tvFirst.setOnClickListener(listener);
        tvSecond.setVisibility(View.GONE);
    }

    /**
     * Order matters: the one-option setup hides the second row, and this method then makes it
     * visible.
     */
    public void setup(String first, String second, View.OnClickListener firstListener, View.OnClickListener secondListener) {
        setup(first, firstListener);
        tvSecond.setText(second);
        tvSecond.setOnClickListener(secondListener);
        tvSecond.setVisibility(View.VISIBLE);
    }
}
