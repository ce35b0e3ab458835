/*
 * Abstract list screen for pharmacy entries built on BaseRecyclerFragment. It supplies a vertical
 * linear layout, an adapter bound to the inherited dataList, and a parser that turns the raw
 * response into MedicineShopList items. Subclasses supply the request URL and parameters.
 */
package cn.melvirio.medicine.customer.ui.third.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.customer.adapter.MedicineShopListAdapter;
import cn.melvirio.medicine.customer.bean.MedicineShopList;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class MedicineShopListFragment extends BaseRecyclerFragment<MedicineShopList> {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<MedicineShopList, BaseViewHolder> initAdapter() {
        MedicineShopListAdapter mAdapter = new MedicineShopListAdapter(0, dataList);
        return mAdapter;
    }

    @Override
    public List<MedicineShopList> filterResponse(String response) {
        AtyUtils.i("推荐药店", response);
        List<MedicineShopList> shopList = null;
        // When API.filterJson rejects the response, null is returned rather than an empty list.
        if (API.filterJson(response)) {
            shopList = API.parseJson(response, MedicineShopList.class);
        }
        return shopList;
    }

}
