/*
 * Reuses the confirm layout as a page-number prompt. The title is shown, the message is hidden,
 * and a number-only input is added in code. The getters hand the title, the input and both buttons
 * to the owner, which sets the title text and attaches the click listeners itself.
 */
package com.galsato.forum.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galsato.forum.R;

/**
 * Asks for a page number; the owner reads the input and checks its range on confirm.
 */
public class PageJumpDialog extends Dialog {
    private TextView tvTitle;
    private EditText etPage;

    public PageJumpDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        tvTitle = (TextView) findViewById(R.id.tv_confirm_title);
        tvTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_confirm_message).setVisibility(View.GONE);
        // The input is built in code, not inflated, so it is inserted into the title's parent at
        // child index 2. That position depends on the order of children in the confirm layout.
        etPage = new EditText(context);
        etPage.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPage.setHint("请输入页数");
        ((ViewGroup) tvTitle.getParent()).addView(etPage, 2);
    }

    public EditText getPageInput() {
        return etPage;
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    /**
     * The buttons are looked up by id on each call rather than cached. No listener is set on them
     * here.
     */
    public View getConfirmView() {
        return findViewById(R.id.btn_confirm_ok);
    }

    public View getCancelView() {
        return findViewById(R.id.btn_confirm_cancel);
    }
}
