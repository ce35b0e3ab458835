/*
 * Pull-to-refresh view contract for a screen fed three separate lists: banners, ThirdCategory
 * entries and pharmacy entries, each set whole.
 */
package cn.melvirio.medicine.customer.view;

import cn.melvirio.aframework.view.IPullToRefreshView;
import cn.melvirio.medicine.bean.BannerList;
import cn.melvirio.medicine.customer.bean.MedicineShopList;
import cn.melvirio.medicine.customer.bean.ThirdCategory;

import java.util.List;

public interface ThirdView extends IPullToRefreshView {
    void setBannerList(List<BannerList> data);

    void setThirdCategory(List<ThirdCategory> data);

    void setMedicineShopList(List<MedicineShopList> data);
}
