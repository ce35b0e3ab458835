/*
 * Shows a bottom-sheet shopping cart built from a JSON array of shops. It lets the user change
 * item quantities, clear the cart or go on to ordering. showMedicineShopCartDialog parses the
 * JSON, then setMedicineShopCart fills the list from the first shop and sets the empty or priced
 * state. Quantity taps call a server request, and on success that request updates the stored
 * count, the row and the totals. The clear and order buttons confirm through another dialog or
 * check minimum order amounts first, then report to onCallbackListener and close.
 */
package cn.melvirio.medicine.customer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.adapter.MedicineShopCartAdapter;
import cn.melvirio.medicine.customer.bean.MedicineShopCart;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 购物车弹窗
 * 
 */
public class MedicineShopCartDialog extends BaseDialog implements BaseQuickAdapter.OnItemChildClickListener {

	private TextView tv_save_price;
	private TextView tv_cart_clear;
	private RecyclerView rv_goods;
	private ImageView iv_shop_cart;
	private TextView tv_cart_count;
	private TextView tv_empty;
	private LinearLayout ll_price;
	private TextView tv_price;
	private TextView tv_add_order;

	private MedicineShopCartAdapter adapter;
	/**
	 * This holds every parsed shop. Only the goods at index 0 are listed, counted and edited,
	 * while the totals and the minimum-order check go through all shops.
	 */
	private List<MedicineShopCart> datasCart;

	/**
	 * A null list becomes an empty one, so later size checks never meet null. The adapter is
	 * created on the first call and given new data on later calls.
	 */
	private void setMedicineShopCart(List<MedicineShopCart> datas) {
		datasCart = datas;
		if (datasCart == null) {
			datasCart = new ArrayList<>();
		}
		if (adapter == null) {
			adapter = new MedicineShopCartAdapter(0, firstShopGoods());
			adapter.setOnItemChildClickListener(this);
			rv_goods.setAdapter(adapter);
		} else {
			adapter.setNewData(firstShopGoods());
		}
		// The empty state depends on the shop count, not the goods count, so one shop with no
		// goods still shows the price row.
		if (datasCart.size() == 0) {
			iv_shop_cart.setImageResource(R.drawable.shop_cart_normal);
			tv_empty.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.GONE);
		} else {
			iv_shop_cart.setImageResource(R.drawable.shop_cart_selected);
			tv_empty.setVisibility(View.GONE);
			ll_price.setVisibility(View.VISIBLE);
			updatePrice();
		}
	}

	/** The first shop's goods, the only ones the sheet lists; empty when there are none. */
	private List<MedicineShopCart.MedicineShopCartGoods> firstShopGoods() {
		return datasCart == null || datasCart.isEmpty() || datasCart.get(0).cartList == null
				? new ArrayList<MedicineShopCart.MedicineShopCartGoods>() : datasCart.get(0).cartList;
	}

	public MedicineShopCartDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_medicine_shop_cart, null);
		tv_save_price = (TextView) view.findViewById(R.id.tv_save_price);
		tv_cart_clear = (TextView) view.findViewById(R.id.tv_cart_clear);
		rv_goods = (RecyclerView) view.findViewById(R.id.rv_goods);
		rv_goods.setLayoutManager(new LinearLayoutManager(context));
		((SimpleItemAnimator) rv_goods.getItemAnimator()).setSupportsChangeAnimations(false); //禁用change动画
		iv_shop_cart = (ImageView) view.findViewById(R.id.iv_shop_cart);
		tv_cart_count = (TextView) view.findViewById(R.id.tv_cart_count);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_add_order = (TextView) view.findViewById(R.id.tv_add_order);
		tv_cart_clear.setOnClickListener(this);
		iv_shop_cart.setOnClickListener(this);
		tv_add_order.setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	/** 显示购物车信息 */
	public void showMedicineShopCartDialog(String json) {
		// A null or empty string parses as "[]", which shows the empty state and does not fail.
		List<MedicineShopCart> datas = JSON.parseArray(TextUtils.isEmpty(json) ? "[]" : json, MedicineShopCart.class);
		setMedicineShopCart(datas);
		showDialog();
	}

	/** 更新购物车价格 */
	private void updatePrice() {
		// Both totals use the same sum, so the saved amount here is 0. For example, goods at
		// 12.5×2 and 3×1 give 28 for both, and the difference is 0.
		tv_save_price.setText("已减" + AtyUtils.get2Point(getGoodsPrice(2) - getGoodsPrice(1)) + "元");
		tv_price.setText("¥ " + AtyUtils.get2Point(getGoodsPrice(1)));
		// The badge counts rows, not quantity. Two rows with counts 3 and 1 show 2.
		CustomerMainActivity.setUnreadCount(tv_cart_count, firstShopGoods().size());
	}

	/** 计算购物车商品总金额 */
	private double getGoodsPrice(int type) {
		double price = 0d;
		if (datasCart != null && datasCart.size() > 0) {
			for (int i = 0; i < datasCart.size(); i++) {
				MedicineShopCart data = datasCart.get(i);
				if (data.cartList != null && data.cartList.size() > 0) {
					for (int j = 0; j < data.cartList.size(); j++) {
						MedicineShopCart.MedicineShopCartGoods goods = data.cartList.get(j);
						switch (type) {
						case 1:
						case 2: // no discounted price comes with the cart, so nothing is taken off
							price += (goods.getGoodsPrice() * goods.getGoodsCount());
							break;
						}
					}
				}
			}
		}
		return price;
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
		if (!FastClickUtil.isFastClick()) {
			// The position indexes the first shop's cartList, which is the list the adapter was
			// given.
			MedicineShopCart shop = datasCart.get(0);
			MedicineShopCart.MedicineShopCartGoods item = shop.cartList.get(position);
			switch (v.getId()) {
			case R.id.iv_cart_jian:
				// Minus only acts while the count is above 1, so this button never takes an item
				// below 1. Plus has no upper limit.
				if (item.getGoodsCount() > 1) {
					updateCartCount(item.id, item.getGoodsCount() - 1, position);
				}
				break;
			case R.id.iv_cart_jia:
				updateCartCount(item.id, item.getGoodsCount() + 1, position);
				break;
			}
		}
	}

	private void updateCartCount(String id, final int count, final int position) {
		// The dialog's context must implement IBaseView. The request is tagged with it and its
		// listener reports through it.
		final IBaseView mView = (IBaseView) context;
		// The server is keyed by the row's hmrId and the new absolute count, not by a change
		// amount.
		Map<String, String> params = API.getParams("id", datasCart.get(0).cartList.get(position).hmrId);
		params.put("userId", API.getUserId());
		params.put("count", count + "");
		ZmOkGo.request(API.addHisGoodsCart, params)
		.tag(mView.getRequestTag())
		.execute(new OkGoSuccessListener(mView, "修改购物车数量") {
			@Override
			public void onSuccessResponse(String response) {
				// The local model changes only after the server accepts, so a failed request
				// leaves the count and the totals as they were.
				datasCart.get(0).cartList.get(position).count = "" + count;
				adapter.notifyItemChanged(position);
				updatePrice();
			}

			@Override
			public void onError(Response<String> error) {
				super.onError(error);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// While the cart is null or empty or the first shop has no goods, every button does
		// nothing, including the cart icon.
		if (firstShopGoods().isEmpty()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_cart_clear:
			new DefaultHintDialog(context).showHintDialog2("确定清空购物车？", new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					// This joins the first shop's ids with commas and then drops the trailing
					// comma, so ids a and b give "a,b," and then "a,b".
					String ids = "";
					for (int i = 0; i < datasCart.get(0).cartList.size(); i++) {
						ids += datasCart.get(0).cartList.get(i).id + ",";
					}
					ids = ids.substring(0, ids.length() - 1);
					clearCart(ids);
				}
			});
			break;
		case R.id.iv_shop_cart:
			dismissDialog();
			break;
		case R.id.tv_add_order:
			// If any shop is below its delivery minimum, a toast shows that minimum and the method
			// returns, with no callback and the cart left open.
			for (int i = 0; i < datasCart.size(); i++) {
				MedicineShopCart data = datasCart.get(i);
				if (data.getGoodsPrice() < data.getTransOrderFee()) {
					AtyUtils.showShort(context, "满" + data.transOrderFee + "元起送", false);
					return;
				}
			}
			if (onCallbackListener != null) {
				// Code 1 passes the whole shop list, not just the first shop.
				onCallbackListener.onCallback(1, datasCart);
			}
			dismissDialog();
			break;
		}
	}

	private void clearCart(String ids) {
		final IBaseView mView = (IBaseView) context;
		Map<String, String> params = API.getParams("id", ids);
		ZmOkGo.request(API.removeHisCart, params)
		.tag(mView.getRequestTag())
		.execute(new OkGoSuccessListener(mView, "清空购物车", "正在清空购物车...", 3, "清空购物车失败，请稍后再试！") {

			@Override
			public void onSuccessResponse(String response) {
				// A successful clear only closes the cart. The local list is not emptied, so the
				// next show reflects whatever JSON the caller passes.
				dismissDialog();
			}
		});
	}

}
