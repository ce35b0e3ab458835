/*
 * Shows a list of order cards for one id, each card holding a nested list of its goods with one
 * action button per item. Type 1 is the return-request mode and type 2 the review mode.
 * getInstance packs the type and id, and initArguments also reads the app type. Together these
 * pick the endpoint in setUrl. filterResponse parses the orders and copies each order's shopName
 * onto its goods, because the nested goods rows display it. Button taps open either the review
 * details or the apply/review screen. An OrderEvent of type 2 or 3, delivered to the otto
 * @Subscribe method, reloads the list.
 */
package cn.melvirio.medicine.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.activity.ApplyOrAppraiseActivity1;
import cn.melvirio.medicine.activity.AppraiseDetailsActivity;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseRecyclerFragment;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.bean.OrderList;
import cn.melvirio.medicine.event.OrderEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

public class ApplyForReturnOfGoodsFragment extends BaseRecyclerFragment<OrderList> {

    private int type;
    private String id_2;
    private Gson gson;
    private int appType;


    public static ApplyForReturnOfGoodsFragment getInstance(int type, String id) {
        ApplyForReturnOfGoodsFragment fragment = new ApplyForReturnOfGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        type = arguments.getInt("type");
        id_2 = arguments.getString("id");
        // The app type is read once here, and setUrl uses it to choose between the two endpoint
        // families.
        appType = API.getAppType(mActivity);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        // Separates order cards with an 8-unit band in the light grey background colour.
        ListItemDecoration decoration = new ListItemDecoration(mActivity);
        decoration.setDecorationColorRes(R.color.colorBgLighterGray);
        decoration.setDecorationHeight(8);
        return decoration;
    }

    @Override
    public String setUrl() {
        // Example trace: type 1 with app type 2 gives hisOrderTuihList, and with any other app
        // type gives getbOrdertuihList. Type 2 gives hisOrderItemEvaluateList or
        // getOrderGoodsPinjList in the same way. Any other type gives null.
        return type == 1 ? (appType == 2 ? API.hisOrderTuihList
                : API.getbOrdertuihList)
                : (type == 2 ? (appType == 2 ? API.hisOrderItemEvaluateList
                : API.getOrderGoodsPinjList) : null);
    }

    @Override
    public Map<String, String> setParams() {
        // Sends only the id and the current user id; no page number or size is added here.
        Map<String, String> params = API.getParams("id", id_2);
        params.put("userId", API.getUserId());
        return params;
    }

    @Override
    public List<OrderList> filterResponse(String response) {
        List<OrderList> list = null;
        AtyUtils.i("订单列表", response);
        if (API.filterJson(response)) {
            JSONArray data = JSON.parseObject(response).getJSONArray("data");
            if (gson == null) {
                gson = new Gson();
            }
            list = gson.fromJson(data.toString(), new TypeToken<List<OrderList>>() {
            }.getType());
            // Every order's shopName is pushed down to each of its goods, so the goods adapter can
            // read item.shopName without a reference to the parent order.
            for (int i = 0; i < list.size(); i++) {
                OrderList orderList = list.get(i);
                for (int j = 0; j < orderList.goodsList.size(); j++) {
                    GoodsList goodsList = orderList.goodsList.get(j);
                    goodsList.shopName = orderList.shopName;
                }
            }
        }
        return list;
    }

    @Override
    public BaseQuickAdapter<OrderList, BaseViewHolder> initAdapter() {
        return new OrderListAdapter(R.layout.item_order_list1, dataList);
    }

    /**
     * ------------------------------------------订单列表适配器-----------------------------------------------------
     */
    public class OrderListAdapter extends BaseQuickAdapter<OrderList, BaseViewHolder> {

        /**
         * Binds each order card: the order number, a "共N件商品 合计：" line with the price from
         * getPriceAddRMB, and a nested goods list.
         */
        OrderListAdapter(int layoutResId, List<OrderList> data) {
            super(layoutResId, data);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, final OrderList item) {
            helper.getLayoutPosition();
            TextView tv_order_number = helper.getView(R.id.tv_order_number);
            TextView tv_price = helper.getView(R.id.tv_price);
            tv_order_number.setText("订单号：" + item.orderNumber);
            tv_price.setText(SpannableStringUtils.getBuilder("共" + item.totalCount + "件商品 合计：").append(API.getPriceAddRMB(item.totalPrice)).create());
            RecyclerView rv_goods_list = helper.getView(R.id.rv_goods_list);
            // A recycled card keeps its RecyclerView between binds. The layout manager is simply
            // replaced, but the divider is added only when none exists, because added decorations
            // accumulate.
            rv_goods_list.setLayoutManager(new LinearLayoutManager(mContext));
            if (rv_goods_list.getItemDecorationCount() == 0) {
                rv_goods_list.addItemDecoration(new ListItemDecoration(mContext));
            }
            // A new goods adapter is made for every bind and given this order's id, which the
            // goods buttons pass on.
            rv_goods_list.setAdapter(new GoodsListAdapter(R.layout.item_order_goods_list1, item.goodsList, item.id));
        }
    }

    /**
     * ------------------------------------------商品列表适配器-----------------------------------------------------
     */
    public class GoodsListAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> {
        /**
         * Kept so a tap in the apply/review mode can tell the next screen which order the goods
         * item belongs to.
         */
        private String orderId;

        GoodsListAdapter(int layoutResId, List<GoodsList> data, String orderId) {
            super(layoutResId, data);
            this.orderId = orderId;
        }

        @Override
        protected void convert(BaseViewHolder helper, final GoodsList item) {
            helper.getLayoutPosition();
            ImageView iv_goods_img = helper.getView(R.id.iv_goods_img);
            TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
            TextView tv_goods_name = helper.getView(R.id.tv_goods_name);
            TextView tv_group_name = helper.getView(R.id.tv_group_name);
            TextView tv_goods_size = helper.getView(R.id.tv_goods_size);
            TextView tv_goods_count = helper.getView(R.id.tv_goods_count);

            final TextView tv_btn = helper.getView(R.id.tv_btn);
            // Type 1 labels the button 申请退货. Type 2 labels it 立即评价 when the item has no evId and
            // 评价详情 when it has one. Other types keep the layout's text.
            if (type == 1) {
                tv_btn.setText("申请退货");
            } else if (type == 2) {
                if (TextUtils.isEmpty(item.evId)) {
                    tv_btn.setText("立即评价");
                } else {
                    tv_btn.setText("评价详情");
                }
            }

            // The empty-string prefix turns a null goodsImg into the text "null" before it reaches
            // the loader.
            MyApplication.imageLoader.loadImage("" + item.goodsImg, iv_goods_img);
            tv_goods_name.setText(item.goodsName);
            tv_shop_name.setText(item.shopName);
            tv_group_name.setText(item.shopGroupName);
            tv_goods_size.setText("规格：" + item.goodsSpecification);
            tv_goods_count.setText("x" + item.goodsCount);

            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click branches on the button's current label rather than on evId, so the
                    // label set above decides the outcome. 评价详情 opens the review details, and any
                    // other label opens ApplyOrAppraiseActivity1 with this fragment's type, the
                    // order id and the item.
                    String text = AtyUtils.getText(tv_btn);
                    if ("评价详情".equals(text)) {
                        AppraiseDetailsActivity.actionStart(mActivity, item);
                    } else {
                        ApplyOrAppraiseActivity1.activeStart(mActivity, type, orderId, item);
                    }
                }
            });
        }
    }

    /**
     * ------------------------------------------刷新数据-----------------------------------------------------
     */
    @Subscribe
    public void updata(OrderEvent event) {
        // Only event types 2 and 3 reload the list; every other OrderEvent is ignored.
        if (event.type == 2 || event.type == 3) {
            refresh();
        }
    }

}
