/*
 * Builds a checkout screen from a JSON list of per-hospital carts passed in the intent. Each cart
 * becomes one inflated section in ll_order, at the same index it has in cartList, showing its
 * goods, freight, coupon picker and prescription photo grid. Coupon choices and photo results
 * write back into the matching MedicineShopCart, and refreshPrice then recomputes payMoney.
 * startAddOrder checks the address and prescriptions before showing the pay dialog, and
 * addOrder(int) posts all carts as one order, multipart when local prescription files exist. The
 * section index is the shared key between views, cartList entries and photo request codes, so the
 * two lists must stay aligned.
 */
package cn.melvirio.medicine.customer.ui.third.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.base.BaseAddOrderActivity;
import cn.melvirio.medicine.bean.CouponList;
import cn.melvirio.medicine.bean.PayOrderData;
import cn.melvirio.medicine.bean.UserAddressList;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.dialog.CouponListDialog;
import cn.melvirio.medicine.net.API;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.request.PostRequest;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加药品订单页面
 */
@Route(path = "/customer/activity/ADDORDER")
public class AddMedicineGoodsOrderActivity extends BaseAddOrderActivity {

    private int type;
    /**
     * One entry per hospital; entry i matches child i of ll_order and photo request code i + 1.
     */
    private List<MedicineShopCart> cartList;

    @Override
    public void initIntent(Intent intent) {
        type = intent.getIntExtra("type", 1);
        String json = intent.getStringExtra("json");
        // A missing or empty json gives an empty list, so initOrder adds no sections and the total
        // stays 0.
        if (TextUtils.isEmpty(json)) {
            cartList = new ArrayList<>();
        } else {
            cartList = JSON.parseArray(json, MedicineShopCart.class);
        }
        AtyUtils.i("购物车数据", json);
    }

    @Override
    protected void initOrder() {
        // Sections are built in list order, so each addView at its own index lands at the matching
        // position.
        for (int i = 0; i < cartList.size(); i++) {
            addOrder(i, cartList.get(i));
        }
        // Runs after every section exists so the total covers all carts.
        refreshPrice();
        // Posted with a 100 ms delay so the scroll to the top happens after the newly added
        // sections have been laid out.
        mScrollView.postDelayed(new Runnable() {
            public void run() {
                mScrollView.scrollTo(0, 0);
            }
        }, 100);
    }

    /**
     * Inflates and binds one cart section; the captured index is what the callbacks use to reach
     * cartList.get(index) and ll_order.getChildAt(index) later.
     */
    private void addOrder(final int index, final MedicineShopCart cart) {
        View view = View.inflate(mActivity, R.layout.item_add_medicine_goods_order, null);
        TextView tv_shop_name = view.findViewById(R.id.tv_shop_name);
        RecyclerView rv_goods = view.findViewById(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(mActivity));
        TextView tv_freight = view.findViewById(R.id.tv_freight);
        TextView tv_goods_count_price = view.findViewById(R.id.tv_goods_count_price);
        TextView tv_coupon_price = view.findViewById(R.id.tv_coupon_price);
        final PhotoPickerGridView mPhotoPickerGridView = view.findViewById(R.id.mPhotoPickerGridView);
        final LinearLayout ll_upload = view.findViewById(R.id.ll_upload);
        ImageView iv_upload = view.findViewById(R.id.iv_upload);

        tv_shop_name.setText(cart.hospitalName);
        rv_goods.setAdapter(new BaseQuickAdapter<MedicineShopCart.MedicineShopCartGoods, BaseViewHolder>(R.layout.item_customer_order_goods_list,
                cart.cartList) {
            @Override
            protected void convert(BaseViewHolder helper, MedicineShopCart.MedicineShopCartGoods item) {
                // Appending "" turns a null image URL into the text "null" instead of passing
                // null.
                AfApplication.imageLoader.loadImage(item.img1 + "", (ImageView) helper.getView(R.id.iv_image));
                helper.setText(R.id.tv_name, item.shangpmc);
                helper.setText(R.id.tv_spec, "规格：" + item.shangpgg);
                helper.setText(R.id.tv_price, API.getPriceAddRMB(item.inventoryPrescriptionPrice));
                helper.setText(R.id.tv_count, "x" + item.count);
            }
        });

        tv_freight.setText(API.getBeforeIntroPriceAddRMB("快递 ", cart.getShiftFee() + ""));
        // The label is filled only when a coupon id is set; otherwise null text leaves it blank.
        tv_coupon_price.setText(TextUtils.isEmpty(cart.couponId) ? null : AtyUtils.get2Point(cart.couponPrice) + "元优惠券");
        // For example, 3 goods give "共3件商品  小计：" followed by the subtotal in the theme red colour.
        tv_goods_count_price.setText(SpannableStringUtils.getBuilder("共" + cart.getGoodsCount() + "件商品  小计：")
                .append(API.getPriceAddRMB(cart.getGoodsPrice() + ""))
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorThemeRed)).create());

        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {
            @Override
            public void loadImage(String path, ImageView iv) {
                AfApplication.imageLoader.loadImage(path, iv);
            }

            @Override
            public int getRequestCode() {
                // Request codes start at 1 for the first shop, so they are never 0 and stay apart
                // from the 10000 code; onActivityResult subtracts 1 to get the index back.
                return index + 1;
            }

            @Override
            public void deletePic() {
                // After a deletion the cart keeps the remaining paths; with none left prescribeImg
                // becomes null, which makes startAddOrder ask for a prescription again, and the
                // upload button replaces the grid.
                MedicineShopCart cart = cartList.get(index);
                cart.prescribeImgs = mPhotoPickerGridView.getPhotoPaths();
                cart.prescribeImg = mPhotoPickerGridView.getPhotoSize() == 0 ? null
                        : JSON.toJSONString(mPhotoPickerGridView.getPhotoPaths());
                if (mPhotoPickerGridView.getPhotoSize() == 0) {
                    mPhotoPickerGridView.setVisibility(View.GONE);
                    ll_upload.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickAddPic() {

            }
        });

        iv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored so the picker is not opened twice.
                if (!FastClickUtil.isFastClick()) {
                    mPhotoPickerGridView.uploadPics();
                }
            }
        });

        final CouponListDialog couponListDialog = new CouponListDialog(mActivity);
        couponListDialog.setOnCallbackListener(new OnCallbackListener() {
            @Override
            public void onCallback(int type, Object... obj) {
                // Only callback type 1 carries a chosen coupon, in obj[0].
                if (type == 1) {
                    CouponList couponList = (CouponList) obj[0];
                    MedicineShopCart cart = cartList.get(index);
                    cart.couponId = couponList.id;
                    cart.couponPrice = couponList.couponMoney;
                    // The label is looked up through the section at index in ll_order, then
                    // refreshPrice folds the new couponPrice into the total.
                    TextView tv_coupon_price = (TextView) ll_order.getChildAt(index).findViewById(R.id.tv_coupon_price);
                    tv_coupon_price.setText(TextUtils.isEmpty(cart.couponId) ? null : AtyUtils.get2Point(cart.couponPrice) + "元优惠券");
                    refreshPrice();
                }
            }
        });
        // Joins the goods ids with commas, e.g. ids 5 and 8 give "5,8" once the trailing comma is
        // cut; an empty cart leaves "".
        String ids = "";
        for (int i = 0; i < cart.cartList.size(); i++) {
            MedicineShopCart.MedicineShopCartGoods goods = cart.cartList.get(i);
            ids += goods.id + ",";
        }
        if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        // Coupons for these goods are requested while the section is built, so the dialog has its
        // list when the label is tapped.
        couponListDialog.getOrderCouponList(1, ids, null, 3);

        tv_coupon_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponListDialog.showDialog();
            }
        });

        // Inserting at index keeps child positions equal to cartList positions, which every later
        // getChildAt(index) depends on.
        ll_order.addView(view, index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10000 returns a coupon chosen on another screen, with its section index; a missing
        // couponPrice becomes 0 and a missing index falls back to the first section.
        if (requestCode == 10000 && resultCode == RESULT_OK && data != null) {
            int index = data.getIntExtra("index", 0);
            MedicineShopCart cart = cartList.get(index);
            cart.couponId = data.getStringExtra("couponId");
            cart.couponPrice = data.getDoubleExtra("couponPrice", 0);
            TextView tv_coupon_price = (TextView) ll_order.getChildAt(index).findViewById(R.id.tv_coupon_price);
            tv_coupon_price.setText(TextUtils.isEmpty(cart.couponId) ? null : AtyUtils.get2Point(cart.couponPrice) + "元优惠券");
            refreshPrice();
        }
        // Photo picker result (the gallery's Uris, read by the grid). requestCode - 1 is the shop
        // index, and an empty selection changes nothing.
        if (requestCode > 0 && requestCode < 10000 && data != null) {
            View view = ll_order.getChildAt(requestCode - 1);
            PhotoPickerGridView mPhotoPickerGridView = view.findViewById(R.id.mPhotoPickerGridView);
            mPhotoPickerGridView.addData(data);
            if (mPhotoPickerGridView.getPhotoSize() == 0) {
                return;
            }
            // Once at least one photo exists, the grid replaces the upload button.
            view.findViewById(R.id.ll_upload).setVisibility(View.GONE);
            mPhotoPickerGridView.setVisibility(View.VISIBLE);
            // The JSON string stored alongside the path list is the field that startAddOrder
            // checks.
            cartList.get(requestCode - 1).prescribeImgs = mPhotoPickerGridView.getPhotoPaths();
            cartList.get(requestCode - 1).prescribeImg = JSON.toJSONString(mPhotoPickerGridView.getPhotoPaths());
        }
    }

    /**
     * 刷新总金额
     */
    private void refreshPrice() {
        // Sums every cart's goods price plus shift fee minus coupon price. For example, goods 50,
        // fee 10 and coupon 5 give 55, and two such carts give 110. payMoney is reset first so
        // repeated calls do not accumulate.
        int count = 0;
        payMoney = 0;
        for (int i = 0; i < cartList.size(); i++) {
            MedicineShopCart cart = cartList.get(i);
            count += cart.getGoodsCount();
            payMoney = payMoney + cart.getGoodsPrice() + cart.getShiftFee() - cart.couponPrice;
        }
        tv_goods_count.setText("共" + count + "件");
        tv_pay_price.setText(SpannableStringUtils.getBuilder("应付金额：")
                .append("¥ " + AtyUtils.get2Point(payMoney))
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorThemeRed)).create());
    }

    @Subscribe
    public void updateDefaultAddress(UserAddressList address) {
        if (address == null) {
            return;
        }
        if (!TextUtils.isEmpty(address_id) && TextUtils.equals(address.id + "", address_id)) {
            switch (address.edit_type) {
                case 1:
                    getDefaultAddress();
                    break;
                case 2:
                    setDefaultAddress(address);
                    break;
            }
        }
    }

    /**
     * Builds one request for all carts: buyer and address fields, payType mapped to a label (1
     * gives the Alipay label, anything else the WeChat Pay label), and one item per cart.
     */
    @Override
    protected void addOrder(final int payType) {
        String url = API.submitHisOrder;

        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("shouhr", address.shouhr);
        params.put("shdh", address.shdh);
        // The full address is the province, city, country and detail joined with no separators.
        params.put("shdz", address.province + address.city + address.country + address.shdz);
        params.put("payType", payType == 1 ? "支付宝支付" : "微信支付");
        Map<String, List<File>> fileMap = new HashMap<>();
        List<Map> goodsMsg = new ArrayList<>();
        for (int i = 0; i < cartList.size(); i++) {
            MedicineShopCart cart = cartList.get(i);
            // Only paths that exist on disk are uploaded, grouped under "file_" plus the hospital
            // id, so carts sharing a hospital id share one file list.
            if (cart.prescribeImgs != null && cart.prescribeImgs.size() > 0) {
                for (int a = 0; a < cart.prescribeImgs.size(); a++) {
                    File file = new File(cart.prescribeImgs.get(a));
                    if (file.exists()) {
                        if (!fileMap.containsKey("file_" + cart.hospitalId)) {
                            fileMap.put("file_" + cart.hospitalId, new ArrayList<File>());
                        }
                        fileMap.get("file_" + cart.hospitalId).add(file);
                    }
                }
            }

            Map<String, String> goodsMap = new HashMap<>();
            goodsMap.put("hsid", cart.hospitalId);
            goodsMap.put("shiftFee", cart.getShiftFee() + "");
            // A cart with no coupon sends an empty couponId.
            goodsMap.put("couponId", cart.couponId == null ? "" : cart.couponId);

            String ids = "";
            for (int a = 0; a < cart.cartList.size(); a++) {
                MedicineShopCart.MedicineShopCartGoods goods = cart.cartList.get(a);
                ids += goods.id + ",";
            }
            if (!TextUtils.isEmpty(ids) && ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
            goodsMap.put("cartId", ids);
            goodsMsg.add(goodsMap);
        }
        // orderItemList is a JSON array with one object per cart, holding hsid, shiftFee, couponId
        // and the comma-joined cartId.
        params.put("orderItemList", JSON.toJSONString(goodsMsg));

        PostRequest<String> request;
        // Multipart is used only when at least one prescription file was found; otherwise a plain
        // form post is sent.
        if (fileMap.isEmpty()) {
            request = ZmOkGo.request(url, params);
        } else {
            request = ZmOkGo.request(url, params).isMultipart(true);
            for (Map.Entry<String, List<File>> files : fileMap.entrySet()) {
                request.addFileParams(files.getKey(), files.getValue());
            }
        }
        if (request != null) {
            request.tag(getRequestTag())
                    .execute(new OkGoDatasListener<PayOrderData>(this, "提交订单",
                            "正在提交订单...", 3, "提交订单失败，请稍后再试！", PayOrderData.class) {
                        @Override
                        public void onDatasResponse(List<PayOrderData> datas) {
                            // Only the first returned PayOrderData goes on to payment; an empty
                            // response does nothing more.
                            if (datas != null && datas.size() > 0) {
                                getPayType(payType, datas.get(0));
                            }
                        }
                    });
        }
    }

    @Override
    protected void startAddOrder() {
        // Submission needs an address. Then, if any goods with chufangyao "3" sits in a cart
        // without prescribeImg, the first such cart stops submission. Otherwise the pay dialog
        // opens with the current payMoney.
        if (TextUtils.isEmpty(address_id)) {
            AtyUtils.showShort(mActivity, "请添加收货地址", false);
        } else {
            for (int i = 0; i < cartList.size(); i++) {
                MedicineShopCart cart = cartList.get(i);
                for (int a = 0; a < cart.cartList.size(); a++) {
                    if (TextUtils.equals("3", cart.cartList.get(a).chufangyao) && TextUtils.isEmpty(cart.prescribeImg)) {
                        AtyUtils.showShort(mActivity, "请添加您的处方", false);
                        return;
                    }
                }
            }
            dialogPay.showPayTypeDialog(payMoney);
        }
    }
}
