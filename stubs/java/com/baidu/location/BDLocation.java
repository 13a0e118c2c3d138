/*
 * Stand-in for the Baidu location SDK, which no registry serves: one location fix, as
 * LocationClient builds it. A failed fix carries 4.9E-324 (Double.MIN_VALUE) for both latitude
 * and longitude, the value callers compare with ConstantUtil.error_longitude.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String coorType;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String coorType, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.coorType = coorType;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres; 0 when the fix does not state one. */
    public float getRadius() {
        return radius;
    }

    /** The coordinate type asked for with LocationClientOption.setCoorType, or null. */
    public String getCoorType() {
        return coorType;
    }

    /** The address text of the fix, or null when there is none. */
    public String getAddrStr() {
        return addrStr;
    }
}
