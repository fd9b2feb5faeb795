/*
 * Holds a longitude and latitude pair as boxed Doubles, so either can be null when unset instead
 * of defaulting to zero like a primitive.
 */
package com.galsato.forum.entity;

public class BaiduEntity {
    private Double longitude;
    private Double latitude;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
