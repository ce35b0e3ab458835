/*
 * Lists one shop's goods, filtered by category and by the key inherited from the search list.
 * getInstance packs shopId, cateId and an empty key into the arguments, and initArguments reads
 * them back. refreshByCate swaps the category and reloads, and setParams sends these values with
 * each page request of 20.
 */
package cn.melvirio.medicine.customer.ui.third.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.ui.first.fragment.SearchMedicineGoodsListFragment;
import cn.melvirio.medicine.net.API;

import java.util.Map;

// 医院店铺---》全部商品
public class MedicineShopDetailsFragment extends SearchMedicineGoodsListFragment {

    private String shopId, cateId;

    public void refreshByCate(String cateId) {
        this.cateId = cateId;
        refresh();
    }

    public static MedicineShopDetailsFragment getInstance(String shopId, String cateId) {
        MedicineShopDetailsFragment f = new MedicineShopDetailsFragment();
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        args.putString("cateId", cateId);
        args.putString("key", "");
        f.setArguments(args);
        return f;
    }

    @Override
    public void initArguments(Bundle bundle) {
        this.shopId = bundle.getString("shopId", "");
        // A missing cateId defaults to "-1", which setParams sends as an empty medicinesClassId.
        this.cateId = bundle.getString("cateId", "-1");
        this.key = bundle.getString("key", "");
    }

    @Override
    protected int initAdapterLayout() {
        return R.layout.item_medicine_shop_details_goods;
    }

    @Override
    public String setUrl() {
        return API.yaopinList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = API.getParams();
        map.put("hospitalId", shopId);
        map.put("medicinesClassId", cateId.equals("-1") ? "" : cateId);
        map.put("keywords", key);
        map.put("pageNo", "" + pageindex);
        map.put("pageSize", "20");
        return map;
    }

    @Override
    public void initData() {
        // For cateId "-2", no request is made and only the indicator in progress is stopped: the
        // pull-to-refresh one on page 1, and the load-more one on later pages.
        if (TextUtils.equals(cateId, "-2")) {
            if (pageindex == 1) {
                stopRefresh();
            } else {
                stopLoadMore();
            }
            return;
        }
        super.initData();
    }
}
