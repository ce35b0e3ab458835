/*
 * Adds a Baidu map to the location base. initMap stores the view and its map and calls the
 * initMapListener hook, and toLatLngMap centres the map on a point.
 */
package cn.melvirio.medicine.base;

import cn.melvirio.aframework.presenter.BasePresenter;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 定位 + 地图
 */
public abstract class BMapLocationViewActivity<P extends BasePresenter> extends BMapLocationActivity<P> {

    protected MapView mMapView;
    protected BaiduMap mBaiduMap;

    public void initMap(MapView mapView) {
        mMapView = mapView;
        mBaiduMap = mapView.getMap();
        initMapListener(mBaiduMap);
    }

    /**
     * Hook for map listeners, called once the map is ready.
     */
    public void initMapListener(BaiduMap mBaiduMap) {
    }

    public void toLatLngMap(double lat, double lng) {
        toLatLngMap(lat, lng, 16);
    }

    public void toLatLngMap(double lat, double lng, int zoom) {
        // Uses mBaiduMap, so initMap must have run first; the two-argument form uses zoom 16.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }
}
