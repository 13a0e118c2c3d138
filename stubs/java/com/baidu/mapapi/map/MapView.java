/*
 * Stand-in for the Baidu map SDK, which no registry serves. There is no map renderer here: the
 * view is an empty FrameLayout (it can be inflated from XML) whose BaiduMap keeps the state the
 * screens set on it and draws nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here; Baidu's MapView frees the map's resources.
     */
    public void onDestroy() {
    }
}
