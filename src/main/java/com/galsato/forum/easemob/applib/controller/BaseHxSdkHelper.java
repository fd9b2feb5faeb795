/*
 * Holds the chat state shared across the app around the EMChatManager session: the last-made
 * helper as a static instance, the application context, the list of screens in front, a
 * blacklist-synced flag and a notifier. logout clears that state only after the chat server
 * confirms. The notifier posts a system notification for messages only when the context is set and
 * no screen is listed.
 */
package com.galsato.forum.easemob.applib.controller;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's chat helper (one instance, made as HxSdkHelper): chat logout, the blacklist sync
 * state and the new-message notifier.
 */
public class BaseHxSdkHelper {
    private static BaseHxSdkHelper instance;
    protected Context appContext;
    /** The app's screens in front, pushed on resume and popped on stop. */
    protected final List<Activity> activityList = new ArrayList<>();
    private boolean blackListSynced;
    private boolean receivingEvents;
    private final HxNotifier notifier = new HxNotifier();

    protected BaseHxSdkHelper() {
        // Each construction replaces the static instance; getInstance returns null until one has
        // been made.
        instance = this;
    }

    public static BaseHxSdkHelper getInstance() {
        return instance;
    }

    public boolean isInited() {
        // True once appContext has been set; the notifier also stays silent until then.
        return appContext != null;
    }

    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // Reset only on success, so a failed logout keeps the blacklist flag and the
                // pending count.
                setBlackListSynced(false);
                receivingEvents = false;
                notifier.reset();
                // callback may be null; each of the three paths checks it.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /** Fetches the blacklist from the chat server on a background thread. */
    public void getBlackListFromServer(final EMValueCallBack callback) {
        // Starts a new thread per call, and callback runs on that thread rather than the main
        // thread; any exception becomes onError with code -1.
        new Thread() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(EMContactManager.getInstance().getBlackListUsernamesFromServer());
                } catch (Exception e) {
                    callback.onError(-1, "" + e.getMessage());
                }
            }
        }.start();
    }

    public boolean isBlackListSynced() {
        return blackListSynced;
    }

    public void setBlackListSynced(boolean synced) {
        blackListSynced = synced;
    }

    /** The app keeps no chat groups, so none are ever synced. */
    public boolean isGroupsSynced() {
        return false;
    }

    /** The app keeps no chat contact list, so none is ever synced. */
    public boolean isContactsSynced() {
        return false;
    }

    /** The app is ready for chat events. */
    public void notifyReceivingEvents() {
        receivingEvents = true;
    }

    public HxNotifier getNotifier() {
        return notifier;
    }

    /**
     * Shows a notification for chat messages that arrive while none of the app's screens is in
     * front, counting them; reset() clears it.
     */
    public class HxNotifier {
        private static final int NOTIFY_ID = 341;
        private int count;

        public synchronized void onNewMsg(EMMessage message) {
            // No notification while appContext is unset or any screen is in activityList, and such
            // messages are not counted either.
            if (appContext == null || !activityList.isEmpty()) {
                return;
            }
            count++;
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26 a builder needs a channel; creating the same id again leaves the
                // existing channel as it is.
                manager.createNotificationChannel(new NotificationChannel("chat", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(appContext, "chat");
            } else {
                builder = new Notification.Builder(appContext);
            }
            Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            builder.setSmallIcon(appContext.getApplicationInfo().icon)
                    .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                    .setContentText(message.getFrom() + (count > 1 ? " (" + count + ")" : ""))
                    .setAutoCancel(true);
            if (launch != null) {
                // Tapping opens the app's launch screen; with no launch intent the notification
                // has no tap action.
                builder.setContentIntent(PendingIntent.getActivity(appContext, 0, launch, PendingIntent.FLAG_IMMUTABLE));
            }
            // One fixed id, so each new message replaces the previous notification instead of
            // adding another.
            manager.notify(NOTIFY_ID, builder.build());
        }

        public synchronized void reset() {
            // Zeroes the count that onNewMsg shows, under the same lock, and removes the
            // notification if a context exists.
            count = 0;
            if (appContext != null) {
                ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
            }
        }
    }
}
