// Stand-in for the Easemob chat SDK 2.x: the SDK's global switches.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private boolean autoLogin = true;
    private boolean debugMode;

    public static EMChat getInstance() {
        return instance;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
