/*
 * Shows a five-column grid of page labels under an anchor view and colors the current page. A tap
 * dismisses the popup and then reports the 1-based page. Because dismiss() runs the popup's own
 * dismiss listener first, the owner hears onDismiss before onPageSelected. onShow fires right
 * after showAsDropDown. The two fade animations are never applied to the window itself; the owner
 * fetches them for its cover.
 */
package com.galsato.forum.wedgit.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops down under an anchor with one cell per page; a tap picks that page. The owner is told when
 * it shows and hides, and fades a cover with the two animations.
 */
public class PagePopupWindow extends PopupWindow {
    private Context context;
    private GridView gridView;
    /**
     * This is set by showPages before the new adapter is built, and getView reads it to pick the
     * highlight color.
     */
    private int currentPage;
    private OnPageListener onPageListener;

    public interface OnPageListener {
        void onDismiss();

        void onShow();

        void onPageSelected(int page);
    }

    public PagePopupWindow(Context context) {
        super(context);
        this.context = context;
        // 10 dp is converted to pixels and used as both the grid padding and the row gap. For
        // example, density 2 gives 20 px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        gridView = new GridView(context);
        gridView.setNumColumns(5);
        gridView.setPadding(pad, pad, pad, pad);
        gridView.setVerticalSpacing(pad);
        gridView.setBackgroundColor(Color.WHITE);
        setContentView(gridView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a touch
        // outside the popup or the back key close it. Each of those also triggers onDismiss
        // through the listener below.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onPageListener != null) {
                    // Grid positions are 0-based and pages are 1-based, so position 0 reports page
                    // 1.
                    onPageListener.onPageSelected(position + 1);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPageListener != null) {
                    onPageListener.onDismiss();
                }
            }
        });
    }

    public void setOnPageListener(OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
    }

    public void showPages(int total, int current, View anchor) {
        currentPage = current;
        List<String> pages = new ArrayList<String>();
        // Builds one label per page, so total 3 gives "1页", "2页", "3页". A total of 0 or less gives
        // an empty grid, which is still shown.
        for (int i = 1; i <= total; i++) {
            pages.add(i + "页");
        }
        // A fresh adapter is set on every call, so reopening with another total or current page
        // rebuilds every cell.
        gridView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, pages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                // A cell is highlighted when its 1-based page equals currentPage. For example,
                // current 2 highlights the second cell, and every other cell gets the grey color.
                tv.setTextColor(position + 1 == currentPage ? 0xFF4C9EEB : 0xFF333333);
                return tv;
            }
        });
        showAsDropDown(anchor);
        if (onPageListener != null) {
            onPageListener.onShow();
        }
    }

    /**
     * Returns a new 200 ms fade from transparent to opaque on each call. The context argument is
     * not read.
     */
    public Animation getShowAnimation(Context context) {
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        return animation;
    }

    /**
     * Returns a new 200 ms fade from opaque to transparent, the reverse of the show animation.
     */
    public Animation getHideAnimation(Context context) {
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        return animation;
    }
}
