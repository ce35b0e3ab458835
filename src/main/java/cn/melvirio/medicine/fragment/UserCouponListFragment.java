/*
 * Shows the current user's coupons as a paged list through the hooks of BaseRecyclerFragment: a
 * layout manager, an adapter over the shared dataList, the endpoint URL, the request parameters
 * and a response parser. getInstance packs the arguments into a Bundle, and initArguments reads
 * them back under the same keys. The app type read there decides which coupon endpoint is used.
 * Tapping any coupon leaves the list and opens a main screen that is also chosen by app type, with
 * a fixed index of 1.
 */
package cn.melvirio.medicine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.adapter.UserCouponListAdapter;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.UserCouponList;
import cn.melvirio.medicine.net.API;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class UserCouponListFragment extends BaseRecyclerFragment<UserCouponList> implements BaseQuickAdapter.OnItemClickListener {

    private int type;
    private double price;// 商品金额
    private String shopId;// 药房id
    private boolean isReturn;// 是否返回
    private int index;
    private int appType;

    /**
     * Arguments travel in the fragment's Bundle rather than in constructor fields, so
     * initArguments can restore them by key.
     */
    public static UserCouponListFragment getInstance(int type, double price, String shopId, boolean isReturn, int index) {
        UserCouponListFragment fragment = new UserCouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putDouble("price", price);
        bundle.putString("shopId", shopId);
        bundle.putBoolean("isReturn", isReturn);
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        type = bundle.getInt("type", 0);
        // When no price was passed, price is -1 rather than 0.
        price = bundle.getDouble("price", -1);
        shopId = bundle.getString("shopId", "");
        isReturn = bundle.getBoolean("isReturn", false);
        index = bundle.getInt("index", 0);
        // appType is read once here and fixes the endpoint that setUrl returns for the life of the
        // fragment.
        appType = API.getAppType(mActivity);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<UserCouponList, BaseViewHolder> initAdapter() {
        UserCouponListAdapter mAdapter = new UserCouponListAdapter(0, dataList);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        // An appType of 2 selects getHisMyCouponList, and every other value selects
        // getMyCouponList.
        return appType == 2 ?
                API.getHisMyCouponList :
                API.getMyCouponList;
    }

    @Override
    public Map<String, String> setParams() {
        // Each page request sends the user id, type as couponType, the inherited pageindex as
        // pageNo and a fixed page size of 20.
        Map<String, String> map = API.getParams("userId", API.getUserId());
        map.put("couponType", type + "");
        map.put("pageNo", pageindex + "");
        map.put("pageSize", 20 + "");
        return map;
    }

    @Override
    public List<UserCouponList> filterResponse(String result) {
        AtyUtils.i("我的优惠券列表", result);
        // When filterJson rejects the response, null is returned instead of a parsed list.
        return API.filterJson(result) ? API.parseJson(result, UserCouponList.class) : null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps that isFastClick reports as too quick are dropped.
        if (!FastClickUtil.isFastClick()) {
            // This local appType is read again on each tap and hides the field of the same name;
            // the route follows its value, 2 for the customer main activity and anything else for
            // the business one.
            int appType = API.getAppType(mActivity);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            if (appType == 2) {
                ARouter.getInstance().build("/customer/activity/main")
                        .with(bundle)
                        .navigation(mActivity);
            } else {
                ARouter.getInstance().build("/business/activity/main")
                        .with(bundle)
                        .navigation(mActivity);
            }
        }
    }

}
