/*
 * A goods list that fetches items from the server and binds them through an inner adapter. Every
 * getGoodsList overload ends in one method, which picks the endpoint and parameters by type and
 * tags the request with the hosting IBaseView. That method parses the reply itself and passes the
 * items to initGoodsDataList. The first non-empty result sets the layout manager (a two-column
 * grid unless one is supplied) and creates the adapter; later results only replace the adapter's
 * data. An optional callback fires on every reply that passes API.filterJson, before the emptiness
 * check.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.widget.noscroll.NoScrollRecyclerView;
import cn.melvirio.medicine.activity.GoodsDetailsActivity;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class FirstGoodsListView extends NoScrollRecyclerView {

    private Context mContext;
    private FirstGoodsListAdapter goodsListAdapter;
    private Gson gson;

    public FirstGoodsListView(Context context) {
        this(context, null);
    }

    public FirstGoodsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstGoodsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Right padding of 12dp, converted to pixels for the screen density.
        setPadding(0, 0, AtyUtils.dip2px(mContext, 12f), 0);
        // Reused for every reply to turn its data array into a typed list.
        gson = new Gson();
    }

    public void getGoodsList(int type) {
        // The shorter overloads default the page to 0 and the layout manager and extra params to
        // null.
        getGoodsList(type, 0, null, null);
    }

    public void getGoodsList(int type, RecyclerView.LayoutManager layoutManager) {
        getGoodsList(type, 0, layoutManager, null);
    }

    public void getGoodsList(int type, int pageIndex) {
        getGoodsList(type, pageIndex, null, null);
    }

    public void getGoodsList(int type, RecyclerView.LayoutManager layoutManager, Map<String, String> extraParams) {
        getGoodsList(type, 0, layoutManager, extraParams);
    }

    /**
     * Type 2 adds the user id, the page and a fixed page size of 20 to the common params. Type 3
     * uses extraParams as the whole parameter map. Any other type keeps an empty URL.
     */
    public void getGoodsList(int type, int pageIndex, final RecyclerView.LayoutManager layoutManager, Map<String, String> extraParams) {
        Map<String, String> map = API.getParams();
        String url = "";
        switch (type) {
            case 2:// 猜你喜欢
                url = API.indexLoveList;
                map.put("userId", API.getUserId());
                map.put("pageNo", String.valueOf(pageIndex));
                map.put("pageSize", "20");
                break;
            case 3:// 讲座商品列表
                url = API.lectureGoodsList;
                // Replaces rather than merges, so the common params from API.getParams are not
                // sent with this request.
                map = extraParams;
                break;
            default:
                break;
        }
        // The hosting context must implement IBaseView, or this cast throws ClassCastException.
        final IBaseView mBaseView = (IBaseView) mContext;
        ZmOkGo.request(url, map)
                .tag(mBaseView.getRequestTag())
                .execute(new OkGoDatasListener<GoodsList>(mBaseView, "获取商品列表数据", GoodsList.class) {
                    @Override
                    public void onDatasResponse(List<GoodsList> datas) {
                        if (onCallbackListener != null) {
                            // Called with position 0 and no values, before the emptiness check, so
                            // listeners also hear of empty replies.
                            onCallbackListener.onCallback(0);
                        }
                        if (datas != null && datas.size() > 0) {
                            initGoodsDataList(datas, layoutManager);
                        }
                    }

                    @Override
                    public void onSuccessResponse(String data) {
                        if (API.filterJson(data)) {
                            JSONArray arr = JSON.parseObject(data).getJSONArray("data");
                            List<GoodsList> list = gson.fromJson(arr.toString(), new TypeToken<List<GoodsList>>() {
                            }.getType());
                            onDatasResponse(list);
                        }
                    }
                });
    }

    public void initGoodsDataList(List<GoodsList> datas) {
        initGoodsDataList(datas, null);
    }

    public void initGoodsDataList(List<GoodsList> datas, RecyclerView.LayoutManager layoutManager) {
        // The layout manager is only applied when the adapter is first created; on later calls the
        // layoutManager argument is ignored.
        if (goodsListAdapter == null) {
            setLayoutManager(layoutManager == null ? new GridLayoutManager(mContext, 2) : layoutManager);
            goodsListAdapter = new FirstGoodsListAdapter(R.layout.item_goods_list, datas);
            setAdapter(goodsListAdapter);
        } else {
            goodsListAdapter.setNewData(datas);
        }
    }

    public class FirstGoodsListAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> {

        /**
         * Binds each GoodsList to item_goods_list: the image through the app's image loader, then
         * the name, shop, specification and the price formatted by API.getPriceAddRMB.
         */
        FirstGoodsListAdapter(int layoutResId, @Nullable List<GoodsList> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final GoodsList item) {
            MyApplication.imageLoader.loadImage(item.goodsImg, (ImageView) helper.getView(R.id.iv_goods_img));
            helper.setText(R.id.tv_goods_name, item.goodsName)
                    .setText(R.id.tv_shop_name, item.shopName)
                    .setText(R.id.tv_goods_size, item.goodsSpecification)
                    .setText(R.id.tv_goods_price, API.getPriceAddRMB(item.goodsPrice));

            // The listener is set again on each bind, so a recycled row opens the item it
            // currently shows. App type 2 passes the extra argument 3, and other types use the
            // two-argument form.
            helper.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (API.getAppType(mContext) == 2) {
                        GoodsDetailsActivity.actionActivity(mContext, 3, item.id);
                    } else {
                        GoodsDetailsActivity.actionActivity(mContext, item.id);
                    }
                }
            });
        }
    }

    /**
     * Optional; while it is null, replies are not reported.
     */
    protected OnCallbackListener onCallbackListener;

    public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

}
