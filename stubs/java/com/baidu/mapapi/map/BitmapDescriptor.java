/*
 * Stand-in for the Baidu map SDK, which no registry serves: an image for a map overlay, held
 * as the drawable resource it was made from.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
