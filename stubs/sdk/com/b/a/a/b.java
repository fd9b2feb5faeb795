// Stand-in for the deep-link SDK's listener (obfuscated name as called): gets the in-app data of the link that opened the app.
package com.b.a.a;

import org.json.JSONObject;

public interface b {
    void onInappDataReturned(JSONObject params);

    void onFailed(String error);
}
