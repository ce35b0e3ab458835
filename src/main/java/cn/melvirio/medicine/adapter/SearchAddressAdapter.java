/*
 * Shows Baidu map POI search results as rows of place name and address, using the default search
 * address layout when the layout id is 0. It handles no clicks itself.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.medicine.library.R;

import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 地址搜索列表
 */
public class SearchAddressAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {


    public SearchAddressAdapter(int layoutResId, @Nullable List<PoiInfo> data) {
        super(layoutResId == 0 ? R.layout.item_search_address : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiInfo item) {
        helper.setText(R.id.tv_address, item.address);
        helper.setText(R.id.tv_name, item.name);
    }
}
