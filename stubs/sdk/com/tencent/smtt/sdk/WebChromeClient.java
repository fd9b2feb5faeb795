// Stand-in for Tencent X5's WebChromeClient: Android's, handing its calls to the X5-typed methods the app overrides.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Bridges Android's WebChromeClient to X5-typed overloads: each android.webkit override casts the
 * view to this package's WebView and wraps Android's result, permission or custom-view callback in
 * the matching X5 interface. The app's overrides therefore receive X5 types. A view of any other
 * WebView class would make that cast throw ClassCastException.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    // The chooser of older web cores; Android's WebView asks through onShowFileChooser.
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    @Override
    public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return onCreateWindow((WebView) view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged((WebView) view, newProgress);
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle((WebView) view, title);
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsAlert((WebView) view, url, message, result::confirm);
    }

    @Override
    public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsConfirm((WebView) view, url, message, result::confirm);
    }

    @Override
    public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        return onJsBeforeUnload((WebView) view, url, message, result::confirm);
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue,
                              final android.webkit.JsPromptResult result) {
        return onJsPrompt((WebView) view, url, message, defaultValue, new JsPromptResult() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void confirm(String value) {
                result.confirm(value);
            }
        });
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        onGeolocationPermissionsShowPrompt(origin, (GeolocationPermissionsCallback) callback::invoke);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        onShowCustomView(view, (IX5WebChromeClient.CustomViewCallback) callback::onCustomViewHidden);
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams params) {
        return onShowFileChooser((WebView) view, filePathCallback::onReceiveValue, params);
    }
}
