// Stand-in for Tencent X5 (TBS): the answer to a JS dialog, over Android's.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();
}
