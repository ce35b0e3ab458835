/*
 * Shows the recommended-medicine list from API.listTuijianMedicine as a two-column grid on a light
 * gray background. It reuses MedicineGoodsListFragment and overrides only the layout manager,
 * spacing, item layout, URL and parameters. hospitalId is read from the fragment arguments set by
 * getInstance.
 */
package cn.melvirio.medicine.customer.ui.first.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.third.fragment.MedicineGoodsListFragment;
import cn.melvirio.medicine.net.API;

import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;

import java.util.Map;

/**
 * 推荐药品
 */
public class HospitalDetailsFragment extends MedicineGoodsListFragment {

    private String hospitalId;

    /**
     * Arguments survive fragment re-creation, so hospitalId is read back in initArguments rather
     * than set directly on the field.
     */
    public static HospitalDetailsFragment getInstance(String hospitalId) {
        HospitalDetailsFragment fragment = new HospitalDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hospitalId", hospitalId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Falls back to "" when the argument is missing or was stored as null.
        hospitalId = bundle.getString("hospitalId", "");
    }

    @Override
    public void setRefreshView() {
        // The list background uses the same gray as the grid spacing, so the gaps and the
        // background look like one surface.
        int color_bg = ContextCompat.getColor(mActivity, R.color.colorBgLighterGray);
        recyclerView.setBackgroundColor(color_bg);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        // Two items per row.
        return new GridLayoutManager(mActivity, 2);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        // The spacing is padding_big high in the same gray as the background; the decoration also
        // receives the adapter.
        GridItemDecoration2 decor = new GridItemDecoration2(mActivity, adapter, true);
        decor.setDecorationHeightRes(R.dimen.padding_big);
        decor.setDecorationColorRes(R.color.colorBgLighterGray);
        return decor;
    }

    @Override
    protected int initAdapterLayout() {
        return R.layout.item_medicine_goods_list_grid;
    }

    @Override
    public String setUrl() {
        return API.listTuijianMedicine;
    }

    @Override
    public Map<String, String> setParams() {
        // Pages come from the inherited pageindex, 20 items each; e.g. pageindex 3 is sent as
        // pageNo "3".
        Map<String, String> params = API.getParams();
        params.put("pageNo", "" + pageindex);
        params.put("pageSize", "20");
        return params;
    }
}
