/*
 * Shows how many users the current user has invited and the points earned from them, above a
 * UserInviteFragment placed in rl_fragment. The totals come from UserInfoPresenter, which is asked
 * again in onResume each time the screen comes to the foreground and delivers them to setUserInfo.
 */
package cn.melvirio.medicine.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.UserInfo;
import cn.melvirio.medicine.fragment.UserInviteFragment;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.UserInfoPresenter;
import cn.melvirio.medicine.view.UserInfoView;

/**
 * 我的邀请
 */
public class UserInviteActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView {

    private TextView tv_invite_count, tv_invite_score;

    private UserInviteFragment fragment;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("我的邀请")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_invite);
    }

    @Override
    public void initView() {
        super.initView();
        tv_invite_count = (TextView) findViewById(R.id.tv_invite_count);
        tv_invite_score = (TextView) findViewById(R.id.tv_invite_score);
        // On this screen the ll_user_info block gets the light gray background and line_bottom is
        // hidden.
        findViewById(R.id.ll_user_info).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
        findViewById(R.id.line_bottom).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Creates a new fragment and replaces whatever rl_fragment holds each time initData runs.
        fragment = new UserInviteFragment();
        mFragmentManager.beginTransaction()
                .replace(R.id.rl_fragment, fragment)
                .commit();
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
        mPresenter.getUserInfo(mActivity);
    }

    @Override
    public void setUserInfo(UserInfo user) {
        if (user != null) {
            // Both totals go through API.getFormatCount before display. A null user leaves the
            // previous text unchanged.
            tv_invite_count.setText(API.getFormatCount(user.totalInviteUser));
            tv_invite_score.setText(API.getFormatCount(user.totalInvitePoint));
        }
    }

}
