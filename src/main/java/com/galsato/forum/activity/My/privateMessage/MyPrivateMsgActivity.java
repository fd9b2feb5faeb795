/*
 * Lists every chat conversation that EMChatManager holds, one row per conversation, showing its
 * user name and its unread message count, with no click target on the rows.
 */
package com.galsato.forum.activity.My.privateMessage;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.galsato.forum.activity.My.MyListActivity;

import java.util.ArrayList;

/** My private messages: the chat conversations with their unread counts. */
public class MyPrivateMsgActivity extends MyListActivity {

    @Override
    protected String getTitleText() {
        return "我的私信";
    }

    @Override
    protected void load() {
        clearRows();
        // The map's values are copied into a list before the loop, so the rows are built from that
        // copy and not from the live values view.
        for (EMConversation conversation : new ArrayList<>(EMChatManager.getInstance().getAllConversations().values())) {
            addRow(conversation.getUserName(), "未读 " + conversation.getUnreadMsgCount(), null);
        }
        showRows();
    }
}
