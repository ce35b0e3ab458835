/*
 * Shows a grid of menu entries inside a LinearLayout and opens a screen when one is tapped.
 * getMenuList picks an endpoint and parameters by type and parses the response's "data" array into
 * MenuList objects. For types 2 and 3 it adds fixed local entries, then hands the list to
 * initMenuListData, which creates the adapter once and afterwards only swaps its data. Taps on
 * server entries are routed by the adapter's type, and taps on local entries, marked by
 * isCustomField, are routed by their display text. The host Context is cast to IBaseView for
 * requests and to BaseActivity for most navigation, so it must be both.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.activity.DiseaseQaListActivity;
import cn.melvirio.medicine.activity.IntegralShopActivity;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.MenuList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 菜单列表
 */

public class MenuListView extends LinearLayout {
    /**
     * Kept for inflation, for the casts in getMenuList and for every navigation call made by the
     * adapter.
     */
    private Context mContext;
    // 分类
    private RecyclerView rv_category_list;
    // 菜单适配器
    private MenuListAdapter menuListAdapter;
    /**
     * Both shorter constructors chain into the three-argument one, so inflation runs once
     * whichever constructor is used.
     */
    public MenuListView(Context context) {
        this(context,null);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Attaches the inflated layout to this view, so rv_category_list is one of its children.
        View view = View.inflate(mContext, R.layout.layout_menu_list_view, this);
        rv_category_list = (RecyclerView) view.findViewById(R.id.rv_category_list);
        // Null selects the default five-column grid, and callers can replace it later through
        // setLayoutManager.
        setLayoutManager(null);
    }

    /**
     * A null layoutManager installs a GridLayoutManager with 5 spans, so the list always has a
     * layout manager.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager != null) {
            rv_category_list.setLayoutManager(layoutManager);
        } else {
            rv_category_list.setLayoutManager(new GridLayoutManager(mContext, 5));
        }
    }

    /**
     * The same type value decides what is loaded and is also handed to the adapter, where it
     * decides where taps on server entries lead.
     */
    public void getMenuList(final int type) {
        // For a type other than 2, 3 or 4 no case matches, so the request goes out with this empty
        // url and the default params.
        String url = "";
        Map<String, String> params = API.getParams();
        switch (type) {
            case 2:
                url = API.lectureClassList;
                // Replaces the default map with one built around classType "0", then adds showFlag
                // "1" to that new map.
                params = API.getParams("classType", "0");
                params.put("showFlag", "1");
                break;
            case 3:
                url = API.clinicPosList;
                params = API.getParams();
                break;
            case 4:
                url = API.cnPosList;
                params = API.getParams();
                break;
        }
        // Throws ClassCastException if the Context is not an IBaseView, and the request is tagged
        // with that view's request tag.
        IBaseView mBaseView = (IBaseView) mContext;
        ZmOkGo.request(url, params).tag(mBaseView.getRequestTag()).execute(new OkGoDatasListener<MenuList>(mBaseView, "获取菜单数据", MenuList.class) {
            @Override
            public void onDatasResponse(List<MenuList> datas) {
                // Local entries store a drawable id as a decimal string, so the adapter's parseInt
                // path shows it as a resource. For example, a response of [A, B] becomes [交流论坛,
                // 名医俱乐部, A, B].
                if (type == 2) {
                    MenuList data0 = new MenuList();
                    data0.menuImg = "" + R.drawable.course_menu0;
                    data0.menuIntro = "交流论坛";
                    data0.isCustomField = true;
                    datas.add(0, data0);
                    MenuList data1 = new MenuList();
                    data1.menuImg = "" + R.drawable.course_menu1;
                    data1.menuIntro = "名医俱乐部";
                    data1.isCustomField = true;
                    datas.add(1, data1);
                }
                // Type 3 appends its local entry after the server items instead of inserting it at
                // the front.
                if (type == 3) {
                    MenuList data0 = new MenuList();
                    data0.menuImg = "" + R.drawable.ic_clinic_area6;
                    data0.menuIntro = "全部分类";
                    data0.isCustomField = true;
                    datas.add(data0);
                }
                // The type travels with the data so that a newly created adapter knows how to
                // route taps.
                initMenuListData(datas, type);
            }

            // Parses the body itself: it calls super, reads the "data" array with fastjson,
            // converts it with Gson into a typed list and passes that list to onDatasResponse. A
            // body without "data" returns early and leaves the current menu untouched.
            @Override
            public void onSuccessResponse(String jsonData) {
                super.onSuccessResponse(jsonData);
                JSONObject jsonObject = JSON.parseObject(jsonData);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray == null) return;
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the List<MenuList> element type, so Gson
                // builds MenuList objects rather than generic maps.
                List<MenuList> datas = gson.fromJson(jsonArray.toString(), new TypeToken<List<MenuList>>() {}.getType());
                onDatasResponse(datas);
            }
        });
    }

    /**
     * 初始化菜单数据
     */
    public void initMenuListData(List<MenuList> datas) {
        // Type -1 matches no case in the click switch, so server entries shown this way do nothing
        // when tapped, while entries with isCustomField still route by their text.
        initMenuListData(datas, -1);
    }

    public void initMenuListData(List<MenuList> datas, int type) {
        // The adapter is built only on the first call, and its type is fixed at that moment. Later
        // calls replace the data but keep the first type, so loading a different type afterwards
        // still routes taps the old way.
        if (menuListAdapter == null) {
            menuListAdapter = new MenuListAdapter(R.layout.item_menu, datas, type);
            rv_category_list.setAdapter(menuListAdapter);
        } else {
            menuListAdapter.setNewData(datas);
        }
    }


    /**
     * Binds each MenuList to item_menu and handles taps, and type decides the target for entries
     * that came from the server.
     */
    private class MenuListAdapter extends BaseQuickAdapter<MenuList, BaseViewHolder> {
        private int type;
        public MenuListAdapter(int layoutResId, @Nullable List<MenuList> data, int type) {
            super(layoutResId, data);
            this.type = type;
        }

        @Override
        protected void convert(BaseViewHolder helper, final MenuList item) {
            // A menuImg that parses as an int, as the local entries' drawable ids do, is set as a
            // resource. Anything else, including null, makes parseInt throw and is loaded by
            // imageLoader instead.
            try {
                helper.setImageResource(R.id.iv_menu_img, Integer.parseInt(item.menuImg));
            } catch (Exception e) {
                MyApplication.imageLoader.loadImage(item.menuImg, (ImageView) helper.getView(R.id.iv_menu_img));
            }
            helper.setText(R.id.tv_menu_intro, item.menuIntro);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that FastClickUtil reports as too quick are dropped before any
                    // navigation happens.
                    if (FastClickUtil.isFastClick()) return;

                    // Server entries pass their id as menuId, with an extra int "type" for types 3
                    // and 4; any other adapter type does nothing.
                    if (!item.isCustomField) {
                        switch (type) {
                            case 2:
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("menuId", item.id);
                                ((BaseActivity) mContext).toActivityAddBundle("/business/activity/trainingClassList", bundle2);
                                break;
                            case 3:
                                Bundle bundle3 = new Bundle();
                                bundle3.putString("menuId", item.id);
                                bundle3.putInt("type", 0);
                                ((BaseActivity) mContext).toActivityAddBundle("/business/activity/searchResult", bundle3);
                                break;
                            case 4:
                                Bundle bundle4 = new Bundle();
                                bundle4.putString("menuId", item.id);
                                bundle4.putInt("type", -2);
                                ((BaseActivity) mContext).toActivityAddBundle("/business/activity/moreChineseMedicineZone", bundle4);
                                break;
                        }
                    } else {
                        // getMenuList itself creates only 交流论坛, 名医俱乐部 and 全部分类 as custom entries,
                        // and text that matches no case does nothing.
                        switch (item.menuIntro) {
                            case "普药":
                                ((BaseActivity) mContext).toActivity("/business/activity/generalMedicine");
                                break;
                            case "诊所专区":
                                ((BaseActivity) mContext).toActivity("/business/activity/clinicArea");
                                break;
                            case "中药专区":
                                ((BaseActivity) mContext).toActivity("/business/activity/chineseMedicineZone");
                                break;
                            case "品牌专区":
                                ((BaseActivity) mContext).toActivity("/business/activity/brandAreaZone");
                                break;
                            case "控销专区":
                                Bundle bundle0 = new Bundle();
                                bundle0.putInt("type", 7);
                                bundle0.putString("sfkx", "1");
                                ((BaseActivity) mContext).toActivityAddBundle("/business/activity/searchResult", bundle0);
                                break;
                            case "积分商城":
                                // This case and 疾病问答 start an Activity class through an explicit
                                // Intent rather than a route path, so they need only a Context,
                                // not a BaseActivity.
                                mContext.startActivity(new Intent(mContext, IntegralShopActivity.class));
                                break;
                            case "合作商家":
                                ((BaseActivity) mContext).toActivity("/business/activity/cooperativeBusiness");
                                break;
                            case "销售排行":
                                Bundle bundle1 = new Bundle();
                                bundle1.putInt("type", 8);
                                bundle1.putString("xlph", "1");
                                ((BaseActivity) mContext).toActivityAddBundle("/business/activity/searchResult", bundle1);
                                break;
                            case "培训课堂":
                                ((BaseActivity) mContext).toActivity("/business/activity/trainingClass");
                                break;
                            case "疾病问答":
                                mContext.startActivity(new Intent(mContext, DiseaseQaListActivity.class));
                                break;
                            case "交流论坛":
                                ((BaseActivity) mContext).toActivity("/business/activity/exchangeForum");
                                break;
                            case "名医俱乐部":
                                ((BaseActivity) mContext).toActivity("/business/activity/famousDoctorClub");
                                break;
                            case "全部分类":
                                ((BaseActivity) mContext).toActivity("/business/activity/clinicMedicineCategory");
                                break;
                        }
                    }
                }
            });
        }

    }
}
