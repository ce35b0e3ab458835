/*
 * Shows the user's points balance and links to the points record list and the points shop. The
 * balance comes from UserInfoPresenter: onResume asks it for fresh user info each time the screen
 * comes to the foreground, and the presenter delivers the result to setUserInfo. The record list
 * opens inside BaseContainerActivity, which is given the fragment's canonical class name and a
 * title.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.fragment.IntegralRecordListFragment;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.UserInfoPresenter;
import cn.melvirio.medicine.view.UserInfoView;

/**
 * 我的积分
 */
public class UserIntegralActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView, View.OnClickListener {

    /**
     * Written only by setUserInfo.
     */
    private TextView tv_integral;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("我的积分")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_integral);
    }

    @Override
    public void initView() {
        super.initView();
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        findViewById(R.id.tv_integral_record).setOnClickListener(this);
        findViewById(R.id.tv_integral_shop).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored before either screen is opened.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        // library module ids are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.tv_integral_record) {
            BaseContainerActivity.startContainerActivity(this, IntegralRecordListFragment.class.getCanonicalName(), "积分记录");
        } else if (id == R.id.tv_integral_shop) {
            startActivity(new Intent(mActivity, IntegralShopActivity.class));
        }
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
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initData means points changed while the user was on the
        // record or shop screens show up on return.
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo user) {
        // A null user leaves the last shown balance in place.
        if (user != null) {
            tv_integral.setText("" + user.getUserIntegral());
        }
    }

}
