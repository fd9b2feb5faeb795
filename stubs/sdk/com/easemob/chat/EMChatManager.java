// Stand-in for the Easemob chat SDK 2.x chat manager: log in succeeds, conversations in memory, receiveMessage feeds one.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private final Hashtable<String, EMConversation> conversations = new Hashtable<>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<>();
    private String currentUser;
    private String nick;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Succeeds at once on the caller's thread and ignores the password, whereas the Easemob SDK
     * checks the credentials with its server and calls back on its own thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(EMCallBack callback) {
        currentUser = null;
        conversations.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    // Conversations are kept in memory only, so they are always loaded.
    public void loadAllConversations() {
    }

    public boolean updateCurrentUserNick(String nick) {
        this.nick = nick;
        return currentUser != null;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // No notification counter to reset: new messages are not shown by this stand-in.
    public void activityResumed() {
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    public EMConversation getConversation(String username) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation(username);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : new ArrayList<>(conversations.values())) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    // The server dropped the connection: -1014 logged in on another device, -1023 account removed.
    public void disconnect(int error) {
        for (EMConnectionListener listener : new ArrayList<>(connectionListeners)) {
            listener.onDisconnected(error);
        }
    }

    // An incoming message: stored unread in the sender's conversation, then EventNewMessage.
    public void receiveMessage(EMMessage message) {
        getConversation(message.getFrom()).addUnreadMessage(message);
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        List<EMEventListener> listeners = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
                if (entry.getValue().contains(event.getEvent())) {
                    listeners.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
