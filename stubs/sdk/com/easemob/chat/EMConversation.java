// Stand-in for the Easemob chat SDK 2.x: a conversation kept in memory, with its unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<>();
    private int unreadMsgCount;

    EMConversation(String userName) {
        this.userName = userName;
    }

    void addUnreadMessage(EMMessage message) {
        messages.add(message);
        unreadMsgCount++;
    }

    public String getUserName() {
        return userName;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }
}
