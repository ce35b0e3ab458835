/*
 * User profile whose getters parse the string amounts into numbers. saveUserInfo writes thirteen
 * fields to preferences through SpUtils. It then passes hxusername, id, avatar and nickname to
 * MyApplication.userProvider and sets an alias on the application. The alias step needs a Context
 * that is an Activity. Any other Context makes the cast fail, which is caught and only logged.
 */
package cn.melvirio.medicine.bean;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.medicine.app.MyApplication;

import java.io.Serializable;

public class UserInfo implements Serializable {

	public String token;//token
	public String id;// id
	public String phone;// 移动电话
	public String createDate;// 注册时间
	public String age;// 年龄
	public String nickName;// 昵称
	public String sex;// 性别（1为男2为女）
	public String userImage;// 头像链接
	public String userCoupon;// 用户优惠券数量
	public String userPoint;// 用户积分
	public String qrcode;// 个人二维码连接


	public String jianj;// 个人简介
	public String shanch;// 擅长疾病类型
	public String health;// 支持地区
	public String trueName;// 真实姓名
	public String card;// 身份证号
	public String kaihh;// 开户行
	public String kaihr;// 真实姓名  原：开户人
	public String kaihzh;// 银行账号  原：开户账号

	public String totalFee;//「账户明细（账户总金额）」
	public String nowFee;//「可用余额」
	public String guahFee;//「排队中的挂号费」
	public String wenzFee;//「排队中待处理的问诊费」


	public int totalInvitePoint;//邀请好友使用积分总积分
	public int totalInviteUser;// 邀请人数
	public String inviteCode;//邀请码
	public String inviteUserName;//被邀请人的昵称
	public String inviteUserPhone;//被邀请人的手机号

	public String totalSignDay;//用户签到总天数
	public String signContinueDay;//用户连续签到天数


	public String enterpriseName;// 当前医院名称
	public String hospitalName;// 当前医院名称
	public String keshiName;// 当前科室名称

	// 邀请好友分享
	public String share1;//邀请用户领取积分文案
	public String share2;//分享APP给好友文案

	public String bcUserType;// 用户身份
	public String hxusername;// 环信用户名
	public String hxpassword;// 环信密码

	public String img1;// 认证身份证照片:身份证正面
	public String img2;// 认证身份证照片:身份证反面

	/**
	 * Parses nowFee, giving 0 for null or non-numeric text.
	 */
	public double getUserBalance() {
		double price = 0;
		try {
			price = Double.parseDouble(nowFee);
		} catch (Exception e) {}
		return price;
	}

	/**
	 * Parses userPoint as an int. A decimal such as "10.5" fails to parse and yields 0.
	 */
	public int getUserIntegral() {
		int count = 0;
		try {
			count = Integer.parseInt(userPoint);
		} catch (Exception e) {}
		return count;
	}

	/**
	 * Same parse-or-zero rule, applied to userCoupon.
	 */
	public int getUserCouponCount() {
		int count = 0;
		try {
			count = Integer.parseInt(userCoupon);
		} catch (Exception e) {}
		return count;
	}

	public void saveUserInfo(Context context) {
		// A null or empty value is replaced by "", so putData receives a non-null String for each
		// of the thirteen keys.
		SpUtils.putData(context, "user_token", TextUtils.isEmpty(token) ? "" : token);
		SpUtils.putData(context, "user_id", TextUtils.isEmpty(id) ? "" : id);
		SpUtils.putData(context, "user_phone", TextUtils.isEmpty(phone) ? "" : phone);
		SpUtils.putData(context, "user_avatar", TextUtils.isEmpty(userImage) ? "" : userImage);
		SpUtils.putData(context, "user_nick_name", TextUtils.isEmpty(nickName) ? "" : nickName);
		SpUtils.putData(context, "user_id_card", TextUtils.isEmpty(card) ? "" : card);
		SpUtils.putData(context, "bank_name", TextUtils.isEmpty(kaihh) ? "" : kaihh);
		SpUtils.putData(context, "bank_num", TextUtils.isEmpty(kaihzh) ? "" : kaihzh);
		SpUtils.putData(context, "bank_user_name", TextUtils.isEmpty(kaihr) ? "" : kaihr);
		SpUtils.putData(context, "user_enterpriseName", TextUtils.isEmpty(enterpriseName) ? "" : enterpriseName);
		SpUtils.putData(context, "hxusername", TextUtils.isEmpty(hxusername) ? "" : hxusername);
		SpUtils.putData(context, "hxpassword", TextUtils.isEmpty(hxpassword) ? "" : hxpassword);
		SpUtils.putData(context, "bcUserType", TextUtils.isEmpty(bcUserType) ? "" : bcUserType);

		// 设置环信账号
		if (!TextUtils.isEmpty(hxusername) && MyApplication.userProvider != null) {
			MyApplication.userProvider.setUser(hxusername, id, userImage, nickName);
		}

		// The Activity cast throws ClassCastException for a non-Activity Context. The catch logs
		// it and skips setAlias, and the preferences have already been written by then.
		try {
			// 设置推送别名
			MyApplication mApplication = (MyApplication) ((Activity) context).getApplication();
			// The alias is "app_" followed by id: id 42 gives app_42, and a null id gives
			// app_null.
			mApplication.setAlias("app_" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
