/*
 * Derives the server's fixed URLs from one base string. The base is read from MyApplication's
 * resources when this class first loads, so the application instance must exist by then.
 */
package com.galsato.forum.callback;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;

public class AppConstants {
    /** The forum server, from R.string.base_url (res/values/config.xml). */
    public static final String BASE_URL = MyApplication.getInstance().getString(R.string.base_url);
    public static final String UPLOAD_URL = BASE_URL + "attachment/upload";
    public static final String FORUM_MANAGE_URL = BASE_URL + "page/manage";
    public static final String THREAD_LINK_PREFIX = BASE_URL + "page/thread?tid=";
}
