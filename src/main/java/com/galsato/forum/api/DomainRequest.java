package com.galsato.forum.api;

import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.webview.DomainEntity;

public class DomainRequest<T> {

    /** data.allow is 1 when the host may get the forum's cookies. */
    public void checkDomain(String host, ResponseCallback<T> callback) {
        // host is the only parameter. Nothing here keeps the answer, so each call is a new
        // request.
        PageStatistics.get("domain/check", DomainEntity.class, callback, "host", host);
    }
}
