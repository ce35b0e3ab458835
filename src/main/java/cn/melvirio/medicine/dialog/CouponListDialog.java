/*
 * Bottom dialog that lists coupons, filled either from one of several coupon-list requests or from
 * a list handed in directly. Every load goes through initCouponData, which stores the list,
 * reports it to the callback with code -1, and creates or refreshes the adapter. The type field,
 * set by each loader, decides how rows look and what a tap does. Type 1 returns the chosen coupon,
 * type 2 claims it and reloads, and type 3 claims a pharmacy coupon and closes. Requests cast the
 * context to IBaseView to get their tag.
 */
package cn.melvirio.medicine.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.CouponList;
import cn.melvirio.medicine.event.UserEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class CouponListDialog extends BaseDialog {

    private ImageView iv_cancel;
    private RecyclerView rv_coupon_list;
    private CouponListAdapter adapter;
    /**
     * Set by every loader. The adapter reads it to choose the row background and the tap
     * behaviour.
     */
    private int type;
    /**
     * Id passed to the three-argument getCouponList. Claims send it as goodsId, and the reload
     * after a claim reuses it.
     */
    private String goodsId;
    private List<CouponList> couponDataList;
    private View view;
    /**
     * Pharmacy id used only by type 3 claims. It is set by the getCouponList overload that takes a
     * data list.
     */
    private String hsId;
    /**
     * A value of 2 switches both the list request and the claim request to their alternative
     * endpoints.
     */
    private int appType;

    public CouponListDialog(Context context) {
        super(context);
        // If initDialog has already run during the base constructor, view is set and its height
        // becomes two thirds of the screen. For example, 1920 px gives 1280 px.
        if (view != null) {
            view.getLayoutParams().height = AtyUtils.getScreenHeight(context) * 2 / 3;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog initDialog(Context context) {
        view = View.inflate(context, R.layout.dialog_coupon_list, null);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        rv_coupon_list = (RecyclerView) view.findViewById(R.id.rv_coupon_list);
        rv_coupon_list.setLayoutManager(new LinearLayoutManager(context));
        ListItemDecoration itemDecoration = new ListItemDecoration(context);
        // A 12f gap between rows, drawn in the transparent colour so it acts only as spacing.
        itemDecoration.setDecorationHeight(12f);
        itemDecoration.setDecorationColorRes(R.color.colorTransparent);
        rv_coupon_list.addItemDecoration(itemDecoration);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancel) {
            dismissDialog();
        }
    }

    /**
     * Loads coupons for one id. An appType of 2 selects yaopinCouponList, and any other value
     * selects getGoodsCouponList.
     */
    public void getCouponList(int type, String id, int appType) {
        this.type = type;
        this.goodsId = id;
        this.appType = appType;
        IBaseView mBaseView = (IBaseView) context;
        Map<String, String> params = API.getParams("id", id);
        params.put("userId", API.getUserId());
        ZmOkGo.request(appType == 2 ? API.yaopinCouponList : API.getGoodsCouponList, params).tag(mBaseView.getRequestTag()).execute(new OkGoDatasListener<CouponList>(mBaseView, "获取商品优惠券", CouponList.class) {

            @Override
            public void onDatasResponse(List<CouponList> datas) {
                // A null or empty result leaves the previous list and adapter untouched, and the
                // callback is not told.
                if (datas != null && datas.size() > 0) {
                    initCouponData(datas);
                }
            }
        });
    }

    /**
     * Order-time variant keyed by cart ids. It leaves goodsId and appType as they were, and an
     * empty result writes 无可用优惠券 into tv_intro when one is given.
     */
    public void getOrderCouponList(int type, String ids, final TextView tv_intro) {
        this.type = type;
        IBaseView mBaseView = (IBaseView) context;
        Map<String, String> params = API.getParams("cartId", ids);
        params.put("userId", API.getUserId());
        ZmOkGo.request(API.getOrderCouponList, params).tag(mBaseView.getRequestTag()).execute(new OkGoDatasListener<CouponList>(mBaseView, "下单时获取可用优惠券", CouponList.class) {

            @Override
            public void onDatasResponse(List<CouponList> datas) {
                if (datas != null && datas.size() > 0) {
                    initCouponData(datas);
                } else {
                    if (tv_intro != null) {
                        tv_intro.setText("无可用优惠券");
                    }
                }
            }
        });
    }

    /**
     * Same as the three-argument form, but it also sends buyType as the type parameter to
     * getHisOrderCouponList.
     */
    public void getOrderCouponList(int type, String ids, final TextView tv_intro, int buyType) {
        this.type = type;
        IBaseView mBaseView = (IBaseView) context;
        Map<String, String> params = API.getParams("cartId", ids);
        params.put("userId", API.getUserId());
        params.put("type", buyType + "");
        ZmOkGo.request(API.getHisOrderCouponList, params).tag(mBaseView.getRequestTag()).execute(new OkGoDatasListener<CouponList>(mBaseView, "下单时获取可用优惠券", CouponList.class) {

            @Override
            public void onDatasResponse(List<CouponList> datas) {
                if (datas != null && datas.size() > 0) {
                    initCouponData(datas);
                } else {
                    if (tv_intro != null) {
                        tv_intro.setText("无可用优惠券");
                    }
                }
            }
        });
    }

    /**
     * Shows a list supplied by the caller without making a request, and stores hsId for type 3
     * claims. Unlike the network loaders, it passes the list to initCouponData even when it is
     * empty.
     */
    public void getCouponList(int type, String hsId, List<CouponList> datas) {
        this.type = type;
        this.hsId = hsId;
        initCouponData(datas);
    }

    /**
     * Callback code -1 reports the loaded list before the adapter is touched. The adapter is built
     * once, and later loads swap its contents through setNewData.
     */
    private void initCouponData(List<CouponList> datas) {
        this.couponDataList = datas;
        //更新订单优惠券信息
        if (onCallbackListener != null) {
            onCallbackListener.onCallback(-1, couponDataList);
        }
        if (adapter == null) {
            adapter = new CouponListAdapter(R.layout.item_coupon_list, datas);
            rv_coupon_list.setAdapter(adapter);
        } else {
            adapter.setNewData(datas);
        }
    }

    /**
     * Claims a coupon by id for goodsId. On success it posts UserEvent(4) and repeats
     * getCouponList with the saved type, id and appType, so the list's flags refresh.
     */
    private void addToMyCouponList(String id, int position) {
        IBaseView mBaseView = (IBaseView) context;
        Map<String, String> params = API.getParams("id", id);
        params.put("userId", API.getUserId());
        params.put("goodsId", goodsId);
        ZmOkGo.request(appType == 2 ? API.addHisUserCoupon : API.addSysUserCoupon, params).tag(mBaseView.getRequestTag()).execute(new OkGoSuccessListener(mBaseView, "领取优惠券", "正在领取优惠券, 请稍后...", 3) {

            @Override
            public void onSuccessResponse(String data) {
                BusProvider.getInstance().post(new UserEvent(4));
                getCouponList(type, goodsId, appType);
            }
        });
    }

    /**
     * Claims a pharmacy coupon using hsId. On success it posts UserEvent(4), then reports code 3
     * with the coupon id and closes, both only when a callback is set.
     */
    private void addMedicineShopCoupon(final String id, int position) {
        IBaseView mBaseView = (IBaseView) context;
        if (mBaseView != null) {
            Map<String, String> params = API.getParams("id", id);
            params.put("hsId", hsId);
            params.put("userId", API.getUserId());
            ZmOkGo.request(API.addHisStoreUserCoupon, params).tag(mBaseView.getRequestTag()).execute(new OkGoSuccessListener(mBaseView, "领取药店优惠券", "正在领取优惠券...", 3, "领取优惠券失败，请稍后再试！") {

                @Override
                public void onSuccessResponse(String data) {
                    BusProvider.getInstance().post(new UserEvent(4));
                    if (onCallbackListener != null) {
                        onCallbackListener.onCallback(3, id);
                        dismissDialog();
                    }
                }
            });
        }
    }

    class CouponListAdapter extends BaseQuickAdapter<CouponList, BaseViewHolder> {

        public CouponListAdapter(int layoutResId, @Nullable List<CouponList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final CouponList item) {
            // Type 1 rows use one background whatever their couponFlag. For other types,
            // couponFlag 0 and every other value get different backgrounds.
            if (type == 1) {
                helper.setBackgroundRes(R.id.coupon_bg, R.drawable.coupon_bg);
            } else {
                if (item.couponFlag == 0) {
                    helper.setBackgroundRes(R.id.coupon_bg, R.drawable.coupon_bg1);
                } else {
                    helper.setBackgroundRes(R.id.coupon_bg, R.drawable.coupon_bg2);
                }
            }
            helper.setText(R.id.tv_coupon_price, item.couponName);
            // A couponType of 1 is labelled as a store coupon, and any other value as a platform
            // coupon.
            helper.setText(R.id.tv_coupon_intro, item.couponType == 1 ? "店铺券" : "平台券");
            // A couponUseMoney of 0 shows that no threshold applies. Otherwise a value such as 50
            // is shown as 满50元可用.
            helper.setText(R.id.tv_coupon_full_price, item.couponUseMoney == 0 ? "无门槛使用" : "满" + item.couponUseMoney + "元可用");
            helper.setText(R.id.tv_coupon_expire_data, "有效期：" + item.couponBeginDate + " - " + item.couponEndDate);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type 1, the whole CouponList item is returned with code 1 and the dialog
                    // closes, but only when a callback exists. Types 2 and 3 refuse couponFlag 1
                    // with a toast and otherwise claim. Any other type does nothing.
                    if (type == 1) {
                        if (onCallbackListener != null) {
                            onCallbackListener.onCallback(1, item);
                            dismissDialog();
                        }
                    } else if (type == 2) {
                        if (item.couponFlag == 1) {
                            AtyUtils.showShort(context, "优惠券已领完", false);
                        } else {
                            addToMyCouponList(item.id, helper.getLayoutPosition());
                        }
                    }
                    // This is a separate if rather than an else-if. Because type holds a single
                    // value, the type 2 and type 3 branches never both run.
                    if (type == 3) {
                        if (item.couponFlag == 1) {
                            AtyUtils.showShort(context, "优惠券已领完", false);
                        } else {
                            addMedicineShopCoupon(item.id, helper.getLayoutPosition());
                        }
                    }
                }
            });
        }

    }

}
