// Stand-in for the Umeng push SDK's message (display_type "custom" = custom message, after_open "go_custom" = custom action).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String display_type;
    public String after_open;
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public Map<String, String> extra = new HashMap<>();
}
