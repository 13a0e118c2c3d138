/*
 * Stand-in for the Baidu map SDK, which no registry serves: a change of map status, made by
 * MapStatusUpdateFactory and applied with BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}
