/*
 * Binds each cart goods entry to a row showing selection state, image, name, shop, spec, price and
 * count, plus a nested list of the goods' activity entries. The adapter registers itself as its
 * own child-click listener, so taps on the select, plus and minus icons arrive in
 * onItemChildClick. Taps on the count text and on activity rows are wired directly inside convert.
 * No handler changes the data itself: each action is forwarded to the ShoppingCartGoodsListener
 * set through setShoppingCartGoodsListener, together with the goods, the requested count, the
 * tapped view and the row and activity positions.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.bean.GoodsActiveList;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.dialog.InputCountDialog;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.utils.ShoppingCartGoodsListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShoppingCartGoodsAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

	/**
	 * Receives selection and count-change requests; onItemChildClick skips them while this is
	 * null.
	 */
	private ShoppingCartGoodsListener mGoodsListener;

	/**
	 * A layoutResId of 0 falls back to the default cart item layout, and the adapter then listens
	 * to its own child clicks.
	 */
	public ShoppingCartGoodsAdapter(int layoutResId, @Nullable List<GoodsList> data) {
		super(layoutResId == 0 ? R.layout.item_shopping_cart_goods : layoutResId, data);
		setOnItemChildClickListener(this);
	}

	public void setShoppingCartGoodsListener(ShoppingCartGoodsListener listener) {
		this.mGoodsListener = listener;
	}

	@Override
	protected void convert(BaseViewHolder helper, GoodsList item) {
		// Row position captured at bind time and later passed to the listener when a count is
		// typed in the dialog; the activity-row click instead reads the position again when
		// tapped.
		final int position = helper.getLayoutPosition();
		// The bottom divider is visible on every row except the last: with five items, rows 0 to 3
		// show it and row 4 hides it.
		helper.setGone(R.id.line_bottom, helper.getLayoutPosition() != mData.size() - 1);
		helper.setImageResource(R.id.iv_select, item.isSelected ? R.drawable.cart_selected : R.drawable.cart_normal);
		// String concatenation hands loadImage a String whatever the field's type.
		AfApplication.imageLoader.loadImage("" + item.goodsImg, (ImageView) helper.getView(R.id.iv_goods_image));
		final TextView tv_goods_count = (TextView) helper.getView(R.id.tv_goods_count);
		helper.setText(R.id.tv_goods_name, item.goodsName);
		helper.setText(R.id.tv_shop_name, item.shopName);
		helper.setText(R.id.tv_goods_spec, "规格：" + item.goodsSpecification);
		helper.setText(R.id.tv_goods_price, API.getPriceAddRMB(item.goodsPrice));
		tv_goods_count.setText(String.valueOf(item.goodsCount));

		RecyclerView rv_coupon_intro = ((RecyclerView) helper.getView(R.id.rv_coupon_intro));
		// A fresh layout manager, and a fresh nested adapter when there are activities, are set on
		// each bind, so the nested list is rebuilt for every bound goods; with no activities the
		// list is only hidden.
		rv_coupon_intro.setLayoutManager(new LinearLayoutManager(mContext));
		if (item.acList != null && item.acList.size() > 0) {
			BaseQuickAdapter<GoodsActiveList, BaseViewHolder> intro_adapter = new BaseQuickAdapter<GoodsActiveList, BaseViewHolder>(R.layout.item_shopping_car_coupon_intro1, item.acList) {
				@Override
				protected void convert(BaseViewHolder introHelper, final GoodsActiveList introList) {
					final TextView tv_coupon_intro = (TextView) introHelper.getView(R.id.tv_coupon_intro);
					tv_coupon_intro.setText(introList.info);
					// The icon depends on the goods' activeType, not on the activity entry: for
					// "3" no activity row gets a left icon, otherwise each shows the selected or
					// normal cart icon according to its isCheck being "1".
					String activeType = item.activeType;
					if ("3".equals(activeType)) {
						tv_coupon_intro.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					} else {
						tv_coupon_intro.setCompoundDrawablesWithIntrinsicBounds(introList.isCheck.equals("1") ?
								R.drawable.cart_selected : R.drawable.cart_normal, 0, 0, 0);
					}
					tv_coupon_intro.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Unlike the other listener calls, which pass -1, this one passes the
							// activity row's position as the last argument, together with the
							// unchanged goods count.
							mGoodsListener.updateGoodsCount(item, item.goodsCount, tv_goods_count, helper.getLayoutPosition(), introHelper.getLayoutPosition());
						}
					});
				}
			};

			rv_coupon_intro.setAdapter(intro_adapter);
			rv_coupon_intro.setVisibility(View.VISIBLE);
		} else {
			rv_coupon_intro.setVisibility(View.GONE);
		}

		// These three clicks reach onItemChildClick through the listener registered in the
		// constructor.
		helper.addOnClickListener(R.id.iv_select);
		helper.addOnClickListener(R.id.iv_cart_jia);
		helper.addOnClickListener(R.id.iv_cart_jian);
		tv_goods_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClickUtil.isFastClick()) {
					// The dialog opens with the count currently shown in the text view, the goods'
					// step unit and its maximum.
					new InputCountDialog(mContext, new OnCallbackListener() {
						@Override
						public void onCallback(int type, Object... obj) {
							// The dialog's first callback argument is the chosen count as an
							// Integer, unboxed here; it goes to the listener with the count view,
							// the bound position and -1 for no activity row.
							int count = (int) obj[0];
							mGoodsListener.updateGoodsCount(item, count, v, position, -1);
						}
					}).showInputCountDialog(Integer.parseInt(AtyUtils.getText(tv_goods_count)), item.getGoodsCountUnit0(), item.getMax());
				}
			}
		});
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		// Maps the tapped child view to a listener call; taps that FastClickUtil reports as fast,
		// and taps before a listener is set, are dropped.
		if (!FastClickUtil.isFastClick()) {
			if (mGoodsListener != null) {
				GoodsList goods = mData.get(position);
				int id = view.getId();
				if (id == R.id.iv_select) {
					mGoodsListener.onGoodsSelected(goods, position);
				} else if (id == R.id.iv_cart_jia) {
					// Plus adds one step: count 6 with unit 2 requests 8.
					mGoodsListener.updateGoodsCount(goods, goods.goodsCount + goods.getGoodsCountUnit0(), view, position, -1);
				} else if (id == R.id.iv_cart_jian) {
					// Minus fires only while the count is above one unit: count 6 with unit 2
					// requests 4, but at count 2 the tap does nothing, so this button never asks
					// for less than one unit.
					if (goods.goodsCount > goods.getGoodsCountUnit0()) {
						mGoodsListener.updateGoodsCount(goods, goods.goodsCount - goods.getGoodsCountUnit0(), view, position, -1);
					}
				}
			}
		}
	}

}
