// Stand-in for Tencent X5's WebViewClient: Android's, handing its calls to the X5-typed methods the app overrides.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.http.SslError;

import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Bridges Android's WebViewClient to X5-typed overloads by casting the view to this package's
 * WebView and wrapping handlers and requests. The SSL error reaches the app as an empty object
 * that carries none of Android's error details.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   com.tencent.smtt.export.external.interfaces.SslError error) {
        handler.cancel();
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }

    // Reported by the X5 core only; Android's WebView has no such check.
    public void onDetectedBlankScreen(String url, int blankType) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading((WebView) view, url);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        onPageStarted((WebView) view, url, favicon);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished((WebView) view, url);
    }

    @Override
    public void onReceivedHttpAuthRequest(android.webkit.WebView view, final android.webkit.HttpAuthHandler handler,
                                          String host, String realm) {
        onReceivedHttpAuthRequest((WebView) view, new HttpAuthHandler() {
            @Override
            public boolean useHttpAuthUsernamePassword() {
                return handler.useHttpAuthUsernamePassword();
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        }, host, realm);
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
        onReceivedSslError((WebView) view, handler::cancel, new com.tencent.smtt.export.external.interfaces.SslError() {
        });
    }

    @Override
    public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                    android.webkit.WebResourceRequest request) {
        return shouldInterceptRequest((WebView) view, request::getUrl);
    }
}
