// Stand-in for the Baidu location SDK's fix: Android's Location plus the Geocoder's Address; no fix = Double.MIN_VALUE coordinates.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final Location location;
    private final Address address;

    BDLocation(int locType, Location location, Address address) {
        this.locType = locType;
        if (location == null) {
            location = new Location("none");
            location.setLatitude(Double.MIN_VALUE);
            location.setLongitude(Double.MIN_VALUE);
        }
        this.location = location;
        this.address = address == null ? new Address(Locale.getDefault()) : address;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locType == TypeCriteriaException ? "no last known location" : location.getProvider() + " location";
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public float getDirection() {
        return location.getBearing();
    }

    public boolean hasAltitude() {
        return location.hasAltitude();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public int getSatelliteNumber() {
        return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
    }

    // Accuracy status, indoor state, operator and city code are not known from Android's Location.
    public int getGpsAccuracyStatus() {
        return 0;
    }

    public int getUserIndoorState() {
        return -1;
    }

    public int getOperators() {
        return 0;
    }

    public String getCityCode() {
        return null;
    }

    public String getCountryCode() {
        return address.getCountryCode();
    }

    public String getCountry() {
        return address.getCountryName();
    }


    public String getCity() {
        return address.getLocality();
    }

    public String getDistrict() {
        return address.getSubLocality();
    }

    public String getStreet() {
        return address.getThoroughfare();
    }

    public String getAddrStr() {
        return address.getMaxAddressLineIndex() < 0 ? null : address.getAddressLine(0);
    }

    public String getAddress() {
        return getAddrStr();
    }

    public String getLocationDescribe() {
        return address.getFeatureName();
    }

    /**
     * Gives at most one entry, the geocoder's feature name, whereas the Baidu SDK lists the places
     * around the fix.
     */
    public List<Poi> getPoiList() {
        List<Poi> pois = new ArrayList<>();
        if (address.getFeatureName() != null) {
            pois.add(new Poi(address.getFeatureName()));
        }
        return pois;
    }
}
