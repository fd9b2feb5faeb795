// Stand-in for Tencent X5 (TBS): a resource request, over Android's.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
