/*
 * Immutable event holding share title, link, image and content, a useCallback flag and a
 * JsWapCallback.
 */
package com.galsato.forum.event.h5;

import com.galsato.forum.js.JsWapCallback;

public class ShareInfoEvent {
    private final String title;
    private final String link;
    private final String image;
    private final String content;
    /**
     * Stored independently of callback. Nothing here ties the flag to whether callback is null, so
     * a reader should check both.
     */
    private final boolean useCallback;
    private final JsWapCallback callback;

    /**
     * The four leading String parameters are positional, so mixing up link and image, or title and
     * content, still compiles.
     */
    public ShareInfoEvent(String title, String link, String image, String content, boolean useCallback, JsWapCallback callback) {
        this.title = title;
        this.link = link;
        this.image = image;
        this.content = content;
        this.useCallback = useCallback;
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public boolean isUseCallback() {
        return useCallback;
    }

    public JsWapCallback getCallback() {
        return callback;
    }
}
