package com.galsato.forum.js;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import com.galsato.forum.MyApplication;
import com.tencent.smtt.sdk.WebView;

/**
 * The forum's login cookies in the web views.
 */
public class CookieUtil {

    /**
     * For a host the server allowed: sets the user's session (login_uid, login_token) and the
     * app's web tokens (wap_token, third_app_token) as cookies of the url's host.
     */
    public static void syncBBSCookie(Context context, String url, WebView webView, boolean allowed) {
        String host = Uri.parse(url).getHost();
        // Nothing is set when the host is not allowed, or when the url has no host (a relative or
        // malformed url).
        if (!allowed || host == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setAcceptThirdPartyCookies(webView, true);
        MyApplication app = MyApplication.getInstance();
        boolean login = app.isLogin();
        // When logged out, the uid is "0" and the token is empty. A null token becomes the text
        // "null".
        String[][] cookies = {
                {"login_uid", login ? "" + app.getUid() : "0"},
                {"login_token", login ? "" + app.getUserDataEntity().getLogin_token() : ""},
                {"wap_token", "" + MyApplication.getWap_token()},
                {"third_app_token", "" + MyApplication.getThird_app_token()}};
        for (String[] cookie : cookies) {
            // Values are uri-encoded so a ";" or "=" inside them cannot split the cookie. path=/
            // makes each cookie apply to the whole host of the url.
            manager.setCookie(url, cookie[0] + "=" + Uri.encode(cookie[1]) + "; path=/");
        }
        // Writes the cookies to storage now rather than waiting for a later sync.
        manager.flush();
    }

    /** Removes every cookie (on logout). */
    public static void removeCookie(Context context) {
        // A null callback means no notice is given when removal completes. The flush then persists
        // the empty store.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
