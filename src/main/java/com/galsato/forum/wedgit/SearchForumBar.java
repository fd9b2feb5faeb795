/*
 * Builds its row in code: a back button, a single-line EditText that stretches, a clear mark that
 * is hidden while the box is empty, and a search button. Text changes, searches and clears go to
 * one OnSearchListener. The search button and the keyboard action both go through search(), which
 * sends the box's current text. The back button does nothing until setActivity is called.
 */
package com.galsato.forum.wedgit;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar: back (finishes the activity), the keyword box with a clear mark, and a search button.
 */
public class SearchForumBar extends LinearLayout {
    /**
     * Finished by the back button; while it is null, back has no effect.
     */
    private Activity activity;
    private EditText etSearch;
    private TextView tvClear;
    /**
     * Single receiver of all three events; each call checks it for null, so it is optional.
     */
    private OnSearchListener onSearchListener;

    public interface OnSearchListener {
        void onSearch(String keyword);

        void onTextChanged(String keyword);

        void onClear();
    }

    public SearchForumBar(Context context) {
        this(context, null);
    }

    public SearchForumBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp in pixels, used on every side of each button.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        TextView tvBack = newButton(context, "返回", pad);
        etSearch = new EditText(context);
        etSearch.setHint("搜索");
        etSearch.setSingleLine(true);
        // Shows a search key on the soft keyboard; the editor listener below handles it.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        tvClear = newButton(context, "\u2715", pad);
        // Hidden until the text watcher sees text.
        tvClear.setVisibility(GONE);
        TextView tvSearch = newButton(context, "搜索", pad);
        addView(tvBack);
        // Width 0 with weight 1 gives the box the space the three buttons leave.
        addView(etSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tvClear);
        addView(tvSearch);
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also fires the watcher, so the listener gets onTextChanged with an
                // empty string before onClear, and the mark hides.
                etSearch.setText("");
                if (onSearchListener != null) {
                    onSearchListener.onClear();
                }
            }
        });
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText from setSearchText and from the clear
                // mark.
                tvClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (onSearchListener != null) {
                    onSearchListener.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private static TextView newButton(Context context, String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void search() {
        if (onSearchListener != null) {
            // An empty box is sent as an empty keyword; the listener decides what to do with it.
            onSearchListener.onSearch(etSearch.getText().toString());
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        onSearchListener = listener;
    }

    public void setSearchText(String text) {
        etSearch.setText(text);
        // Moves the cursor to the end of the new text.
        etSearch.setSelection(etSearch.getText().length());
    }
}
