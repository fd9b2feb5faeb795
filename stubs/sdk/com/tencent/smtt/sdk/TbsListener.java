// Stand-in for Tencent X5 (TBS): listener of the X5 core download, which never happens here.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int i);

    void onInstallFinish(int i);

    void onDownloadProgress(int i);
}
