/*
 * Shows a paged list of orders or refund records in a RecyclerView. It builds on
 * BaseRecyclerFragment, which calls setUrl, setParams and filterResponse to load each page and
 * feeds the parsed items to the adapter from initAdapter. The int type argument chooses between
 * refund lists (negative values) and order-state lists, and appType chooses between two backend
 * endpoint sets. Each order row nests a GoodsListAdapter for its goods, and selection flags are
 * stored on the OrderList and GoodsList objects themselves before the row is rebound through
 * setData. Row buttons pass their visible label to clickBtn, which opens other screens or posts
 * cancel, delete, confirm or rebuy requests that refresh the list on success, and an OrderEvent
 * subscription also triggers a refresh.
 */
package cn.melvirio.medicine.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.activity.ApplyForRefundActivity;
import cn.melvirio.medicine.activity.ApplyOrAppraiseActivity;
import cn.melvirio.medicine.activity.OrderDetailsActivity;
import cn.melvirio.medicine.activity.OrderListActivity;
import cn.melvirio.medicine.activity.RefundDetailsActivity;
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

/**
 * For order rows (type not -1 to -4), shop-name clicks and the pay button cast mActivity to
 * OrderListActivity, so order lists must be hosted by that activity.
 */
public class OrderListFragment extends BaseRecyclerFragment<OrderList> {

    /**
     * Values -1 to -4 select refund lists and any other value is an order-state filter. It is read
     * from the "type" argument and is 0 when that key is absent.
     */
    private int type;
    /**
     * Read again by setUrl, setParams, both adapters and every action request, so one fragment
     * instance always talks to a single backend.
     */
    private int appType;
    /**
     * Created lazily on the first filterResponse and reused for later pages.
     */
    private Gson gson;

    /**
     * Both values are read back in initArguments after the fragment is attached.
     */
    public static OrderListFragment getInstance(int type, int appType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("appType", appType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves out "appType", so initArguments falls back to API.getAppType for it.
     */
    public static OrderListFragment getInstance(int type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        type = bundle.getInt("type");
        // appType is the one OrderListActivity hands on, else (the refund lists) API.getAppType; the
        // value 2 switches every endpoint and parameter set in this class to the c.medshop host.
        appType = bundle.getInt("appType", API.getAppType(mActivity));
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        ListItemDecoration listItemDecoration = new ListItemDecoration(mActivity);
        listItemDecoration.setDecorationColorRes(R.color.colorBgLighterGray);
        listItemDecoration.setDecorationHeight(8);
        return listItemDecoration;
    }

    /**
     * With appType 2, all four negative types use the refund endpoint. With any other appType,
     * only -1 and -2 do, and -3 or -4 fall through to the order-list endpoint.
     */
    @Override
    public String setUrl() {
        if (appType == 2) {
            if (type == -1 || type == -2 || type == -3 || type == -4) {
                return "https://c.medshop.example/rest/hisOrderRefundList";
            } else {
                return "https://c.medshop.example/rest/hisOrderList";
            }
        } else {
            if (type == -1 || type == -2) {
                return "https://www.medshop.example/rest/getbOrderRefundList";
            } else {
                return "https://www.medshop.example/rest/ptOrderList";
            }
        }
    }

    @Override
    public Map<String, String> setParams() {
        // All branches send userId, the base class's current pageindex as pageNo, and a fixed
        // pageSize of 20. Only the filter key and its value differ between branches.
        Map<String, String> params;
        if (appType == 2) {
            if (type == -1 || type == -2 || type == -3 || type == -4) {
                String status = "";
                // Maps the refund tab to a refundStatus filter: -2 gives "0", -3 gives "1", -4
                // gives "2", and -1 gives an empty value for all records. These codes match the
                // in-progress, success and failure labels shown in convert.
                switch (type) {
                    case -2:
                        status = "0";
                        break;
                    case -3:
                        status = "1";
                        break;
                    case -4:
                        status = "2";
                        break;
                    case -1:
                    default:
                        status = "";
                        break;
                }
                params = API.getParams("userId", API.getUserId());
                params.put("refundStatus", status);
                params.put("pageNo", "" + pageindex);
                params.put("pageSize", "20");
            } else {
                String status = "0";
                // Tab to orderStatus mapping: 0 gives "0", 1 gives "1", 2 gives "3" and 3 gives
                // "4". Any other type keeps the initial "0".
                switch (type) {
                    case 0:
                        status = "0";
                        break;
                    case 1:
                        status = "1";
                        break;
                    case 2:
                        status = "3";
                        break;
                    case 3:
                        status = "4";
                        break;
                }
                params = API.getParams("userId", API.getUserId());
                params.put("orderStatus", status);
                params.put("pageNo", "" + pageindex);
                params.put("pageSize", "20");
            }
        } else {
            if (type == -1 || type == -2) {
                params = API.getParams("userId", API.getUserId());
                // Type -1 is sent as "1" and -2 as "0".
                params.put("type", type == -1 ? "1" : "0");
                params.put("pageNo", "" + pageindex);
                params.put("pageSize", "20");
            } else {
                params = API.getParams("userId", API.getUserId());
                // The tab value is sent unchanged. For example, type 3 sends orderStatus "3".
                params.put("orderStatus", "" + type);
                params.put("pageNo", "" + pageindex);
                params.put("pageSize", "20");
            }
        }
        return params;
    }

    @Override
    public List<OrderList> filterResponse(String json) {
        AtyUtils.i("订单列表", json);
        List<OrderList> orderList = null;
        if (API.filterJson(json)) {
            JSONArray data = JSON.parseObject(json).getJSONArray("data");
            if (gson == null) {
                gson = new Gson();
            }
            orderList = gson.fromJson(data.toString(), new TypeToken<List<OrderList>>() {
            }.getType());
        }
        return orderList;
    }

    @Override
    public BaseQuickAdapter<OrderList, BaseViewHolder> initAdapter() {
        // dataList belongs to the base class, so the adapter renders whatever pages the base has
        // accumulated.
        return new OrderListAdapter(R.layout.item_order_list, dataList);
    }

    public class OrderListAdapter extends BaseQuickAdapter<OrderList, BaseViewHolder> {

        OrderListAdapter(int layoutResId, List<OrderList> data) {
            super(layoutResId, data);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(final BaseViewHolder helper, final OrderList item) {
            // Captured at bind time so the selection listeners below can rebind this same row
            // through setData.
            final int layoutPosition = helper.getLayoutPosition();

            ImageView iv_select = helper.getView(R.id.iv_select);
            final TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
            TextView tv_state = helper.getView(R.id.tv_state);
            TextView tv_return_price = helper.getView(R.id.tv_return_price);
            View v_line2 = helper.getView(R.id.v_line2);
            TextView tv_price = helper.getView(R.id.tv_price);
            LinearLayout ll_btn = helper.getView(R.id.ll_btn);
            final TextView tv_btn1 = helper.getView(R.id.tv_btn1);
            final TextView tv_btn2 = helper.getView(R.id.tv_btn2);
            final TextView tv_btn3 = helper.getView(R.id.tv_btn3);

            RecyclerView rv_goods_list = helper.getView(R.id.rv_goods_list);
            rv_goods_list.setLayoutManager(new LinearLayoutManager(mContext));
            // Recycled views keep their decorations, so a divider is added only the first time.
            // Without this check, the dividers would pile up on every rebind.
            if (rv_goods_list.getItemDecorationCount() == 0) {
                rv_goods_list.addItemDecoration(new ListItemDecoration(mContext));
            }
            // A fresh nested adapter is built on each bind over item.goodsList itself, so
            // selection toggles change the same GoodsList objects that refreshPrice counts.
            final GoodsListAdapter mAdapter = new GoodsListAdapter(R.layout.item_order_goods_list, item.goodsList);
            rv_goods_list.setAdapter(mAdapter);

            // 刷新金额
            refreshPrice(item, tv_price, iv_select);

            // Refund rows show the order number without the shop icon and do not use the
            // order-state buttons below.
            if (type == -1 || type == -2 || type == -3 || type == -4) {
                tv_shop_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv_shop_name.setText("订单号：" + item.orderNumber);

                switch (item.refundStatus) {
                    case 0:
                        tv_state.setText("退款中");
                        break;
                    case 1:
                        tv_state.setText("退款成功");
                        break;
                    case 2:
                        tv_state.setText("退款失败");
                        break;
                }
                if (appType == 2) {
                    tv_price.setVisibility(View.GONE);
                    ll_btn.setVisibility(View.VISIBLE);

                    tv_btn1.setVisibility(View.GONE);
                    tv_btn2.setVisibility(View.VISIBLE);
                    tv_btn3.setVisibility(View.VISIBLE);
                    v_line2.setVisibility(View.VISIBLE);
                    // The refunded amount, taken from totalPrice, appears only for refundStatus 1
                    // (success). It is hidden in every other case.
                    if (item.refundStatus == 1) {
                        tv_return_price.setVisibility(View.VISIBLE);
                        tv_return_price.setText("退款成功￥" + item.totalPrice);
                    } else {
                        tv_return_price.setVisibility(View.GONE);
                    }
                    tv_btn2.setText("删除记录");
                    tv_btn3.setText("查看详情");
                    tv_btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes -2 to the details screen when the order's orderState is 3,
                            // and -1 otherwise.
                            int fromType = -1;
                            if (item.orderState == 3) {
                                fromType = -2;
                            }
                            RefundDetailsActivity.activeStart(mContext, fromType, item);
                        }
                    });
                }
            } else {
                // Order rows: the shop name opens the shop detail, and the three buttons, the
                // select icon and the row itself get click handlers.
                ll_btn.setVisibility(View.VISIBLE);
                tv_shop_name.setText(item.shopName);
                tv_shop_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 店铺详情
                        ((OrderListActivity) mActivity).goToShopDetail(item.jigid);
                    }
                });
                // Each button reports its current label, so the text set in the orderState switch
                // below decides the action. A label change needs a matching case in clickBtn.
                tv_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 按钮点击
                        clickBtn(AtyUtils.getText(tv_btn1), item);
                    }
                });
                tv_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 按钮点击
                        clickBtn(AtyUtils.getText(tv_btn2), item);
                    }
                });
                tv_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 按钮点击
                        clickBtn(AtyUtils.getText(tv_btn3), item);
                    }
                });

                // tv_btn3 starts hidden on every bind, and only orderState 5 shows it again.
                tv_btn3.setVisibility(View.GONE);
                // tv_btn2 is drawn in the theme colour only for orderState 1, where it reads as
                // the pay button. It is grey in all other states.
                tv_btn2.setBackground(ContextCompat.getDrawable(mContext, item.orderState == 1 ? R.drawable.shape_stroke_theme_50dp : R.drawable.shape_stroke_gray_50dp));
                tv_btn2.setTextColor(ContextCompat.getColor(mContext, item.orderState == 1 ? R.color.colorTheme : R.color.colorTextLighterGray));
                // Fires for iv_goods_select, which GoodsListAdapter registers as a child view.
                // position is the goods index inside this order.
                mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        GoodsList goodsList = item.goodsList.get(position);
                        goodsList.isSelected = !goodsList.isSelected;
                        // Rebinding the row makes refreshPrice recompute the order-level flag from
                        // the toggled goods.
                        setData(layoutPosition, item);
                    }
                });
                iv_select.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View view) {
                        // Flips the order-level flag and copies it to every goods item, so a
                        // partly selected order becomes fully selected or fully cleared.
                        item.isSelected = !item.isSelected;
                        for (GoodsList goodsList : item.goodsList) {
                            goodsList.isSelected = item.isSelected;
                        }
                        setData(layoutPosition, item);
                    }
                });
                // Tapping a goods row or the order row itself opens the same order details.
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        actionOrderDetailsActivity(mContext, item);
                    }
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionOrderDetailsActivity(mContext, item);
                    }
                });

                // Reset on every bind because views are recycled. An orderState outside 1 to 6
                // leaves all three buttons hidden.
                tv_btn1.setVisibility(View.GONE);
                tv_btn2.setVisibility(View.GONE);
                // Labels per state: 1 is unpaid (cancel, pay), 2 awaits shipment (refund), 3
                // awaits receipt (return, confirm), 4 awaits review (review), 5 is completed
                // (delete, view review), 6 is cancelled (delete, buy again).
                switch (item.orderState) {
                    case 1: {
                        tv_btn1.setVisibility(View.VISIBLE);
                        tv_btn2.setVisibility(View.VISIBLE);

                        tv_state.setText("待支付");
                        tv_btn1.setText("取消订单");
                        tv_btn2.setText("立即支付");
                        break;
                    }
                    case 2: {
                        tv_btn1.setVisibility(View.VISIBLE);

                        tv_state.setText("待发货");
                        tv_btn1.setText("申请退款");
                        break;
                    }
                    case 3: {
                        tv_btn1.setVisibility(View.VISIBLE);
                        tv_btn2.setVisibility(View.VISIBLE);

                        tv_state.setText("待收货");
                        tv_btn1.setText("申请退货");
                        tv_btn2.setText("确认收货");
                        break;
                    }
                    case 4: {
                        tv_btn2.setVisibility(View.VISIBLE);

                        tv_state.setText("待评价");
                        tv_btn2.setText("立即评价");
                        break;
                    }
                    case 5: {
                        tv_btn1.setVisibility(View.VISIBLE);
                        tv_btn3.setVisibility(View.VISIBLE);

                        tv_state.setText("已完成");
                        tv_btn1.setText("删除");
                        tv_btn3.setText("查看评价");
                        break;
                    }
                    case 6: {
                        tv_btn1.setVisibility(View.VISIBLE);
                        tv_btn2.setVisibility(View.VISIBLE);

                        tv_state.setText("已取消");
                        tv_btn1.setText("删除");
                        tv_btn2.setText("再次购买");
                        break;
                    }
                }
            }
        }

    }

    private void actionOrderDetailsActivity(Context mContext, OrderList item) {
        // OrderDetailsActivity receives the order id under the "id" extra.
        startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("id", item.id));
    }

    /**
     * Dispatches on the button's label rather than on its view id, and a label with no matching
     * case does nothing. For example, tv_btn2 on a state 6 row reads "再次购买" and leads to againBuy.
     */
    private void clickBtn(String btnText, OrderList item) {
        switch (btnText) {
            case "取消订单":
                // updateType "1" cancels the order, as the javadoc of cancelOrDelOrder states.
                cancelOrDelOrder(item.id, "1");
                break;
            // Payment is handed to the host activity with the order id, the pay type and
            // realPrice.
            case "立即支付":
                // 立即支付
                ((OrderListActivity) mActivity).showPayDialog(item.id, item.getpaytype(), item.realPrice, OrderListFragment.this);
                break;
            // When the merchant has onlineTk 0 and appType is not 2, a notice is shown instead of
            // the refund screen. With appType 2, the refund screen always opens.
            case "申请退款":
                // 申请退款
                if (item.onlineTk == 0 && appType != 2) {
                    // The dialog is built and given its text and empty listener only once, then
                    // cached in hintDialog. Later taps just call showDialog again.
                    if (hintDialog == null) {
                        hintDialog = new DefaultHintDialog(mActivity);
                        hintDialog.tv_hint_confirm.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                        hintDialog.showHintDialog1("我知道了", "提示", "该商家不支持线上退款，请联系客服", new DefaultHintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                            }

                            @Override
                            public void clickCancelButton() {
                            }
                        });
                    }
                    hintDialog.showDialog();
                } else {
                    startActivity(new Intent(mActivity, ApplyForRefundActivity.class).putExtra("id", item.id));
                }
                break;
            // Mode 1 of ApplyOrAppraiseActivity is used for returns, and mode 2 (below) for
            // writing or viewing a review.
            case "申请退货":
                // 申请退货
                ApplyOrAppraiseActivity.actionStart(mActivity, 1, item.id);
                break;
            case "确认收货":
                // 确认收货
                confirmOrder(item.id);
                break;
            case "立即评价":
            case "查看评价":
                // 立即评价
                // 查看评价
                ApplyOrAppraiseActivity.actionStart(mActivity, 2, item.id);
                break;
            // updateType "2" deletes the order. This label is used in both state 5 and state 6.
            case "删除":
                // 刪除订单
                cancelOrDelOrder(item.id, "2");
                break;
            case "再次购买":
                // 再次购买
                againBuy(item.id);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshPrice(OrderList item, TextView tv_price, ImageView iv_select) {
        int selectCount = 0;
        for (GoodsList goodsList : item.goodsList) {
            if (type != -1 && !goodsList.isSelected) {
                continue;
            }
            selectCount++;
        }
        item.isSelected = selectCount == item.goodsList.size();
        iv_select.setImageResource(item.isSelected ? R.drawable.icon_image_select : R.drawable.icon_image_un_select);
        tv_price.setText(SpannableStringUtils.getBuilder("共" + item.totalCount + "件商品 实付：")
                .append(API.getPriceAddRMB(item.realPrice))
                .append("（含运费").append(API.getPriceAddRMB(item.shiftFee)).append(") ")
                .create());
    }

    /**
     * Shared by every row's refund notice and created on first use in clickBtn.
     */
    private DefaultHintDialog hintDialog;

    /**
     * Renders one goods line inside an order row. Selection clicks are forwarded to the listener
     * that OrderListAdapter sets on each instance.
     */
    public class GoodsListAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> {

        GoodsListAdapter(int layoutResId, List<GoodsList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsList item) {
            helper.getLayoutPosition();

            ImageView iv_goods_select = helper.getView(R.id.iv_goods_select);
            // Registers the icon as a child view so its taps reach the OnItemChildClickListener
            // instead of the item click that opens details.
            helper.addOnClickListener(R.id.iv_goods_select);
            ImageView iv_goods_img = helper.getView(R.id.iv_goods_img);
            TextView tv_goods_name = helper.getView(R.id.tv_goods_name);
            TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
            TextView tv_group_name = helper.getView(R.id.tv_group_name);
            TextView tv_goods_size = helper.getView(R.id.tv_goods_size);
            TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
            TextView tv_goods_count = helper.getView(R.id.tv_goods_count);

            // appType is fixed for the fragment, so the group name is either always hidden or
            // never hidden here.
            if (appType == 2) {
                tv_group_name.setVisibility(View.GONE);
            }
            iv_goods_select.setImageResource(item.isSelected ? R.drawable.icon_image_select : R.drawable.icon_image_un_select);
            // Concatenating an empty string passes the text "null" rather than a null reference
            // when goodsImg is null.
            MyApplication.imageLoader.loadImage(item.goodsImg + "", iv_goods_img);
            tv_goods_name.setText(item.goodsName);
            tv_shop_name.setText(item.shopName);
            // The per-goods shop name is shown only on the type -1 list.
            tv_shop_name.setVisibility(type == -1 ? View.VISIBLE : View.GONE);
            tv_group_name.setText(item.shopGroupName);
            tv_goods_size.setText("规格：" + item.goodsSpecification);
            tv_goods_count.setText("x" + item.goodsCount);
            tv_goods_price.setText(API.getPriceAddRMB(item.goodsPrice));
        }
    }

    /**
     * 取消订单/删除订单
     *
     * @param id   订单id
     * @param type 类型1取消2删除
     */
    public void cancelOrDelOrder(String id, String type) {
        // Inside this method the parameter type, not the list's type field, is the value sent as
        // updateType.
        Map<String, String> params = API.getParams("id", id);
        params.put("updateType", type);
        // Tagging with getRequestTag ties the request to this fragment's request tag. A successful
        // response reloads the list through refresh.
        ZmOkGo.request((appType == 2 ? "https://c.medshop.example/rest/czHisOrder" : "https://www.medshop.example/rest/czOrder"), params)
                .tag(getRequestTag())
                .execute(new OkGoSuccessListener(this, "获取数据", "正在提交, 请稍后...", 3) {
                    @Override
                    public void onSuccessResponse(String t) {
                        OrderListFragment.this.refresh();
                    }
                });
    }

    /**
     * 确认收货
     *
     * @param id 订单id
     */
    public void confirmOrder(String id) {
        // Sends only the order id. The list is reloaded on success so the order moves out of the
        // awaiting-receipt state.
        Map<String, String> params = API.getParams("id", id);
        ZmOkGo.request((appType == 2 ? "https://c.medshop.example/rest/hisOrderShouHuo" : "https://www.medshop.example/rest/confirmReceipt"), params)
                .tag(getRequestTag())
                .execute(new OkGoSuccessListener(this, "获取数据", "正在提交, 请稍后...", 3) {
                    @Override
                    public void onSuccessResponse(String t) {
                        OrderListFragment.this.refresh();
                    }
                });
    }

    /**
     * 再次购买
     *
     * @param id 订单id
     */
    public void againBuy(String id) {
        // Sends userId, orderId and API.getClassType. The list is reloaded on success.
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("orderId", id);
        params.put("type", API.getClassType());
        ZmOkGo.request((appType == 2 ? "https://c.medshop.example/rest/hisOrderBuy" : "https://www.medshop.example/rest/buyAgain"), params)
                .tag(getRequestTag())
                .execute(new OkGoSuccessListener(this, "获取数据", "正在提交, 请稍后...", 3) {
                    @Override
                    public void onSuccessResponse(String t) {
                        OrderListFragment.this.refresh();
                    }
                });
    }

    @Subscribe
    public void updata(OrderEvent event) {
        if (event.type == 1 || event.type == 2 || event.type == 3) {
            refresh();
        }
    }
}
