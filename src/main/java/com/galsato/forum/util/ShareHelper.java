/*
 * Each public share method, including the aliases that only forward, ends in one call to the
 * private share with a ShareSDK platform name and that platform's bus number. share builds webpage
 * params from the fields captured at construction. It then attaches a listener that turns the
 * platform's complete, error or cancel callback into a success or failure event, and starts the
 * share. The event family is chosen once per call from the Context's type, so setBitmap must come
 * before a share call to take effect.
 */
package com.galsato.forum.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.galsato.forum.MyApplication;
import com.galsato.forum.activity.Forum.PostActivity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a page (title, text, link, image) to a platform through ShareSDK. The result is posted
 * on the bus with the platform number (1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 Qzone): as the
 * thread page's events (event.h5) when shared from PostActivity, else as the H5 screen's
 * (event.webview). The thread id and source type of the constructor are not needed for that.
 */
public class ShareHelper {
    private final Context context;
    private final String title;
    private final String link;
    private final String content;
    private final String imageUrl;
    /**
     * Optional fallback image. It stays null until setBitmap is called and is used only when
     * imageUrl is empty by StringUtil.isEmpty.
     */
    private Bitmap bitmap;

    /**
     * The stored Context is what share checks with instanceof, so passing an application context
     * selects the webview events.
     */
    public ShareHelper(Context context, String tid, String title, String link, String content, String imageUrl, int from) {
        this.context = context;
        this.title = title;
        this.link = link;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void shareToWechat() { share(Wechat.NAME, 1); }

    public void shareToWechatMoments() { share(WechatMoments.NAME, 2); }

    public void shareToWeibo() { share(SinaWeibo.NAME, 3); }

    public void shareToQQ() { share(QQ.NAME, 4); }

    public void shareToQZone() { share(QZone.NAME, 5); }

    public void shareWechat() { shareToWechat(); }

    public void shareWechatMoments() { shareToWechatMoments(); }

    public void shareSinaWeibo() { shareToWeibo(); }

    public void shareQQ() { shareToQQ(); }

    public void shareQzone() { shareToQZone(); }

    /**
     * The positional aliases follow the bus numbers in order: first is 1, fifth is 5.
     */
    public void shareToFirstPlatform() { shareToWechat(); }

    public void shareToSecondPlatform() { shareToWechatMoments(); }

    public void shareToThirdPlatform() { shareToWeibo(); }

    public void shareToFourthPlatform() { shareToQQ(); }

    public void shareToFifthPlatform() { shareToQZone(); }

    private void share(String platformName, final int type) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(title);
        params.setTitleUrl(link);
        // Empty content falls back to the title, so for content that is null, "" or "null" the
        // text equals the title.
        params.setText(StringUtil.isEmpty(content) ? title : content);
        params.setUrl(link);
        // imageUrl wins over the bitmap. With neither, no image is set at all.
        if (!StringUtil.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        } else if (bitmap != null) {
            params.setImageData(bitmap);
        }
        // Decided before the share starts and captured by the listener, so the callbacks never
        // read the Context.
        final boolean threadPage = context instanceof PostActivity;
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // type is the number passed by the public method, for example 3 from shareToWeibo.
                MyApplication.getBus().post(threadPage ? new com.galsato.forum.event.h5.ShareSuccessEvent(type)
                        : new com.galsato.forum.event.webview.ShareSuccessEvent(type));
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // A null message becomes the text "null" through the string concatenation.
                failed(threadPage, "" + t.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // A cancel is reported as a failure with a fixed reason text.
                failed(threadPage, "取消分享");
            }
        });
        // The listener is set before share, so this call's result reaches it.
        platform.share(params);
    }

    /**
     * Makes the same h5 or webview choice as onComplete, but posts a failure event carrying the
     * reason.
     */
    private static void failed(boolean threadPage, String reason) {
        MyApplication.getBus().post(threadPage ? new com.galsato.forum.event.h5.ShareFailedEvent(reason)
                : new com.galsato.forum.event.webview.ShareFailedEvent(reason));
    }
}
