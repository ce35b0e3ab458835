/*
 * Static helpers for the app's network and display code. They pick a role code from the package
 * name and the stored doctor-login flag, and build request maps that carry an "encrypt" entry.
 * They also read login state from preferences and turn counts, prices, stock, distances,
 * timestamps and unread numbers into display text.
 */
package cn.melvirio.medicine.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.library.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class APIUtils extends JsonUtils {

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("medicine", Context.MODE_PRIVATE);
	}

	/**
	 * Maps the running package to a numeric role: business gives 1 and salesman gives 3. Customer
	 * gives 4 when the doctor-login flag is set and 2 otherwise. Any other package gives 0.
	 */
	public static int getAppType(Context context) {
		String packageName = context.getPackageName();
		return TextUtils.equals(packageName, "cn.melvirio.medicine.business") ? 1
				: TextUtils.equals(packageName, "cn.melvirio.medicine.customer") ? (isLoginDoctor(context) ? 4 : 2)
						: TextUtils.equals(packageName, "cn.melvirio.medicine.salesman") ? 3 : 0;
	}

	/**
	 * Makes the same package test as getAppType but returns string codes ("0", "1", "3" or "2",
	 * "-1"), reading from the application object instead of a caller's context.
	 */
	public static String getClassType() {
		String packageName = MyApplication.app.getPackageName();
		return TextUtils.equals(packageName, "cn.melvirio.medicine.business") ? "0"
				: TextUtils.equals(packageName, "cn.melvirio.medicine.customer")
						? (isLoginDoctor(MyApplication.app) ? "3" : "2")
						: TextUtils.equals(packageName, "cn.melvirio.medicine.salesman") ? "1" : "-1";
	}

	public static Map<String, String> getParams() {
		return getParams(null, MyApplication.AESVALUE);
	}

	/**
	 * A null value returns an empty map, even when key is set. Otherwise value is passed through
	 * AESUtils.encode under "encrypt" and, when key is given, also stored unencoded under key. The
	 * new HashMap is mutable, so callers add more entries to it.
	 */
	public static Map<String, String> getParams(String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		if (value != null) {
			params.put("encrypt", AESUtils.encode(value));// 先加密
			if (key != null) {// 传的参数不为空，覆盖
				params.put(key, value);
			}
		}
		return params;
	}

	/** 普通用户的信息 */
	public static boolean isLogin() {
		return (Boolean) SpUtils.getData(AfApplication.appContext, "is_login", false);
	}

	public static String getUserId() {
		return (String) SpUtils.getData(AfApplication.appContext, "user_id", "");
	}

	public static boolean isLoginDoctor(Context context) {
		return (Boolean) SpUtils.getData(context, "doctor_login", false);
	}

	/**
	 * Values up to and including 1000 are shown as they are. Above 10000000 the number is divided
	 * by 10000000 with suffix "kw", otherwise by 1000 with suffix "k". For example, 2500 gives
	 * get1Point(2.5) + "k".
	 */
	public static String getFormatCount(int num) {
		return num > 1000 ? (num > 10000000 ? (AtyUtils.get1Point(num * 1.0 / 10000000) + "kw")
				: (AtyUtils.get1Point(num * 1.0 / 1000) + "k")) : ("" + num);
	}

	/**
	 * 98 shows "98", while 99 and anything larger show "99+".
	 */
	public static String formatShoppingCarCount(int count) {
		if (count < 99) {
			return String.valueOf(count);
		} else {
			return "99+";
		}
	}

	public static SpannableStringBuilder getPriceAddRMB(String price) {
		return getPriceAddRMB(null, price, null);
	}

	public static SpannableStringBuilder getAfterIntroPriceAddRMB(String price, String afterIntro) {
		return getPriceAddRMB(null, price, afterIntro);
	}

	public static SpannableStringBuilder getBeforeIntroPriceAddRMB(String beforeIntro, String price) {
		return getPriceAddRMB(beforeIntro, price, null);
	}

	/**
	 * Null parts become empty strings and a null price becomes "0". The "会员可见" price is shown
	 * without the currency sign. Any other price gets "¥ " appended first, and setProportion(0.7f)
	 * is called right after it.
	 */
	public static SpannableStringBuilder getPriceAddRMB(String beforeIntro, String price, String afterIntro) {
		beforeIntro = beforeIntro == null ? "" : beforeIntro;
		price = price == null ? "0" : price;
		afterIntro = afterIntro == null ? "" : afterIntro;
		if (price.equals("会员可见")) {
			return SpannableStringUtils.getBuilder(beforeIntro).append("会员可见").append(afterIntro).create();

		} else {
			return SpannableStringUtils.getBuilder(beforeIntro).append("¥ ").setProportion(0.7f).append(price)
					.append(afterIntro).create();
		}
	}

	/** 获取商品的库存 */
	public static SpannableStringBuilder getGoodsStock(String goodsStock) {
		SpannableStringBuilder builder = null;

		if (TextUtils.isEmpty(goodsStock)) {
			builder = SpannableStringUtils.getBuilder("0").create();
		} else {
			// Rounds half up to a whole number, so "12.5" gives 13 and "999.5" gives 1000, which
			// shows as "充足". intValue keeps only the low 32 bits of larger values. Text that is
			// not a number falls back to 0.
			try {
				int stock = new BigDecimal(goodsStock).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				builder = getGoodsStock(stock);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				builder = getGoodsStock(0);
			}

		}

		return builder;
	}

	public static SpannableStringBuilder getGoodsStock(int goodsStock) {
		if (goodsStock >= 1000) {
			return SpannableStringUtils.getBuilder("充足").create();
		} else {
			return SpannableStringUtils.getBuilder(String.valueOf(goodsStock)).create();
		}
	}

	public static String getFormatDistance(double distance) {
		return distance + "km";
	}

	public static String getTimeStampToDateString(String timesamp, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// timesamp is epoch milliseconds, and Long.valueOf throws NumberFormatException for null
		// or non-numeric text. The date is formatted in the default time zone.
		long lcc = Long.valueOf(timesamp);
		return sdf.format(new Date(lcc));

	}

	public static void setUnreadLabel(TextView label, int unreadCount) {
		if (label == null) {
			return;
		}

		// Resets the label to the first dot and INVISIBLE, which keeps its layout space, so zero
		// or negative counts stay hidden. Counts 1–9 show on the first dot, 10–99 switch to the
		// second dot, and above 99 show "99+".
		label.setText(null);
		label.setBackgroundResource(R.drawable.big_unread_dot1);
		label.setVisibility(View.INVISIBLE);
		if (unreadCount > 0) {
			String unreadText = String.valueOf(unreadCount);
			if (unreadCount > 9) {
				label.setBackgroundResource(R.drawable.big_unread_dot2);
				unreadText = "99+";
				if (unreadCount <= 99) {
					unreadText = String.valueOf(unreadCount);
				}
			}
			label.setText(unreadText);
			label.setVisibility(View.VISIBLE);
		}
	}
}
