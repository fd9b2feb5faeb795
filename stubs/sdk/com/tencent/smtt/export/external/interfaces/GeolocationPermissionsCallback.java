// Stand-in for Tencent X5 (TBS): the answer to a page's location request, over Android's.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
