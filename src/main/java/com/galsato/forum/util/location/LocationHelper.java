package com.galsato.forum.util.location;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.galsato.forum.MyApplication;
import com.galsato.forum.service.LocationService;
import com.galsato.forum.util.PermissionUtil;

/**
 * Locates the device again on request: one fix from the app's LocationService, posted on the bus
 * as a BaiduEntity (Double.MIN_VALUE coordinates when there is no fix). Without the location
 * permission it is asked for (request 124) and nothing else happens.
 */
public class LocationHelper {
    /**
     * Created eagerly and shared; every call still registers its own listener.
     */
    private static final LocationHelper INSTANCE = new LocationHelper();

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    public void startLocation(Activity activity) {
        // Without permission, returns before touching the location service.
        if (!PermissionUtil.checkLocationPermission(activity)) {
            return;
        }
        final LocationService service = MyApplication.getInstance().locationService;
        service.registerListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregisters and stops on the first callback, so each call posts one fix.
                service.unregisterListener(this);
                service.stop();
                // The conversion is done by the other LocationHelper class, in the util package.
                MyApplication.getBus().post(com.galsato.forum.util.LocationHelper.toEntity(location));
            }
        });
        service.start();
    }
}
