/*
 * Lists medicines of one platform category in a vertical list, querying the same endpoint again
 * whenever the sort order, the keyword or the shifyh filter changes. The category id goes into the
 * arguments bundle in getInstance and is read back in initArguments. Each refreshBy method stores
 * one filter and calls refresh(), and setParams reads all the stored filters when it builds the
 * request.
 */
package cn.melvirio.medicine.customer.ui.third.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.net.API;

import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.Map;

public class CateMedicineGoodsListFragment extends MedicineGoodsListFragment {

    private String cateId;
    private String orderBy = "";
    /**
     * Stays null until refreshByKeywords is called, and is put into the params as it is.
     */
    private String keywords;
    private String shifyh = "";

    public static CateMedicineGoodsListFragment getInstance(String cateId) {
        CateMedicineGoodsListFragment f = new CateMedicineGoodsListFragment();
        Bundle args = new Bundle();
        args.putString("cateId", cateId);
        f.setArguments(args);
        return f;
    }

    public void refreshByOrderBy(String orderBy) {
        this.orderBy = orderBy;
        refresh();
    }

    public void refreshByKeywords(String keywords) {
        this.keywords = keywords;
        refresh();
    }

    public void refreshByShifyh(String shifyh) {
        this.shifyh = shifyh;
        refresh();
    }

    @Override
    public void initArguments(Bundle bundle) {
        cateId = bundle.getString("cateId", "");
    }

    @Override
    protected int initAdapterLayout() {
        return R.layout.item_medicine_goods_list_vertical;
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public String setUrl() {
        return API.yaopinList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = API.getParams();
        map.put("medicinesClassId", "");
        map.put("ptMedicinesClassId", cateId);
        map.put("keywords", keywords);
        map.put("pageNo", "" + pageindex);
        map.put("pageSize", "20");
        // An empty orderBy sends order "1" with an empty orderType; any other value, such as a
        // sort field, sends order "2" with that value as orderType.
        map.put("order", TextUtils.isEmpty(orderBy) ? "1" : "2");
        map.put("orderType", orderBy);
        map.put("shifyh", shifyh);
        return map;
    }
}
