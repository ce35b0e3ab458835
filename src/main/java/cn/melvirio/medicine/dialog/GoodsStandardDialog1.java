/*
 * Shows a bottom dialog for one goods item: its cover, name, specification, stock, price and a
 * quantity picker. A caller passes a type code and a GoodsList to showGoodsStandardDialog, which
 * refills the views through setData only when the item changes, then shows the dialog. Pressing
 * confirm hands the type and the picked quantity, as a string, to the inherited callback listener,
 * and the close icon dismisses.
 */
package cn.melvirio.medicine.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.widget.CountSelectView;

import com.alibaba.fastjson.JSON;

public class GoodsStandardDialog1 extends BaseDialog {
	private GoodsList dataBean;
	private ImageView iv_close_dialog, iv_goods_cover;
	private TextView tv_goods_standard, tv_goods_size, tv_integral,tv_goods_price, tv_standard_confirm;
	/**
	 * Caller-supplied code, stored on each show and passed back unchanged as the first callback
	 * argument.
	 */
	private int type;
	private CountSelectView mCountView;

	public GoodsStandardDialog1(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_goods_standard1, null);
		iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		iv_goods_cover = (ImageView) view.findViewById(R.id.iv_goods_cover);
		tv_goods_standard = (TextView) view.findViewById(R.id.tv_goods_standard);
		tv_goods_size = (TextView) view.findViewById(R.id.tv_goods_size);
		tv_integral = (TextView) view.findViewById(R.id.tv_integral);
		tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
		mCountView = (CountSelectView) view.findViewById(R.id.mCountView);
		tv_standard_confirm = (TextView) view.findViewById(R.id.tv_standard_confirm);

		iv_close_dialog.setOnClickListener(this);
		tv_standard_confirm.setOnClickListener(this);

		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Confirm does not dismiss the dialog; closing it is left to the listener or the close
		// icon.
		if (v.getId() == R.id.tv_standard_confirm) {
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(type, mCountView.getCountValue() + "");
			}
		}
		if (v.getId() == R.id.iv_close_dialog) {
			dismissDialog();
		}
	}

	public void showGoodsStandardDialog(int type, GoodsList dataBean) {
		// A null bean is ignored entirely, so the dialog is not shown and the stored type is not
		// changed.
		if (dataBean != null) {
			this.type = type;
			// Views are refilled only for a first item or one with a different id
			// (TextUtils.equals also counts two null ids as equal), so reopening for the same
			// goods keeps the quantity the user last picked.
			if (this.dataBean == null) {
				this.dataBean = dataBean;
				setData();
			} else if (!TextUtils.equals(this.dataBean.id, dataBean.id)) {
				this.dataBean = dataBean;
				setData();
			}
			// Logs the whole bean as JSON under the tag 规格 on every show, even when the views were
			// not refilled.
			AtyUtils.i("规格", JSON.toJSONString(dataBean));
			showDialog();
		}
	}

	@SuppressLint("SetTextI18n")
	private void setData() {
		MyApplication.imageLoader.loadImage(dataBean.goodsImg + "", iv_goods_cover);
		tv_goods_standard.setText(dataBean.goodsName);
		tv_goods_size.setText("规格：" + dataBean.goodsSpecification);
		tv_integral.setText("库存：" + API.getGoodsStock(dataBean.goodsStock));
		tv_goods_price.setText(API.getPriceAddRMB(dataBean.goodsPrice));
		// Both the shown count and the temp count start from getGoodsCountUnit0, which overwrites
		// any earlier choice for the previous item.
		mCountView.setCountValue(dataBean.getGoodsCountUnit0());
		mCountView.setTempCount(dataBean.getGoodsCountUnit0());
	}
}
