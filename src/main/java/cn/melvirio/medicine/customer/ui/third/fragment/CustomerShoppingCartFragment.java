/*
 * Customer-side shopping cart: it supplies the cart endpoint and the user id, opens a shop's page
 * or the main screen from the cart, and guards checkout. Checkout goes through confirmCart, which
 * stops if any shop is below its minimum order fee and otherwise opens the order screen with
 * request code 101. When that screen returns RESULT_OK, onActivityResult reloads the cart.
 */
package cn.melvirio.medicine.customer.ui.third.fragment;

import android.content.Intent;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.customer.ui.third.activity.AddMedicineGoodsOrderActivity;
import cn.melvirio.medicine.customer.ui.third.activity.MedicineShopDetailsActivity;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

// 客户端购物车列表
public class CustomerShoppingCartFragment extends MedicineCartFragment2 {

    @Override
    public String setUrl() {
        return API.hisCartList;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = API.getParams("userId", API.getUserId());
        map.put("hospitalId", "");
        return map;
    }

    @Override
    public void startShopActivity(String shopId) {
        startActivity(new Intent(mActivity, MedicineShopDetailsActivity.class)
                .putExtra("id", shopId));
    }

    // 如果是跳转去看看，设置跳转效果
    @Override
    protected void goToSeeSee() {
        startActivity(new Intent(mActivity, CustomerMainActivity.class)
                .putExtra("index", 3));
    }

    @Override
    protected void confirmCart(String json) {
        List<MedicineShopCart> datasCart = JSON.parseArray(json, MedicineShopCart.class);
        for (int i = 0; i < datasCart.size(); i++) {
            MedicineShopCart data = datasCart.get(i);
            // The first shop whose goods price is below its transOrderFee stops checkout with a
            // toast naming the shop and that fee. For example, a price of 30 against a fee of 50
            // blocks checkout, while 50 against 50 passes.
            if (data.getGoodsPrice() < data.getTransOrderFee()) {
                AtyUtils.showShort(mActivity, data.hospitalName + "满" + data.transOrderFee + "元起送", false);
                return;
            }
        }
        startActivityForResult(new Intent(mActivity, AddMedicineGoodsOrderActivity.class)
                .putExtra("type", 1)
                .putExtra("json", json), 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and 101 matches the request code used in confirmCart.
        if (requestCode == 101 && resultCode == -1) {
            refresh();
        }
    }

}
