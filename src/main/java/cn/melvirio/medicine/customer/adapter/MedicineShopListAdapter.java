/*
 * Renders each shop row with image, name, distance, served-user count, a horizontal strip of
 * activity coupons and a horizontal strip of the shop's goods. A tap on the row opens
 * MedicineShopDetailsActivity with the shop id. The goods strip reuses MedicineGoodsListAdapter
 * with a compact layout, so each goods cell keeps its own add-cart and detail taps inside the shop
 * row. Both nested lists get new layout managers and adapters on every bind.
 */
package cn.melvirio.medicine.customer.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.MedicineShopList;
import cn.melvirio.medicine.customer.ui.third.activity.MedicineShopDetailsActivity;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MedicineShopListAdapter extends BaseQuickAdapter<MedicineShopList, BaseViewHolder> {

    public MedicineShopListAdapter(int layoutResId, @Nullable List<MedicineShopList> data) {
        // A layout id of 0 selects item_medicine_shop_list.
        super(layoutResId == 0 ? R.layout.item_medicine_shop_list : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MedicineShopList item) {
        // The divider is visible on every shop row except the last.
        helper.setGone(R.id.line_bottom, helper.getLayoutPosition() != mData.size() - 1);
        AfApplication.imageLoader.loadImage("" + item.img1, (ImageView) helper.getView(R.id.iv_image));

        helper.setText(R.id.tv_name, item.hospitalName);
        // The distance text is "距您" followed by the distance formatted by API.getFormatDistance.
        helper.setText(R.id.tv_distance, "距您" + API.getFormatDistance(item.distance));
        // The label is followed by the count in the theme color and then the unit "人".
        helper.setText(R.id.tv_service, SpannableStringUtils.getBuilder("服务人数：")
                .append(API.getFormatCount(item.usCount)).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme))
                .append("人").create());

        RecyclerView rv_act = helper.getView(R.id.rv_act);
        rv_act.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
        // Coupons come from item.getCouponList() and are shown with MedicineActListAdapter2's
        // default layout (0).
        rv_act.setAdapter(new MedicineActListAdapter2(0, item.getCouponList()));

        RecyclerView rv_goods = helper.getView(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
        // A layout is passed explicitly because MedicineGoodsListAdapter has no default of its
        // own.
        rv_goods.setAdapter(new MedicineGoodsListAdapter(R.layout.item_medicine_shop_list_goods, item.yaopinList));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    mContext.startActivity(new Intent(mContext, MedicineShopDetailsActivity.class).putExtra("id", item.id));
                }
            }
        });
    }

}
