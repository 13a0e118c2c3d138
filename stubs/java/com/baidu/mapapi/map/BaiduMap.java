/*
 * Stand-in for the Baidu map SDK, which no registry serves: the map model behind a MapView. It
 * keeps the overlays added and the last map status set; nothing is drawn.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus;

    BaiduMap() {
    }

    /** Adds the overlay the options describe; MarkerOptions give a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        // Only kept; Baidu's map moves its view there.
        mapStatus = update.mapStatus;
    }
}
