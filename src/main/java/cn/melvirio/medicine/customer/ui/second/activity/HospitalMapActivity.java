/*
 * Shows nearby clinics on a Baidu map. It requests one page of up to 50 clinics, sorted by
 * distance from the coordinates stored in MyApplication. Each clinic gets one marker, and a card
 * at the bottom shows the nearest clinic. Tapping a marker loads that clinic into the card, and
 * tapping the card opens its details. The fields dataList and item are shared between the request
 * callback, the marker listener and the card listener, and setHospitalData needs the views looked
 * up in initView.
 */
package cn.melvirio.medicine.customer.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BMapLocationViewActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.HospitalList;
import cn.melvirio.medicine.customer.ui.first.activity.HospitalDetailsActivity;
import cn.melvirio.medicine.net.API;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lzy.okgo.model.Response;

import java.util.List;
import java.util.Map;

/**
 * The activity is its own marker listener and registers itself in initMapListener, so every marker
 * tap on this map goes to onMarkerClick.
 */
public class HospitalMapActivity extends BMapLocationViewActivity implements BaiduMap.OnMarkerClickListener {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("找诊所").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_hospital_map);
    }

    /**
     * These form the clinic card that setHospitalData fills in; the card is hidden until a clinic
     * has been chosen.
     */
    private LinearLayout ll_hospital;
    private ImageView iv_image;
    private TextView tv_name, tv_distance, tv_business;

    @Override
    public void initView() {
        super.initView();
        initMap((MapView) findViewById(R.id.mMapView));
        ll_hospital = (LinearLayout) findViewById(R.id.ll_hospital);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_business = (TextView) findViewById(R.id.tv_business);
        // The card stays hidden if the request fails or returns nothing, because setHospitalData
        // is only called when there is at least one clinic.
        ll_hospital.setVisibility(View.GONE);
        ll_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtil drops repeated taps, and the null check means a tap does nothing
                // before any clinic is shown.
                if (!FastClickUtil.isFastClick()) {
                    if (item != null) {
                        // The details screen gets the selected clinic's id under the key "id".
                        startActivity(new Intent(mActivity, HospitalDetailsActivity.class).putExtra("id", item.id));
                    }
                }
            }
        });
    }

    @Override
    public void initMapListener(BaiduMap mBaiduMap) {
        // Without this registration, marker taps would never reach onMarkerClick, and the card
        // could only ever show the nearest clinic.
        mBaiduMap.setOnMarkerClickListener(this);
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
    }

    @Override
    public void initData() {
        getHospitalList();
    }

    private void getHospitalList() {
        // 按距离升序获取附近诊所
        Map<String, String> params = API.getParams();
        params.put("hospitalName", "");
        params.put("orderType", "asc");
        params.put("order", "distance");
        params.put("hlat", String.valueOf(MyApplication.latitude));
        params.put("hlong", String.valueOf(MyApplication.longitude));
        // Only page 1 is fetched, so at most 50 clinics ever get markers.
        params.put("pageNo", "1");
        params.put("pageSize", "50");
        ZmOkGo.request(API.listClinics, params).tag(getRequestTag()).execute(new OkGoDatasListener<HospitalList>(this, "地图医院", HospitalList.class) {
            @Override
            public void onDatasResponse(List<HospitalList> datas) {
                // An empty but valid list adds no markers, and the map falls back to the user's
                // position.
                setHospitalList(datas);
            }

            @Override
            public void onSuccess(Response<String> responses) {
                // The base listener handles the body only when API.filterJson accepts it.
                // Otherwise a null list is passed on, so the map still centres on the user.
                if (API.filterJson(responses.body())) {
                    super.onSuccess(responses);
                } else {
                    setHospitalList(null);
                }
            }

            @Override
            public void onError(Response<String> error) {
                // After the base error handling, a null list centres the map on the user's stored
                // position.
                super.onError(error);
                setHospitalList(null);
            }
        });
    }

    /**
     * Holds the list whose indices match the marker z-indexes. It is null after a failed request.
     */
    private List<HospitalList> dataList;

    private void setHospitalList(List<HospitalList> datas) {
        this.dataList = datas;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                HospitalList data = dataList.get(i);
                MarkerOptions option = new MarkerOptions()
                        .zIndex(i).position(new LatLng(data.getLatitude(), data.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_center));
                mBaiduMap.addOverlay(option);
            }
            // The first (nearest) clinic in the list is shown first, and the map zooms to it at
            // level 18.
            HospitalList data = dataList.get(0);
            setHospitalData(data);
            toLatLngMap(data.getLatitude(), data.getLongitude(), 18);
        } else {
            // No zoom level is passed here, unlike the level-18 call above.
            toLatLngMap(MyApplication.latitude, MyApplication.longitude);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // This lookup depends on each marker's z-index equalling its list position. Returning true
        // marks the click as handled.
        HospitalList data = dataList.get(marker.getZIndex());
        setHospitalData(data);
        return true;
    }

    private HospitalList item;

    /**
     * A null clinic changes nothing on screen, but it still clears item, so a later card tap opens
     * nothing.
     */
    private void setHospitalData(HospitalList data) {
        this.item = data;
        if (item != null) {
            // Concatenating with "" always passes a String, which is the text "null" when img1 is
            // null.
            AfApplication.imageLoader.loadImage(item.img1 + "", iv_image);
            tv_name.setText(item.hospitalName);
            tv_distance.setText("距您" + API.getFormatDistance(item.distance));
            tv_business.setText("主营：" + item.business);
            ll_hospital.setVisibility(View.VISIBLE);
        }
    }
}
