/*
 * Binds points-mall goods with cover, name, cost in points and a struck-through market price, and
 * opens the points goods details by id when the row is tapped.
 */
package cn.melvirio.medicine.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.medicine.activity.IntegralGoodsDetailsActivity;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.bean.ShopCategoryList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 积分商城
 */
public class IntegralShopAdapter extends BaseQuickAdapter<ShopCategoryList, BaseViewHolder> {

    public IntegralShopAdapter(int layoutResId, @Nullable List<ShopCategoryList> data) {
        super(R.layout.item_integral_shop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ShopCategoryList item) {
        MyApplication.imageLoader.loadImage(item.mainImage + "", (ImageView) helper.getView(R.id.iv_cover));
        // setText returns the holder, so the two calls chain; the points value gets a 积分 suffix.
        helper.setText(R.id.tv_title, item.goodsName)
                .setText(R.id.tv_integral, item.goodsPoint + "积分");
        TextView tv_price = helper.getView(R.id.tv_price);
        tv_price.setText(API.getBeforeIntroPriceAddRMB("市场价: ", item.goodsPrice));
        // ORs in the strike-through flag so the flags the paint already has stay set.
        tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegralGoodsDetailsActivity.actionActivity(mContext, item.id);
            }
        });
    }

}
