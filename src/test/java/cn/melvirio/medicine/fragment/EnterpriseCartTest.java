/*
 * Runs the library's enterprise cart fragment inside BaseContainerActivity through the Cart
 * subclass, after two cart rows have been seeded in the server's store and a customer has logged
 * in. It checks the goods grouped under their supplier names, the count dialog's checks for a
 * positive number, the middle-pack multiple and the stock, the plus button adding one middle pack,
 * and deletion in edit mode of the goods under a selected supplier. Each change is checked both on
 * screen and in the store's bCart rows.
 */
package cn.melvirio.medicine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.medicine.AppTest;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The enterprise cart (ShoppingCartFragment2 with ShoppingCartAdapter, ShoppingCartGoodsAdapter,
 * InputCountDialog and ShoppingCartPresenter). Its concrete screen belongs to the business app, so a
 * subclass here gives it the list request that screen would make.
 */
public class EnterpriseCartTest extends AppTest {

    /**
     * Supplies the enterprise cart-list URL, the current user's id as its only parameter, and shop
     * navigation that does nothing.
     */
    public static class Cart extends ShoppingCartFragment2 {
        @Override
        public String setUrl() {
            return API.bGoodsCartList;
        }

        @Override
        public Map<String, String> setParams() {
            return API.getParams("userId", API.getUserId());
        }

        @Override
        public void startShopActivity(String shopName) {
        }
    }

    /**
     * Adds a cart row for user 2 with acCheck "0".
     */
    private void inCart(String goodsId, int count) {
        JSONObject row = new JSONObject();
        row.put("userId", "2");
        row.put("goodsId", goodsId);
        row.put("goodsCount", count);
        row.put("acCheck", "0");
        server.store().add("bCart", row);
    }

    /** The row (a child of a list) holding that text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Taps through AppTest's click.
     */
    private static void tap(View v) throws InterruptedException {
        click(v);
    }

    /**
     * Types into the latest count dialog and confirms it; a refused value leaves the dialog open,
     * so later calls reach the same dialog.
     */
    private static void typeCount(String n) throws InterruptedException {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_count)).setText(n);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
    }

    @Test
    public void cartChangesCountsThroughTheCountDialogAndDeletesTheSelectedGoods() throws Exception {
        // Gives goods 1 a middle pack of 2, so a count must be a multiple of 2: 5 is refused and 6
        // is accepted.
        server.store().get("goods", "1", "").put("zhongbz", "2");
        inCart("1", 2);
        inCart("3", 1);
        loginCustomer();
        BaseContainerActivity a = Robolectric.buildActivity(BaseContainerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseContainerActivity.class).putExtra("fragment", Cart.class.getName())).setup().get();
        View root = a.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("布洛芬缓释胶囊"));
        String s = texts(root).toString();
        assertTrue(s, s.contains("康泰医药批发") && s.contains("税率：13.0") && s.contains("华润医药商业") && s.contains("买10盒送1盒"));

        View goods = row(root, "感冒灵颗粒");
        TextView count = goods.findViewById(R.id.tv_goods_count);
        tap(count);
        typeCount("0");
        assertEquals("输入的数量需大于0", ShadowToast.getTextOfLatestToast());
        typeCount("5");
        assertEquals("输入的数量不满足中包装要求", ShadowToast.getTextOfLatestToast());
        // 102 is over the stock, so it is refused.
        typeCount("102");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        typeCount("6");
        waitFor(() -> texts(row(root, "感冒灵颗粒")).contains("6"));
        assertEquals(6, server.store().first("bCart", "goodsId", "1").getIntValue("goodsCount"));
        // Plus adds one middle pack, so the count goes from 6 to 6 + 2 = 8.
        tap(row(root, "感冒灵颗粒").findViewById(R.id.iv_cart_jia)); // one middle pack more
        waitFor(() -> server.store().first("bCart", "goodsId", "1").getIntValue("goodsCount") == 8
                && texts(row(root, "感冒灵颗粒")).contains("8"));

        // In edit mode, deleting with nothing selected is refused with a toast.
        tap(a.findViewById(R.id.tv_cart_edit));
        tap(a.findViewById(R.id.tv_cart_delete));
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        // Selecting the 华润医药商业 group marks its goods, which removes 布洛芬缓释胶囊, goods 3, while goods
        // 1 stays in the cart.
        tap(row(root, "华润医药商业").findViewById(R.id.iv_select));
        tap(a.findViewById(R.id.tv_cart_delete));
        clickInDialog("确定");
        waitFor(() -> !texts(root).contains("布洛芬缓释胶囊"));
        assertNull(server.store().first("bCart", "goodsId", "3"));
        assertFalse(server.store().where("bCart", "goodsId", "1").isEmpty());
    }
}
