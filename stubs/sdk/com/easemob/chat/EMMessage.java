// Stand-in for the Easemob chat SDK 2.x: a chat message with its sender and int attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    private final String from;
    private final Map<String, Integer> attributes = new HashMap<>();

    public EMMessage(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public int getIntAttribute(String name, int defaultValue) {
        Integer value = attributes.get(name);
        return value == null ? defaultValue : value;
    }
}
