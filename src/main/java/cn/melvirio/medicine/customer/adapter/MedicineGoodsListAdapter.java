/*
 * Binds goods items into rows showing image, name, price, shop, spec, a tag strip and sales, and
 * wires up two taps. The add-cart icon sends a request to add one unit to the cart. A tap on the
 * row opens GoodsDetailsActivity. After a successful add, a CartEvent(1) is posted on the
 * BusProvider bus. The context must implement IBaseView, because addCart casts it to get the
 * request tag and the progress and error handling. Both taps ignore rapid repeats through
 * FastClickUtil.
 */
package cn.melvirio.medicine.customer.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.activity.GoodsDetailsActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.MedicineGoodsList;
import cn.melvirio.medicine.event.CartEvent;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.request.PostRequest;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class MedicineGoodsListAdapter extends BaseQuickAdapter<MedicineGoodsList, BaseViewHolder> {

    public MedicineGoodsListAdapter(int layoutResId, @Nullable List<MedicineGoodsList> data) {
        // There is no default layout, so callers pass a real id; MedicineShopListAdapter passes
        // item_medicine_shop_list_goods for its compact strip.
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MedicineGoodsList item) {
        AfApplication.imageLoader.loadImage("" + item.img1, (ImageView) helper.getView(R.id.iv_image));
        helper.setText(R.id.tv_name, item.shangpmc);
        // The price is shown as "¥ " followed by AtyUtils.get2Point of the price field.
        helper.setText(R.id.tv_price, "¥ " + AtyUtils.get2Point(item.inventoryPrescriptionPrice));
        // Each later field is set inside its own try. A layout without that view, or a value that
        // fails, skips only that field while the rest of the row still binds.
        try {
            helper.setText(R.id.tv_shop_name, item.hospitalName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            helper.setText(R.id.tv_spec, item.shangpgg + "/" + item.shangpdw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            RecyclerView rv_tag = helper.getView(R.id.rv_tag);
            rv_tag.setLayoutManager(new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
            // A fresh tag adapter and horizontal layout manager are built on every bind, using the
            // tag adapter's default layout (0).
            rv_tag.setAdapter(new MedicineTagListAdapter(0, item.tagList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The sales text is "销售", then the count formatted by API.getFormatCount, then "件".
            helper.setText(R.id.tv_sales, "销售" + API.getFormatCount(item.sales) + "件");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            helper.getView(R.id.iv_add_cart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!FastClickUtil.isFastClick()) {
                        // The cart request prefers hmrId and falls back to id when hmrId is empty,
                        // which is the reverse of the row tap below.
                        String productId = TextUtils.isEmpty(item.hmrId) ? item.id : item.hmrId;
                        addCart(productId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    // The detail screen prefers id and falls back to hmrId when id is null or
                    // empty.
                    String id = (item.id == null || item.id.isEmpty()) ? item.hmrId : item.id;
                    mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("type", 3).putExtra("id", id));
                }
            }
        });
    }

    private void addCart(String id) {
        // If the context does not implement IBaseView, this cast throws ClassCastException.
        IBaseView mView = (IBaseView) mContext;
        Map<String, String> map = API.getParams("id", id);
        map.put("userId", API.getUserId());
        // The quantity is fixed at one unit for each tap.
        map.put("count", "1");
        PostRequest<String> request = ZmOkGo.request(API.addHisGoodsCart, map);
        request.tag(mView.getRequestTag());
        request.execute(new OkGoSuccessListener(mView, "加入购物车", "正在加入购物车...", 3, "加入购物车失败，请稍后再试！") {
            @Override
            public void onSuccessResponse(String response) {
                // The event is posted only on success; on failure the listener shows the given
                // failure message instead.
                BusProvider.getInstance().post(new CartEvent(1));
            }
        });
    }

}
