/*
 * Lists medicine goods from API.yaopinList matching a keyword, paged 20 at a time. It reuses
 * MedicineGoodsListFragment but swaps in a vertical item layout and a plain list divider. The key
 * starts from the fragment arguments and changes through refreshByKey, which reloads only on a new
 * value.
 */
package cn.melvirio.medicine.customer.ui.first.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.third.fragment.MedicineGoodsListFragment;
import cn.melvirio.medicine.net.API;

import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.Map;

/**
 * 搜索药品列表
 */
public class SearchMedicineGoodsListFragment extends MedicineGoodsListFragment {

    /**
     * Protected, so subclasses can read the current keyword.
     */
    protected String key = "";

    public void refreshByKey(String key) {
        // Null becomes "", and the reload is skipped when the keyword is the same as before, e.g.
        // "" followed by null does not reload.
        key = key == null ? "" : key;
        if (!TextUtils.equals(this.key, key)) {
            this.key = key;
            refresh();
        }
    }

    public static SearchMedicineGoodsListFragment getInstance(String key) {
        SearchMedicineGoodsListFragment fragment = new SearchMedicineGoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        key = bundle.getString("key", "");
    }

    @Override
    protected int initAdapterLayout() {
        // Vertical row layout, where HospitalDetailsFragment uses the grid layout over the same
        // base class.
        return R.layout.item_medicine_goods_list_vertical;
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        // The divider keeps its default color and height; no resources are set on it.
        return new ListItemDecoration(mActivity);
    }

    @Override
    public String setUrl() {
        return API.yaopinList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams();
        params.put("keywords", key);
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "20");
        return params;
    }
}
