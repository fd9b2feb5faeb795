/*
 * Wraps one LocationClient that is set up with its default option when built. start, stop and
 * setLocationOption share one lock, so they never interleave across threads. Listener registration
 * does not take the lock.
 */
package com.galsato.forum.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client (held by MyApplication), shared by the screens that need a fix.
 */
public class LocationService {
    private final LocationClient client;
    /**
     * Guards the client's start, stop and option changes. An option swap cannot then race a start
     * on another thread.
     */
    private final Object lock = new Object();

    public LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        synchronized (lock) {
            // A running client is stopped before the new option is set and is not restarted. The
            // caller must call start() again for the option to take effect.
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
        }
    }

    /** High accuracy with GPS, address wanted, a single fix. */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }

    public void start() {
        synchronized (lock) {
            client.start();
        }
    }

    public void stop() {
        synchronized (lock) {
            client.stop();
        }
    }
}
