package com.galsato.forum.callback;

import com.squareup.okhttp.Request;

/**
 * Callback of the app's HTTP helper (base.PageStatistics), run on the main thread: onBefore, then
 * onResponse with the reply parsed into T (or onError), then onAfter. T is read from the type
 * argument of the subclass; a raw subclass gets the entity type the api method names.
 */
public class ResponseCallback<T> {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /**
     * Non-2xx replies and parse failures arrive here too. onAfter follows.
     */
    public void onError(Request request, Exception e) {
    }

    public void onResponse(T response) {
    }
}
