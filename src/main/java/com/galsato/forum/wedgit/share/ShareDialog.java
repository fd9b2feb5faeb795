/*
 * Builds a bottom-aligned, full-width dialog in code: a row of share targets, a row of thread
 * actions and a cancel label. Both adapters get one main-looper Handler, and each message they
 * send closes the dialog and is then turned into a listener call according to its what value. The
 * owner sets the listener, syncs the action row with setSortState, and can hide the share row or
 * add and remove the copy item in the action row.
 */
package com.galsato.forum.wedgit.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsato.forum.entity.forum.ForumShareEntity;

/**
 * Bottom sheet of a thread: a row of share targets (ShareListAdapter) and a row of thread actions
 * (CollectShareAdapter). The adapters' messages are turned into OnActionListener calls:
 * 1 close, 2 refresh, 3 filter (arg1), 4 order (arg1), 5 jump to a page.
 */
public class ShareDialog extends Dialog {
    private RecyclerView rvShare;
    /**
     * Kept so that setSortState and the copy-item methods can change the action row after the
     * dialog is built.
     */
    private CollectShareAdapter collectAdapter;
    private OnActionListener onActionListener;

    public interface OnActionListener {
        void onRefresh();

        void onOrderChanged(int order);

        void onFilterChanged(int type);

        void onJumpPage();
    }

    public ShareDialog(Context context, ForumShareEntity shareEntity) {
        super(context);
        // Messages are handled on the main thread whatever thread sends them. Every message
        // dismisses the dialog first, even when no listener is set or the code has no case.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dismiss();
                // The listener is read when each message arrives, so one set after construction
                // still receives the calls.
                if (onActionListener == null) {
                    return;
                }
                switch (msg.what) {
                    case 2:
                        onActionListener.onRefresh();
                        break;
                    case 3:
                        onActionListener.onFilterChanged(msg.arg1);
                        break;
                    case 4:
                        onActionListener.onOrderChanged(msg.arg1);
                        break;
                    case 5:
                        onActionListener.onJumpPage();
                        break;
                    default:
                        break;
                }
            }
        };
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        rvShare = newRow(context);
        rvShare.setAdapter(new ShareListAdapter(context, handler, shareEntity));
        RecyclerView rvCollect = newRow(context);
        collectAdapter = new CollectShareAdapter(context, handler, shareEntity);
        rvCollect.setAdapter(collectAdapter);
        TextView tvCancel = new TextView(context);
        tvCancel.setText("取消");
        tvCancel.setGravity(Gravity.CENTER);
        // 14 dp of padding on every side, converted to pixels with the screen density.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tvCancel.setPadding(pad, pad, pad, pad);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(rvShare);
        root.addView(rvCollect);
        root.addView(tvCancel);
        // Must come before setContentView; Android rejects a window feature request once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        // The window is sized and placed after its content is set. It fills the width, wraps the
        // rows' height and sits at the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * A horizontal, non-reversed list row. ShareDialog2 builds its share row with it too.
     */
    static RecyclerView newRow(Context context) {
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        return rv;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Only the value 1 counts for each flag: orderBy 1 means ascending, and filterType 1 means
     * view all. Any other value clears the flag. The action row is then rebound so it shows the
     * new state.
     */
    public void setSortState(int orderBy, int filterType) {
        collectAdapter.setSortAscending(orderBy == 1);
        collectAdapter.setViewAll(filterType == 1);
        collectAdapter.notifyDataSetChanged();
    }

    /**
     * GONE also gives up the row's space, so the action row moves up.
     */
    public void hideShare() {
        rvShare.setVisibility(View.GONE);
    }

    public void showShare() {
        rvShare.setVisibility(View.VISIBLE);
    }

    public void hideOutOpen() {
        collectAdapter.removeCopyItem();
    }

    public void showOutOpen() {
        collectAdapter.addCopyItem();
    }
}
