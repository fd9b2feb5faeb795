package com.galsato.forum.api;

import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.home.BaseSettingEntity;
import com.galsato.forum.entity.home.HomeEntity;

/**
 * Requests for app settings and the home feed.
 */
public class BaseSettingRequest<T> {

    public void getBaseSetting(ResponseCallback<T> callback) {
        PageStatistics.get("setting/base", BaseSettingEntity.class, callback);
    }

    /** lastSort is the sort value of the last item already shown (0 for the first page). */
    public void requestHomeData(int page, int lastSort, ResponseCallback<T> callback) {
        // Example: page 2 after a last sort of 15 sends "page"="2", "sort"="15".
        PageStatistics.get("home/list", HomeEntity.class, callback, "page", "" + page, "sort", "" + lastSort);
    }
}
