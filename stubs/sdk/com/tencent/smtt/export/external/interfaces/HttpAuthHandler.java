// Stand-in for Tencent X5 (TBS): handler of an HTTP auth request, over Android's.
package com.tencent.smtt.export.external.interfaces;

public interface HttpAuthHandler {
    boolean useHttpAuthUsernamePassword();

    void cancel();
}
