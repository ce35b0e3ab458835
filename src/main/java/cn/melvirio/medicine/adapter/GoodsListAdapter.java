/*
 * Binds one goods row for several lists that share this adapter but use different item layouts.
 * convert fills whichever views exist in the layout, wires a select toggle used in edit mode and a
 * row click that opens goods details, then hides views according to the type given to the
 * constructor. Every view lookup is null-checked because a layout may omit any of them. The type
 * stays fixed for the adapter's lifetime, and it also chooses which id the row click sends.
 */
package cn.melvirio.medicine.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.GoodsDetailsActivity;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 商品列表
 */
public class GoodsListAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> {

    // 列表类型，决定显示哪些控件
    private int type;

    /**
     * Leaves type at 0, which matches no case in the switch in convert, so no view is hidden and
     * row clicks always send item.id.
     */
    public GoodsListAdapter(int layoutResId, @Nullable List<GoodsList> data) {
        super(layoutResId, data);
    }

    /**
     * type picks the rules in convert: 1 hides the manufacturer and the stock/expiry block, 2
     * hides stock and blocks navigation while editing, 3 also hides the stock text, 4 shows the
     * count and navigates by goodsId, 5 also hides the price.
     */
    public GoodsListAdapter(int layoutResId, @Nullable List<GoodsList> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, final GoodsList item) {
        ImageView iv_goods_select = helper.getView(R.id.iv_goods_select); // 选择状态
        ImageView iv_goods_img = helper.getView(R.id.iv_goods_img); // 商品图片
        TextView tv_goods_name = helper.getView(R.id.tv_goods_name); // 商品名称
        TextView tv_shop_name = helper.getView(R.id.tv_shop_name); // 店铺名称
        TextView tv_group_name = helper.getView(R.id.tv_group_name); // 生产厂家
        TextView tv_goods_size = helper.getView(R.id.tv_goods_size); // 商品规格
        LinearLayout ll_stock_and_expire_date = helper.getView(R.id.ll_stock_and_expire_date); // 库存和有效期父布局根据需要隐藏
        TextView tv_goods_stock = helper.getView(R.id.tv_goods_stock); // 商品库存
        TextView tv_goods_expire_date = helper.getView(R.id.tv_goods_expire_date); // 有效期至
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price); // 商品价格
        TextView tv_goods_count = helper.getView(R.id.tv_goods_count); // 商品数量
        TextView tv_active_name = helper.getView(R.id.tv_active_name); // 活动名称

        // Appending an empty string always passes a String to the loader; a null goodsImg becomes
        // the text "null".
        if (iv_goods_img != null) {
            MyApplication.imageLoader.loadImage(item.goodsImg + "", iv_goods_img);
        }
        if (tv_goods_name != null) {
            tv_goods_name.setText(item.goodsName);
        }
        if (tv_shop_name != null) {
            tv_shop_name.setText(item.shopName);
        }

        if (tv_group_name != null) {
            tv_group_name.setText(item.shopGroupName);
        }
        if (tv_goods_size != null) {
            tv_goods_size.setText("规格：" + item.goodsSpecification);
        }

        // 库存
        if (tv_goods_stock != null) {
            tv_goods_stock.setText("库存：" + API.getGoodsStock(item.goodsStock) + " \t ");
        }
        if (tv_goods_expire_date != null) {
            tv_goods_expire_date.setText("效期：" + item.goodsExpireDate);
        }
        if (tv_goods_price != null) {
            tv_goods_price.setText(API.getPriceAddRMB(item.goodsPrice));
        }
        if (tv_goods_count != null) {
            tv_goods_count.setText("x" + item.goodsCount);
        }
        // 活动
        if (tv_active_name != null) {
            // A null select string hides the activity label and clears its text, so a recycled row
            // does not keep the previous item's activity.
            String selectString = item.getAcListSelectString();
            if (selectString != null) {
                tv_active_name.setVisibility(View.VISIBLE);
                tv_active_name.setText(selectString);
            } else {
                tv_active_name.setVisibility(View.GONE);
                tv_active_name.setText(null);
            }
        }
        if (iv_goods_select != null) {
            // The checkbox appears only while the item is in edit mode; its icon follows
            // isSelected on every bind.
            iv_goods_select.setVisibility(item.isEdit ? View.VISIBLE : View.GONE);
            iv_goods_select.setImageResource(item.isSelected ? R.drawable.icon_image_select : R.drawable.icon_image_un_select);
            iv_goods_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling mutates the bound item, then setData puts it back at the row's
                    // current layout position and refreshes that row, so convert runs again and
                    // swaps the icon.
                    item.isSelected = !item.isSelected;
                    setData(helper.getLayoutPosition(), item);
                }
            });
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within the FastClickUtil window are dropped so the details screen is not
                // opened twice.
                if (FastClickUtil.isFastClick()) return;
                // Reads the adapter field explicitly because the local name shadows it; the value
                // is the one set at construction.
                int type = GoodsListAdapter.this.type;
                // 类型2编辑状态下不跳转
                if (type != 2 || !item.isEdit) {
                    // For example type 4 sends goodsId, while types 0, 1, 3 and 5, and type 2
                    // outside edit mode, send the item's own id.
                    if (type == 4) {
                        // 类型4使用商品id跳转商品详情
                        GoodsDetailsActivity.actionActivity(mContext, item.goodsId);
                    } else {
                        GoodsDetailsActivity.actionActivity(mContext, item.id);
                    }
                }
            }
        });

        // Runs after all text is set, so it only changes visibility; type 0 or any unlisted value
        // leaves every view as the layout and the code above left it.
        switch (type) {
            case 1: // 隐藏厂家、有效期和库存
                if (tv_group_name != null) {
                    tv_group_name.setVisibility(View.GONE);
                }
                if (ll_stock_and_expire_date != null) {
                    ll_stock_and_expire_date.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (tv_goods_stock != null) { // 隐藏库存
                    tv_goods_stock.setVisibility(View.GONE);
                }
                break;
            case 3: // 隐藏厂家、有效期和库存
                if (tv_group_name != null) {
                    tv_group_name.setVisibility(View.GONE);
                }
                if (tv_goods_stock != null) {
                    tv_goods_stock.setVisibility(View.GONE);
                }
                if (ll_stock_and_expire_date != null) {
                    ll_stock_and_expire_date.setVisibility(View.GONE);
                }
                break;
            case 4: // 隐藏店铺名称、库存、有效期;显示数量
                if (tv_shop_name != null) {
                    tv_shop_name.setVisibility(View.GONE);
                }
                if (tv_goods_stock != null) {
                    tv_goods_stock.setVisibility(View.GONE);
                }
                if (ll_stock_and_expire_date != null) {
                    ll_stock_and_expire_date.setVisibility(View.GONE);
                }
                // Type 4 is the only case that forces the count visible.
                if (tv_goods_count != null) {
                    tv_goods_count.setVisibility(View.VISIBLE);
                }
                break;
            case 5: // 隐藏厂家、库存、有效期;隐藏商品价格
                if (tv_group_name != null) {
                    tv_group_name.setVisibility(View.GONE);
                }
                if (tv_goods_stock != null) {
                    tv_goods_stock.setVisibility(View.GONE);
                }
                if (ll_stock_and_expire_date != null) {
                    ll_stock_and_expire_date.setVisibility(View.GONE);
                }
                if (tv_goods_price != null) {
                    tv_goods_price.setVisibility(View.GONE);
                }
                break;
        }
    }

}
