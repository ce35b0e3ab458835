/*
 * Shows the user's profile tab: avatar, name, hospital and department, and wallet balance, with
 * each tappable area opening the matching screen. A UserInfoPresenter is created and attached to
 * this fragment, initData asks it for user info, and the presenter hands the result back through
 * setUserInfo, which fills the views. Otto subscriptions run initData again on some user events.
 * On one login event they close every activity and open the customer home screen.
 */
package cn.melvirio.medicine.doctor.ui.third;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.SettingActivity;
import cn.melvirio.medicine.base.BaseFragment;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.customer.CustomerMainActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.ui.third.activity.DoctorQrcodeActivity;
import cn.melvirio.medicine.doctor.ui.third.activity.DoctorWalletActivity;
import cn.melvirio.medicine.doctor.ui.third.activity.UpdateDoctorInfoActivity;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.event.UserEvent;
import cn.melvirio.medicine.presenter.UserInfoPresenter;
import cn.melvirio.medicine.view.UserInfoView;

import com.squareup.otto.Subscribe;

public class ThirdFragment2 extends BaseFragment<UserInfoPresenter> implements UserInfoView, View.OnClickListener {

	private ImageView iv_user_avatar;
	private TextView tv_user_name;
	private TextView tv_user_department;
	private TextView tv_doctor_info;
	private TextView tv_doctor_qrcode;
	private LinearLayout ll_doctor_wallet;
	private TextView tv_doctor_balance;
	private TextView tv_doctor_setting;
	
	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_third2, container, false);
	}

	@Override
	public void initView(View view) {
		iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		tv_user_department = (TextView) view.findViewById(R.id.tv_user_department);
		tv_doctor_info = (TextView) view.findViewById(R.id.tv_doctor_info);
		tv_doctor_qrcode = (TextView) view.findViewById(R.id.tv_doctor_qrcode);
		ll_doctor_wallet = (LinearLayout) view.findViewById(R.id.ll_doctor_wallet);
		tv_doctor_balance = (TextView) view.findViewById(R.id.tv_doctor_balance);
		tv_doctor_setting = (TextView) view.findViewById(R.id.tv_doctor_setting);
		
		// The balance text gets no listener of its own, so taps on the balance reach the wallet
		// screen only through the enclosing ll_doctor_wallet row.
		iv_user_avatar.setOnClickListener(this);
		tv_user_name.setOnClickListener(this);
		tv_user_department.setOnClickListener(this);
		tv_doctor_info.setOnClickListener(this);
		tv_doctor_qrcode.setOnClickListener(this);
		ll_doctor_wallet.setOnClickListener(this);
		tv_doctor_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A tap that FastClickUtil reports as too soon after the previous one is dropped, so a
		// double tap cannot open the same screen twice.
		if (FastClickUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		// These four header views fall through to one shared case, so they all open the profile
		// edit screen.
		case R.id.iv_user_avatar:
		case R.id.tv_user_name:
		case R.id.tv_user_department:
		case R.id.tv_doctor_info:
			startActivity(new Intent(mActivity, UpdateDoctorInfoActivity.class));
			break;
		case R.id.tv_doctor_qrcode:
			startActivity(new Intent(mActivity, DoctorQrcodeActivity.class));
			break;
		case R.id.ll_doctor_wallet:
			startActivity(new Intent(mActivity, DoctorWalletActivity.class));
			break;
		case R.id.tv_doctor_setting:
			startActivity(new Intent(mActivity, SettingActivity.class));
			break;
		}
	}

	@Override
	public UserInfoPresenter initPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		// Registers this fragment as the presenter's view, which is how setUserInfo receives the
		// loaded user.
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		mPresenter.getUserInfo(mActivity);
	}
	
	@SuppressLint("SetTextI18n")
	@Override
	public void setUserInfo(UserInfo user) {
		// A null user leaves whatever the views already show unchanged.
		if (user != null) {
			// Concatenating with "" turns a null userImage into the text "null", so the loader
			// never receives a null string. default_avatar is passed alongside it.
			AfApplication.imageLoader.loadImage(user.userImage + "", iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(user.trueName);
			// A null hospital or department name also prints as "null", for example
			// "null-Cardiology".
			tv_user_department.setText(user.hospitalName + "-" + user.keshiName);
			tv_doctor_balance.setText("¥ " + AtyUtils.get2Point(user.nowFee));
		}
	}

	@Subscribe
	public void updateUserEvent(UserEvent event) {
		// Event types 1 and 2 reload the header from the presenter. Any other type is ignored.
		if (event.type == 1 || event.type == 2) {
			initData();
		}
	}

	@Subscribe
	public void updateLoginEvent(LoginEvent event) {
		// Only login event type 2 tears down the stack. Other types do nothing here.
		if (event.type == 2) {
			// 结束所有界面，回到客户端首页
			AtyManager.getInstance().finishAllActivity();
			// The customer home screen starts after finishAllActivity, so it becomes the only
			// screen left in the stack.
			startActivity(new Intent(mActivity, CustomerMainActivity.class));
		}
	}

}
