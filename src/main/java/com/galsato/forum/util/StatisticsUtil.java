package com.galsato.forum.util;

import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;

/**
 * Reports statistics to the forum server; nothing waits for the answer.
 */
public class StatisticsUtil {

    /** A tap on an ad: its id, the ad type, the item position and where the list is shown. */
    public static void reportAdClick(int adId, int type, int position, int location) {
        // Every number goes as a string in name/value pairs; the reply only reaches a plain
        // ResponseCallback.
        PageStatistics.post("stat/ad_click", String.class, new ResponseCallback(),
                "ad_id", "" + adId, "type", "" + type, "position", "" + position, "location", "" + location);
    }

    /**
     * Same report under another name.
     */
    public static void recordAdClick(int adId, int type, int position, int location) {
        reportAdClick(adId, type, position, location);
    }
}
