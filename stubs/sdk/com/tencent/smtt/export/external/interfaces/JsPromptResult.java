// Stand-in for Tencent X5 (TBS): the answer to a JS prompt, over Android's.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
