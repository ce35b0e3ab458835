/*
 * Pharmacy detail view contract built on HotSearchView. It receives the shop details with a coupon
 * flag, the goods categories, the cart contents, and the outcome of a collect toggle keyed by id.
 */
package cn.melvirio.medicine.customer.view;

import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.customer.bean.MedicineShopDetails;
import cn.melvirio.medicine.customer.bean.ShopGoodsCate;
import cn.melvirio.medicine.view.HotSearchView;

import java.util.List;

public interface MedicineShopDetailsView extends HotSearchView {

    void setMedicineShopDetails(MedicineShopDetails shopDetails, boolean isGetCoupon);

    void setShopGoodsCate(List<ShopGoodsCate> data);

    void setMedicineShopCart(List<MedicineShopCart> data);

    void addCollectSuccess(String id, boolean isCollect);
}
