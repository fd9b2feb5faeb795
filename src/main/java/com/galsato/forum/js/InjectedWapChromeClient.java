package com.galsato.forum.js;

/**
 * The thread page's chrome client: two bridges, the page's own (QFWap) and the common H5 one
 * (QFH5).
 */
public class InjectedWapChromeClient extends InjectedChromeClient {

    public InjectedWapChromeClient(String injectedName, Class injectedCls, String h5Name, Class h5Cls) {
        super(injectedName, injectedCls);
        // Added after the first bridge, so its script is injected second.
        addBridge(h5Name, h5Cls);
    }
}
