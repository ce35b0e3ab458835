/*
 * Shows the current user's invite screen: a QR image, the invite code, an HTML block and a share
 * action in the title bar. initData asks the UserInfoPresenter for the user info and for app info
 * item 4. The results come back through setUserInfo and setWebContent. setUserInfo stores the user
 * and the share fields that the share menu and the invite-code tap read, so both do nothing until
 * a non-null user has arrived. Which share URL and which invite screen are used depends on
 * API.getAppType.
 */
package cn.melvirio.medicine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.bean.WebContent;
import cn.melvirio.medicine.dialog.ShareDialog;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.UserInfoPresenter;
import cn.melvirio.medicine.view.UserInfoView;
import cn.melvirio.medicine.view.WebContentView;

public class UserMakeMoneyActivity extends BaseActivity<UserInfoPresenter> implements
		UserInfoView , WebContentView , View.OnClickListener {

	private WebView mWebView;
	private ImageView iv_qr_code;
	private TextView tv_invite_code;
	private TextView tv_user_invite;

	private UserInfo user;
	/**
	 * Built on the first share tap and reused on every later tap.
	 */
	private ShareDialog shareDialog;
	private String shareTitle;
	private String shareContent;
	private String shareUrl;
	private String shareImage;


	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("我要邀请")
				.setBackImage(R.drawable.back_black)
				.setMenuText("分享")
				.setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						// Taps are ignored until setUserInfo has stored a user, which is also when
						// the share fields get filled.
						if (user != null) {
							// Only the first tap passes the share values to the dialog; later taps
							// reopen the same dialog through showDialog.
							if (shareDialog == null) {
								shareDialog = new ShareDialog(mActivity);
								shareDialog.showShareDialog(shareTitle, shareContent, shareImage, shareUrl);
							} else {
								shareDialog.showDialog();
							}
						}
					}
				}).create();
	}
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_make_money);
	}

	@Override
	public void initView() {
		super.initView();
		iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		tv_user_invite = (TextView) findViewById(R.id.tv_user_invite);
		mWebView = (WebView) findViewById(R.id.mWebView);

		tv_invite_code.setOnClickListener(this);
		tv_user_invite.setOnClickListener(this);
	}

	@Override
	public UserInfoPresenter initPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		mPresenter.getUserInfo(mActivity);
		mPresenter.getAppInfo(4);
	}

	@Override
	public void onClick(View v) {
		// isFastClick guards against rapid repeated taps; when it reports true the click is
		// dropped.
		if (!FastClickUtil.isFastClick()) {
			int id = v.getId();
			if (id == R.id.tv_user_invite) {
				// App types 1 and 2 open UserInviteActivity directly, types 3 and 4 route by path
				// through toActivity, and any other type does nothing.
				switch (API.getAppType(mActivity)) {
					case 1:
						startActivity(new Intent(mActivity, UserInviteActivity.class));
						break;
					case 2:
						startActivity(new Intent(mActivity, UserInviteActivity.class));
						break;
					case 3:
						toActivity("/salesman/activity/user/invite");
						break;
					case 4:
						toActivity("/doctor/activity/user/invite");
						break;
				}
			} else if (id == R.id.tv_invite_code) {
				if (user != null) {
					AtyUtils.copyText(mActivity, user.inviteCode);
				}
			}
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void setUserInfo(UserInfo user) {
		if (user != null) {
			this.user = user;
			// Appending "" turns a null qrcode into the text "null" instead of passing null to the
			// loader.
			AfApplication.imageLoader.loadImage(user.qrcode + "", iv_qr_code);
			tv_invite_code.setText("我的邀请码：" + user.inviteCode);
			// Type 3 shares share2, types 1, 2 and 4 share share1, and any other type leaves
			// shareUrl as it was.
			switch (API.getAppType(mActivity)) {
				case 1:
					shareTitle = "";
					shareContent = "";
					shareUrl = user.share1;
					break;
				case 2:
					shareTitle = "";
					shareContent = "";
					shareUrl = user.share1;
					break;
				case 3:
					shareTitle = "";
					shareContent = "";
					shareUrl = user.share2;
					break;
				case 4:
					shareTitle = "";
					shareContent = "";
					shareUrl = user.share1;
					break;
			}
			// These are set after the switch, so the two values hold for every app type.
			shareTitle = "给你分享一个好用的软件";
			shareContent = "示范软件工作室";
		}
	}

	@Override
	public void setWebContent(WebContent data) {
		// The AfApplication.add prefix goes before the server HTML, and the base URL is empty.
		mWebView.loadDataWithBaseURL("", AfApplication.add + data.Contents, "text/html", "UTF-8", null);
	}
}
