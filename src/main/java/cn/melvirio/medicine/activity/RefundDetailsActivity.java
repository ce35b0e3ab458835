/*
 * Shows the details of one refund, read only, from an OrderList passed in the intent. initIntent
 * reads the type and the item, and finishes the screen when no item arrived. initView hides the
 * shop block, and for type -2 also the goods block; initData then fills the goods list, the
 * totals, the status text and any non-empty text fields. For type -2 it also shows the returned
 * quantity and, when photos exist, a photo grid whose taps open a full-screen viewer at the tapped
 * image.
 */
package cn.melvirio.medicine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.bean.OrderList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RefundDetailsActivity extends BaseActivity {

    private int type;
    private OrderList item;

    /**
     * The item travels as a Serializable extra and is cast back to OrderList in initIntent.
     */
    public static void activeStart(Context context, int type, OrderList item) {
        context.startActivity(new Intent(context, RefundDetailsActivity.class).putExtra("type", type).putExtra("item", item));
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        type = intent.getIntExtra("type", 0);
        // getSerializableExtra returns null when the extra is missing, which triggers the finish
        // below.
        item = (OrderList) intent.getSerializableExtra("item");
        if (item == null) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("退款详情")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_refund_details);
    }

    private TextView tv_state, tv_time, tv_reason, tv_count, tv_price, tv_photo_info;
    private NineGridView gv_image;

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.ll_shop_info).setVisibility(View.GONE);
        // For type -2 the goods block is hidden, but setGoodsInfo still binds the goods list and
        // totals inside it.
        if (type == -2) {
            findViewById(R.id.ll_goods_info).setVisibility(View.GONE);
        }

        tv_state = (TextView) findViewById(R.id.tv_state0);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_photo_info = (TextView) findViewById(R.id.tv_photo_info);
        gv_image = (NineGridView) findViewById(R.id.gv_image);
        tv_price = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    public void initData() {
        setGoodsInfo();
    }

    @SuppressLint("SetTextI18n")
    private void setGoodsInfo() {
        RecyclerView rv_goods_list = (RecyclerView) findViewById(R.id.rv_goods_list);
        rv_goods_list.setLayoutManager(new LinearLayoutManager(mActivity));
        // Guards against stacking a second divider if this setup runs again on the same
        // RecyclerView.
        if (rv_goods_list.getItemDecorationCount() == 0) {
            rv_goods_list.addItemDecoration(new ListItemDecoration(mActivity));
        }
        GoodsListAdapter mAdapter = new GoodsListAdapter(R.layout.item_order_goods_list, item.goodsList);
        rv_goods_list.setAdapter(mAdapter);

        // Example: totalCount 3 renders "共3件商品 合计：", then the total price with the currency sign,
        // then "（含运费", the shipping fee and ") ".
        tv_price.setText(SpannableStringUtils.getBuilder("共" + item.totalCount + "件商品 合计：")
                .append(API.getPriceAddRMB(item.totalPrice))
                .append("（含运费").append(API.getPriceAddRMB(item.shiftFee)).append(") ").create());

        // Status codes: 0 is in progress, 1 succeeded, 2 failed. Any other value leaves the text
        // the layout gave it.
        switch (item.refundStatus) {
            case 0:
                tv_state.setText("退款中");
                break;
            case 1:
                tv_state.setText("退款成功");
                break;
            case 2:
                tv_state.setText("退款失败");
                break;
        }
        // setTextContent only reveals a row when its content is non-empty. Empty or null fields
        // keep the visibility set in the layout.
        setTextContent(tv_time, "申请时间：", item.refundDate);
        setTextContent(tv_reason, "退货原因：", item.refundInfo);
        if (type == -2) {
            setTextContent(tv_count, "退货数量：", item.totalCount + "");
            // Photos are shown only for type -2 with at least one image; otherwise the grid and
            // its caption keep their layout visibility.
            if (item.refundImg != null && item.refundImg.size() > 0) {
                gv_image.setAdapter(new NineGridViewAdapter(mActivity, item.getImageInfo()) {

                    @Override
                    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                        startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
                                .putExtra("page", index)
                                .putStringArrayListExtra("images", (ArrayList<String>) item.refundImg));
                    }
                });
                gv_image.setVisibility(View.VISIBLE);
                tv_photo_info.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the prefix and the value as one span and applies the colour to it. The view is made
     * visible only in the same branch, so an empty value never shows a bare prefix.
     */
    private void setTextContent(TextView tv, String intro, String content) {
        if (!TextUtils.isEmpty(content)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(SpannableStringUtils.getBuilder(intro).append(content)
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorText)).create());
        }
    }

    /**
     * Binds each GoodsList entry to one item_order_goods_list row. It shows the selection icon,
     * image, names, specification, count and price, and always shows the shop name.
     */
    public class GoodsListAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> {

        GoodsListAdapter(int layoutResId, List<GoodsList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsList item) {
            final int position = helper.getLayoutPosition();
            ImageView iv_goods_select = helper.getView(R.id.iv_goods_select);
            helper.addOnClickListener(R.id.iv_goods_select);
            ImageView iv_goods_img = helper.getView(R.id.iv_goods_img);
            TextView tv_goods_name = helper.getView(R.id.tv_goods_name);
            TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
            TextView tv_group_name = helper.getView(R.id.tv_group_name);
            TextView tv_goods_size = helper.getView(R.id.tv_goods_size);
            TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
            TextView tv_goods_count = helper.getView(R.id.tv_goods_count);

            // The icon reflects the item's isSelected flag. Clicks on it are registered on the
            // view holder; nothing in this activity changes the flag.
            iv_goods_select.setImageResource(item.isSelected ? R.drawable.icon_image_select : R.drawable.icon_image_un_select);
            // The string concatenation turns a null image path into the text "null" instead of
            // passing null to the loader.
            MyApplication.imageLoader.loadImage(item.goodsImg + "", iv_goods_img);
            tv_goods_name.setText(item.goodsName);
            tv_shop_name.setText(item.shopName);
            tv_shop_name.setVisibility(View.VISIBLE);
            tv_group_name.setText(item.shopGroupName);
            tv_goods_size.setText("规格：" + item.goodsSpecification);
            tv_goods_count.setText("x" + item.goodsCount);
            tv_goods_price.setText(API.getPriceAddRMB(item.goodsPrice));
        }
    }
}
