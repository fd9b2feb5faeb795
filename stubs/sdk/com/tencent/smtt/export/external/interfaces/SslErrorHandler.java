// Stand-in for Tencent X5 (TBS): handler of an SSL error, over Android's.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
