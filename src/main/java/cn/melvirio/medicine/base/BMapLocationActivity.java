/*
 * Base activity that starts a location client on create and stops it on destroy. Each GPS or
 * network fix is written to MyApplication's latitude, longitude and city statics, wrapped as
 * MyLocationData and passed to onLocationSuccess. Other fix types give no callback.
 */
package cn.melvirio.medicine.base;

import android.os.Bundle;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.medicine.app.MyApplication;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationData;

/**
 * 定位：创建时请求一次定位，定位成功后保存到 MyApplication 并回调 onLocationSuccess
 */
public abstract class BMapLocationActivity<P extends BasePresenter> extends BaseActivity<P> {

    protected LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS and network fixes count; any other type means no fix.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // The statics are updated before the callback, so onLocationSuccess and
                    // anything reading MyApplication see the same fix.
                    MyApplication.latitude = location.getLatitude();
                    MyApplication.longitude = location.getLongitude();
                    MyApplication.city = location.getCity();
                    // Accuracy is taken from the fix radius.
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();
                    onLocationSuccess(location, locData);
                }
            }
        });
        // The listener is registered before start, so no fix arrives without it.
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, while the activity is still whole.
        mLocationClient.stop();
        super.onDestroy();
    }

    public abstract void onLocationSuccess(BDLocation location, MyLocationData locData);
}
