// Stand-in for the Baidu map SDK's Marker: a marker added through BaiduMap.addOverlay (not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final int zIndex;
    private final LatLng position;

    Marker(MarkerOptions options) {
        zIndex = options.zIndex;
        position = options.position;
    }

    public int getZIndex() {
        return zIndex;
    }
}
