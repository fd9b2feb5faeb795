/*
 * Wraps the confirm layout and caches its title, message and both buttons. The owner calls
 * setTitleAndContent to fill and reveal the title and to fill the message. It calls setButtons to
 * label both buttons and route their clicks to one listener.
 */
package com.galsato.forum.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galsato.forum.R;

/**
 * Shows a push message (title and text) with a view and a cancel button.
 */
public class UmengDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnConfirm;
    private Button btnCancel;

    public interface OnDialogClickListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

    public UmengDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        tvTitle = (TextView) findViewById(R.id.tv_confirm_title);
        tvContent = (TextView) findViewById(R.id.tv_confirm_message);
        btnConfirm = (Button) findViewById(R.id.btn_confirm_ok);
        btnCancel = (Button) findViewById(R.id.btn_confirm_cancel);
    }

    /**
     * The title is made visible only here. The message text is set without any change to its
     * visibility.
     */
    public void setTitleAndContent(String title, String content) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        tvContent.setText(content);
    }

    /**
     * The listener must not be null; both handlers call it directly. Neither handler dismisses the
     * dialog, so the listener must do that if needed. Calling this again replaces both handlers.
     */
    public void setButtons(String confirm, String cancel, final OnDialogClickListener listener) {
        btnConfirm.setText(confirm);
        btnCancel.setText(cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(v);
            }
        });
    }
}
