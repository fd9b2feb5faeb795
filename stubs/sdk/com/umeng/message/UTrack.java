// Stand-in for the Umeng push SDK: message tracking, logged (there is no push server).
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack instance = new UTrack();

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    public static UTrack getInstance(Context context) {
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "click: " + msg.title);
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.i("UTrack", "dismissed: " + msg.title);
    }
}
