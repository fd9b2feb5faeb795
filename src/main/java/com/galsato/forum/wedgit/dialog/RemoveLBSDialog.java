/*
 * Reuses the confirm layout as a one-button notice. The message text is fixed and the cancel
 * button is removed from the layout. The confirm button is kept and exposed so the owner can
 * attach its click handling.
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
 * Tells that the location was cleared; the owner sets what its confirm button does.
 */
public class RemoveLBSDialog extends Dialog {
    private Button btnConfirm;

    public RemoveLBSDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText("已清除位置信息，附近的人将看不到你");
        findViewById(R.id.btn_confirm_cancel).setVisibility(View.GONE);
        // The button is cached once here. getConfirmButton returns this same instance on every
        // call.
        btnConfirm = (Button) findViewById(R.id.btn_confirm_ok);
    }

    public Button getConfirmButton() {
        return btnConfirm;
    }
}
