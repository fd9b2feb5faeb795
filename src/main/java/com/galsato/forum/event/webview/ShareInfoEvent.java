/*
 * Bundles what a share needs: a title, an image URL, a link and text, plus a JsCallback and a flag
 * beside it. Every field is final and set in the one constructor, which performs no checks.
 */
package com.galsato.forum.event.webview;

import com.galsato.forum.js.JsCallback;

public class ShareInfoEvent {
    private final String title;
    private final String imageUrl;
    private final String link;
    private final String content;
    /**
     * The flag and the callback are set independently: a non-null callback can come with false,
     * and true can come with a null callback.
     */
    private final boolean callbackEnabled;
    private final JsCallback callback;

    public ShareInfoEvent(String title, String imageUrl, String link, String content, boolean callbackEnabled, JsCallback callback) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.link = link;
        this.content = content;
        this.callbackEnabled = callbackEnabled;
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public boolean isCallbackEnabled() {
        return callbackEnabled;
    }

    public JsCallback getCallback() {
        return callback;
    }
}
