/*
 * Base for medicine goods lists shown in a vertical linear list. The adapter is built on dataList
 * with a row layout that the subclass picks in initAdapterLayout, and responses are parsed into
 * MedicineGoodsList items. Subclasses supply the endpoint and the request parameters.
 */
package cn.melvirio.medicine.customer.ui.third.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.customer.adapter.MedicineGoodsListAdapter;
import cn.melvirio.medicine.customer.bean.MedicineGoodsList;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

// 商品列表
public abstract class MedicineGoodsListFragment extends BaseRecyclerFragment<MedicineGoodsList> {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<MedicineGoodsList, BaseViewHolder> initAdapter() {
        MedicineGoodsListAdapter mAdapter = new MedicineGoodsListAdapter(initAdapterLayout(), dataList);
        return mAdapter;
    }

    protected abstract int initAdapterLayout();

    /**
     * Returns 10 unless a subclass overrides it.
     */
    protected int getPageSize() {
        return 10;
    }

    @Override
    public List<MedicineGoodsList> filterResponse(String result) {
        List<MedicineGoodsList> list = null;
        AtyUtils.i("热销药品列表", result);
        // Returns null unless API.filterJson accepts the result; otherwise API.parseJson maps it
        // to MedicineGoodsList items.
        if (API.filterJson(result)) {
            list = API.parseJson(result, MedicineGoodsList.class);
        }
        return list;
    }
}
