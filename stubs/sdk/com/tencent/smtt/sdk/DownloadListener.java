// Stand-in for Tencent X5 (TBS): its DownloadListener is Android's.
package com.tencent.smtt.sdk;

public interface DownloadListener extends android.webkit.DownloadListener {
}
