// Stand-in for Tencent X5 (TBS): holds the callback of a full-screen custom view.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
