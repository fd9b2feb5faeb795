// Stand-in for Tencent X5 (TBS): its ValueCallback is Android's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
