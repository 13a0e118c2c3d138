/*
 * Stand-in for the Baidu location SDK, which no registry serves: the settings a LocationClient
 * reads when it makes a fix.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;

    public LocationClientOption() {
    }

    /**
     * Never read here; Baidu's client uses GPS when true.
     */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate type handed back in BDLocation.getCoorType(), e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes after the first one; 0 or less means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** When false, fixes carry no address text. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
