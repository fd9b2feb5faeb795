/*
 * Starts two fixed requests through PageStatistics.get: the launch ad and the version check. Each
 * names its reply entity and hands the callback straight through.
 */
package com.galsato.forum.api;

import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.CheckVersionEntity;
import com.galsato.forum.entity.home.StartAdEntity;

public class CommonRequest<T> {

    public void getStartAd(ResponseCallback<T> callback) {
        PageStatistics.get("ad/start", StartAdEntity.class, callback);
    }

    /** ret 0 means a newer version exists. */
    public void checkVersion(String appId, String versionName, String versionCode, ResponseCallback<T> callback) {
        // The three values go under app_id, version_name and version_code, all as strings.
        PageStatistics.get("app/version", CheckVersionEntity.class, callback, "app_id", appId, "version_name", versionName, "version_code", versionCode);
    }
}
