/*
 * Stand-in for the Baidu map SDK, which no registry serves: makes BitmapDescriptors.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
