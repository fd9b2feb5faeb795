/*
 * Requests "discover/list" with no parameters, names DiscoverResponseResultEntity as the reply
 * type and passes the callback unchanged.
 */
package com.galsato.forum.api;

import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.discover.DiscoverResponseResultEntity;

public class DiscoverRequest<T> {

    public void loadDiscoverData(ResponseCallback<T> callback) {
        PageStatistics.get("discover/list", DiscoverResponseResultEntity.class, callback);
    }
}
