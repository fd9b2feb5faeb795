package com.galsato.forum.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galsato.forum.entity.BaiduEntity;

/**
 * Gets one fix from a location client and hands it over as a BaiduEntity; a failed fix has
 * Double.MIN_VALUE as longitude and latitude.
 */
public class LocationHelper {

    public interface LocationListener {
        void response(BaiduEntity entity);
    }

    public void startLocation(final LocationClient client, final LocationListener listener) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // This replaces whatever option the client held before.
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The listener removes itself on the first callback, so the caller hears exactly
                // one fix. The client itself is left running.
                client.unRegisterLocationListener(this);
                listener.response(toEntity(location));
            }
        });
        client.start();
    }

    /** The fix as a BaiduEntity, Double.MIN_VALUE coordinates when there is none. */
    public static BaiduEntity toEntity(BDLocation location) {
        BaiduEntity entity = new BaiduEntity();
        // A null location is treated as a failed fix.
        int type = location == null ? BDLocation.TypeCriteriaException : location.getLocType();
        // Only GPS, network and offline results count as a fix; every other type reads as failure.
        boolean fixed = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation;
        // Double.MIN_VALUE is the smallest positive double, not a negative number. Callers must
        // compare against it exactly.
        entity.setLongitude(fixed ? location.getLongitude() : Double.MIN_VALUE);
        entity.setLatitude(fixed ? location.getLatitude() : Double.MIN_VALUE);
        return entity;
    }
}
