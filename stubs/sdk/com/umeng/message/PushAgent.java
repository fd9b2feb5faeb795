// Stand-in for the Umeng push agent: register succeeds, settings kept; handleMessage/handleNotificationClick feed a message.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds settings, aliases and handlers for each application context, reports success at once to
 * every callback, and routes the messages it is fed to the set handlers.
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Map<String, String> aliases = new HashMap<>();
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;
    private String deviceToken;
    private boolean enabled = true;
    private boolean debugMode;
    private boolean notificationOnForeground = true;
    private String resourcePackageName;
    private int playSound = 1;
    private int playVibrate = 1;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    /**
     * Unlike Umeng, no server issues the token: it is the name-based UUID of the package name
     * without dashes, so it is identical on every device running this app.
     */
    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
        }
        callback.onSuccess(deviceToken);
    }

    public void setNotificaitonOnForeground(boolean onForeground) {
        this.notificationOnForeground = onForeground;
    }

    public void setNotificationPlaySound(int playSound) {
        this.playSound = playSound;
    }

    public int getNotificationPlaySound() {
        return playSound;
    }

    public void setNotificationPlayVibrate(int playVibrate) {
        this.playVibrate = playVibrate;
    }

    public int getNotificationPlayVibrate() {
        return playVibrate;
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        callback.onSuccess();
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        synchronized (aliases) {
            aliases.put(type, alias);
        }
        callback.onMessage(true, alias);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        synchronized (aliases) {
            aliases.remove(type);
        }
        callback.onMessage(true, alias);
    }

    // An arriving push message; dropped while push is disabled or before a handler is set.
    public void handleMessage(UMessage msg) {
        if (enabled && messageHandler != null) {
            messageHandler.handleMessage(context, msg);
        }
    }

    public void handleNotificationClick(UMessage msg) {
        if (clickHandler != null) {
            clickHandler.handleMessage(context, msg);
        }
    }
}
