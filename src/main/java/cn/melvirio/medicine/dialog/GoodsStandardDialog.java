/*
 * Bottom dialog for choosing a quantity of an integral goods item. showGoodsStandardDialog stores
 * the type, refills the image, price, name and points only when the goods id changes, logs the
 * item as JSON and shows the dialog. Confirm passes the type and the CountSelectView value as a
 * string to the callback without closing the dialog. The close icon dismisses it.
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
import cn.melvirio.medicine.bean.IntegralGoodsDetails;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.widget.CountSelectView;

import com.alibaba.fastjson.JSON;

public class GoodsStandardDialog extends BaseDialog {

	private TextView tv_standard_confirm;
	private ImageView iv_close_dialog;
	private ImageView iv_goods_cover;
	private TextView tv_goods_standard;
	private TextView tv_goods_price;
	private TextView tv_integral;
	/**
	 * The goods shown last. It is compared by id, so reopening the dialog for the same item leaves
	 * the views as they were.
	 */
	private IntegralGoodsDetails dataBean;
	/**
	 * Returned as the callback's first argument on confirm.
	 */
	private int type;
	private CountSelectView mCountView;

	public GoodsStandardDialog(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_goods_standard, null);
		iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		iv_goods_cover = (ImageView) view.findViewById(R.id.iv_goods_cover);
		tv_goods_standard = (TextView) view.findViewById(R.id.tv_goods_standard);
		tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
		tv_integral = (TextView) view.findViewById(R.id.tv_integral);
		mCountView = (CountSelectView) view.findViewById(R.id.mCountView);
		tv_standard_confirm = (TextView) view.findViewById(R.id.tv_standard_confirm);
		iv_close_dialog.setOnClickListener(this);
		tv_standard_confirm.setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_standard_confirm) {
			if (onCallbackListener != null) {
				// The quantity is turned into text by string concatenation, so 3 becomes "3".
				onCallbackListener.onCallback(type, "" + mCountView.getCountValue());
			}
		}
		if (v.getId() == R.id.iv_close_dialog) {
			dismissDialog();
		}
	}

	public void showGoodsStandardDialog(int type, IntegralGoodsDetails dataBean) {
		// A null dataBean is ignored: the dialog does not open and type is not updated.
		if (dataBean != null) {
			this.type = type;
			if (this.dataBean == null) {
				this.dataBean = dataBean;
				setData();
			} else {
				// TextUtils.equals treats two null ids as equal, so an item with a null id that
				// follows another with a null id is not redrawn.
				if (!TextUtils.equals(this.dataBean.id, dataBean.id)) {
					this.dataBean = dataBean;
					setData();
				}
			}
			AtyUtils.i("规格", JSON.toJSONString(dataBean));
			showDialog();
		}
	}

	@SuppressLint("SetTextI18n")
	private void setData() {
		// Concatenating with an empty string turns a null mainImage into the text "null" instead
		// of passing null.
		MyApplication.imageLoader.loadImage("" + dataBean.mainImage, iv_goods_cover);
		tv_goods_price.setText(API.getPriceAddRMB(dataBean.goodsPrice));
		tv_goods_standard.setText(dataBean.goodsName);
		// Points are shown with the 积分 suffix, so 200 becomes 200积分.
		tv_integral.setText(dataBean.goodsPoint + "积分");
	}

}
