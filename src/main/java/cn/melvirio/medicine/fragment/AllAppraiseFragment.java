/*
 * Lists paged reviews, either for a bookable unit (type 3) or for a goods item (any other type),
 * as set through getInstance. The recycler, paging and refresh machinery come from
 * BaseRecyclerFragment. A header radio group sets the rating filter and calls refresh. setUrl and
 * setParams build the request from the id, the filter and the page index, and filterResponse turns
 * the JSON reply into AppraiseList items.
 */
package cn.melvirio.medicine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.adapter.AppraiseListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.AppraiseList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

public class AllAppraiseFragment extends BaseRecyclerFragment<AppraiseList> {

    private String id_2;//商品id或者可以预约单位的id
    private int type2;//3在线预约单位评价，其他为商品评价
    private int type = 0;//0 全部， 1好评， 2中评， 3差评
    private View headerView;
    private Gson gson;

    /**
     * Both values travel in the arguments Bundle under "id" and "type", and initArguments reads
     * them back under the same keys.
     */
    public static AllAppraiseFragment getInstance(String id, int type) {
        AllAppraiseFragment instance = new AllAppraiseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        id_2 = arguments.getString("id");
        type2 = arguments.getInt("type");
    }

    @Override
    public void initHeaderView(BaseQuickAdapter<AppraiseList, BaseViewHolder> adapter) {
        super.initHeaderView(adapter);
        // The header is rebuilt on each call. Removing the previous one first keeps the adapter
        // from showing two filter headers.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }

        headerView = View.inflate(mActivity, R.layout.layout_all_appraise, null);
        RadioGroup rg_appraise = (RadioGroup) headerView.findViewById(R.id.rg_appraise);
        rg_appraise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio id to a filter code: all 0, good 1, middle 2, bad 3. An
                // id matching none of them keeps the previous code but still triggers a refresh.
                if (checkedId == R.id.rb_all_appraise) {
                    type = 0;
                }
                if (checkedId == R.id.rb_goods_appraise) {
                    type = 1;
                }
                if (checkedId == R.id.rb_middle_appraise) {
                    type = 2;
                }
                if (checkedId == R.id.rb_bad_appraise) {
                    type = 3;
                }
                // Reloads the list so that setParams sends the newly chosen evCount.
                refresh();
            }
        });
        adapter.addHeaderView(headerView);
    }


    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<AppraiseList, BaseViewHolder> initAdapter() {
        return new AppraiseListAdapter(R.layout.item_goods_appraise_list, dataList);
    }

    @Override
    public String setUrl() {
        return type2 == 3 ? API.listMedicineEvaluate
                : API.goodsEvaluateList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params;
        // The branches differ only in the id key: hmrId for bookable units and bcGoodsId for
        // goods.
        if (type2 == 3) {
            params = API.getParams("hmrId", id_2);
            // The "all" filter sends an empty evCount instead of "0". Pages are fixed at 20 items,
            // and pageindex comes from the base class.
            params.put("evCount", type == 0 ? "" : String.valueOf(type));
            params.put("pageNo", pageindex + "");
            params.put("pageSize", "20");
        } else {
            params = API.getParams("bcGoodsId", id_2);
            params.put("evCount", type == 0 ? "" : String.valueOf(type));
            params.put("pageNo", pageindex + "");
            params.put("pageSize", "20");
        }
        return params;
    }

    @Override
    public List<AppraiseList> filterResponse(String response) {
        List<AppraiseList> list = null;
        AtyUtils.i("全部评价", response);
        // When filterJson rejects the reply, null is returned instead of a list.
        if (API.filterJson(response)) {
            JSONArray data = JSON.parseObject(response).getJSONArray("data");
            // One Gson instance is created lazily and reused for every page.
            if (gson == null) {
                gson = new Gson();
            }
            // The anonymous TypeToken subclass carries the generic List<AppraiseList> type into
            // Gson at runtime.
            list = gson.fromJson(data.toString(), new TypeToken<List<AppraiseList>>() {
            }.getType());
        }
        return list;
    }

}
