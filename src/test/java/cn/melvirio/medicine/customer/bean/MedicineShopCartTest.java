/*
 * Tests the cart's delivery fee rule with a threshold of 99 and a fee of 8. Goods at 2 × 40 = 80
 * pay 8. Adding one item with the unparsable price "bad" and one at 19 gives 99, so "bad" adds
 * nothing. At 99 the fee drops to 0, because the threshold itself counts as free.
 */
package cn.melvirio.medicine.customer.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MedicineShopCartTest {

    private static MedicineShopCart.MedicineShopCartGoods goods(MedicineShopCart cart, String count, String price) {
        // MedicineShopCartGoods is an inner class, so it needs an enclosing cart instance.
        MedicineShopCart.MedicineShopCartGoods g = cart.new MedicineShopCartGoods();
        g.count = count;
        g.inventoryPrescriptionPrice = price;
        return g;
    }

    @Test
    public void deliveryIsFreeFromTheThresholdAndChargedBelowIt() {
        MedicineShopCart cart = new MedicineShopCart();
        cart.transNoFee = "99";
        cart.transShiftFee = "8";
        cart.cartList = new java.util.ArrayList<>();
        cart.cartList.add(goods(cart, "2", "40"));
        assertEquals(8, cart.getShiftFee(), 0.001);
        cart.cartList.add(goods(cart, "1", "bad"));
        cart.cartList.add(goods(cart, "1", "19"));
        assertEquals(99, cart.getGoodsPrice(), 0.001);
        assertEquals(0, cart.getShiftFee(), 0.001);
    }
}
