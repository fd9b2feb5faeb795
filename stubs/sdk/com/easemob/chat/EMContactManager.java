// Stand-in for the Easemob chat SDK 2.x: contacts; the blacklist is kept in memory (no chat server).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    private final List<String> blackList = new ArrayList<>();

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized List<String> getBlackListUsernamesFromServer() {
        return new ArrayList<>(blackList);
    }

    public synchronized void saveBlackList(List<String> usernames) {
        blackList.clear();
        blackList.addAll(usernames);
    }
}
