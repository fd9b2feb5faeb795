/*
 * Builds a bottom-aligned dialog in code: a share row wrapped in its own layout, then a tool row
 * of refresh, copy link, open in browser and cancel. showShare stores the page URL and the link,
 * builds a share entity from its arguments, attaches a fresh share adapter and shows the dialog.
 * The copy and browser buttons read those stored fields when tapped, so they act on the values
 * from the latest showShare call. The refresh label gets no click handler here; the owner adds one
 * through getRefreshView. The rest of the public methods only switch parts of the layout between
 * visible and gone.
 */
package com.galsato.forum.wedgit.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.entity.forum.ForumShareEntity;

/**
 * Bottom sheet of a web page: the share targets for the given texts, then refresh, copy link and
 * open in the browser. The owner sets what refresh does through getRefreshView.
 */
public class ShareDialog2 extends Dialog {
    private Activity activity;
    private LinearLayout shareLayout;
    private RecyclerView rvShare;
    private TextView tvRefresh;
    private TextView tvOpenOutside;
    private String url;
    private String link;
    /**
     * Every message from the share adapter just closes the dialog; what and arg values are
     * ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };

    public ShareDialog2(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The wrapper lets the owner hide the whole share block through getShareLayout, apart from
        // the list's own visibility.
        shareLayout = new LinearLayout(activity);
        rvShare = ShareDialog.newRow(activity);
        shareLayout.addView(rvShare);
        LinearLayout tools = new LinearLayout(activity);
        tvRefresh = newTool(tools, "刷新");
        newTool(tools, "复制链接").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Activity is reached through the outer instance because this code runs inside
                // an anonymous listener. The clipboard gets the stored link as plain text. A toast
                // confirms the copy, then the dialog closes.
                ClipboardManager cmb = (ClipboardManager) ShareDialog2.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("label", link));
                Toast.makeText(ShareDialog2.this.activity, "拷贝链接成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        tvOpenOutside = newTool(tools, "浏览器打开");
        tvOpenOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the stored url is opened with an ACTION_VIEW
                // intent, which the system sends to a browser.
                dismiss();
                ShareDialog2.this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        TextView tvCancel = newTool(tools, "取消");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(shareLayout);
        root.addView(tools);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Width 0 with weight 1 splits the row equally among the visible tools: four tools take a
     * quarter each. Padding is 14 dp converted with the screen density.
     */
    private TextView newTool(LinearLayout parent, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        parent.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    public void showShare(Object extra, String url, String title, String link, String content, String imageUrl,
                          int from, Bitmap bitmap) {
        this.url = url;
        this.link = link;
        // The entity gets id "0" and the caller's from value; the bitmap is attached separately.
        ForumShareEntity entity = new ForumShareEntity("0", title, link, content, imageUrl, from);
        entity.setBitmap(bitmap);
        // Each call attaches a new adapter and replaces the previous one, so the targets always
        // match the latest texts.
        rvShare.setAdapter(new ShareListAdapter(activity, handler, entity));
        show();
    }

    public View getRefreshView() {
        return tvRefresh;
    }

    public View getShareLayout() {
        return shareLayout;
    }

    /**
     * When this tool is gone, the weighted widths are shared again: the three remaining tools take
     * a third each.
     */
    public void hideOpenOutside() {
        tvOpenOutside.setVisibility(View.GONE);
    }

    public void showOpenOutside() {
        tvOpenOutside.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the list; the wrapper from getShareLayout keeps its own visibility.
     */
    public void hideShareButtons() {
        rvShare.setVisibility(View.GONE);
    }

    public void showShareButtons() {
        rvShare.setVisibility(View.VISIBLE);
    }
}
