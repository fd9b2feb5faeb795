/*
 * Callback with one method for a response and one for a failed okhttp request.
 */
package com.galsato.forum.entity;

import com.squareup.okhttp.Request;

public abstract class ResultCallback {
    public abstract void onResponse(Object response);

    public abstract void onError(Request request, Exception e);
}
