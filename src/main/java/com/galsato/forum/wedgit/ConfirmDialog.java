/*
 * The layout is set and its views looked up in the constructor, so the text views and buttons
 * exist before setup is called. The dialog attaches no click handlers of its own. Callers add them
 * through the getters, and each getter pair returns the same two buttons under two names.
 */
package com.galsato.forum.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galsato.forum.R;

/**
 * Two-button question dialog. setup and showMessage fill the texts and show it.
 */
public class ConfirmDialog extends Dialog {
    private TextView tvMessage;
    private Button btnConfirm;
    private Button btnCancel;

    public ConfirmDialog(Context context) {
        // Theme 0 lets Dialog use the context's default dialog theme.
        this(context, 0);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        tvMessage = (TextView) findViewById(R.id.tv_confirm_message);
        btnConfirm = (Button) findViewById(R.id.btn_confirm_ok);
        btnCancel = (Button) findViewById(R.id.btn_confirm_cancel);
    }

    public void setup(String message, String confirm, String cancel) {
        tvMessage.setText(message);
        btnConfirm.setText(confirm);
        btnCancel.setText(cancel);
        // Showing is part of setup, so one call fills the texts and opens the dialog.
        show();
    }

    public void showMessage(String message, String positive, String negative) {
        setup(message, positive, negative);
    }

    public Button getConfirmButton() {
        return btnConfirm;
    }

    public Button getCancelButton() {
        return btnCancel;
    }

    public Button getPositiveButton() {
        return btnConfirm;
    }

    public Button getNegativeButton() {
        return btnCancel;
    }
}
