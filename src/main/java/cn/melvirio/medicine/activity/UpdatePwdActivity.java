/*
 * Collects the current password and the new password twice, checks them, and hands the change to
 * UpdatePwdPresenter, which reports back through updatePwdSuccess. initPresenter creates the
 * presenter and onAttachView binds it to this view, so the presenter exists before any tap reaches
 * updatePwd. On success the new password is returned to the caller as the "pwd" extra with
 * RESULT_OK, and the screen closes.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.UpdatePwdPresenter;
import cn.melvirio.medicine.view.UpdatePwdView;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity<UpdatePwdPresenter> implements UpdatePwdView {

	/**
	 * Current password. et_login_pwd1 and et_login_pwd2 hold the new password and its repeat.
	 */
	private EditText et_login_pwd;
	private EditText et_login_pwd1;
	private EditText et_login_pwd2;
	private TextView tv_login_confirm;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("修改密码")
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_update_pwd);
	}

	@Override
	public void initView() {
		super.initView();
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		et_login_pwd1 = (EditText) findViewById(R.id.et_login_pwd1);
		et_login_pwd2 = (EditText) findViewById(R.id.et_login_pwd2);
		tv_login_confirm = (TextView) findViewById(R.id.tv_login_confirm);
		// Taps that FastClickUtil reports as too quick are dropped.
		tv_login_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastClickUtil.isFastClick()) {
					updatePwd();
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public UpdatePwdPresenter initPresenter() {
		return new UpdatePwdPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	/**
	 * An empty field is reported by showing that field's own hint text as the prompt. The
	 * presenter receives the current and new passwords only when all three fields are filled and
	 * the two new entries are equal.
	 */
	private void updatePwd() {
		if (AtyUtils.isTextEmpty(et_login_pwd)) {
			AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_login_pwd1)) {
			AtyUtils.showShort(mActivity, et_login_pwd1.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_login_pwd2)) {
			AtyUtils.showShort(mActivity, et_login_pwd2.getHint(), false);
		} else if (!TextUtils.equals(AtyUtils.getText(et_login_pwd1), AtyUtils.getText(et_login_pwd2))) {
			AtyUtils.showShort(mActivity, "两次输入的密码不一致", true);
		} else {
			mPresenter.updatePwd(AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_pwd1));
		}
	}

	@Override
	public void updatePwdSuccess(String pwd) {
		setResult(RESULT_OK, new Intent().putExtra("pwd", pwd));
		finish();
	}

}
