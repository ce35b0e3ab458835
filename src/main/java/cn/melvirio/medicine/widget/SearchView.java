/*
 * Search bar with a left image, an editable keyword field, an optional message badge and an
 * optional confirm button. The scan, message and confirm views start hidden, and setMessageIcon
 * and setConfirmText are what reveal the latter two. onClick decides what a tap does from string
 * tags on iv_left_img and tv_confirm, which setLeftImg and setConfirmText set. A tap then either
 * navigates through the host BaseActivity or reports to onCallbackListener.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditTextDeleteWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.activity.MainActivity;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.base.BaseContainerActivity;
import cn.melvirio.medicine.fragment.UserMessageFragment;
import cn.melvirio.medicine.library.R;

public class SearchView extends LinearLayout implements View.OnClickListener {
    // 返回图标
    private ImageView iv_left_img;
    // 搜索背景图
    private LinearLayout ll_search_bg;
    // 搜索内容
    private EditText et_search_key;
    // 删除图标
    private ImageView iv_delete;
    // 消息
    private DigitalCornerView mMessage;
    // 扫描
    private DigitalCornerView mScan;
    // 确认按钮
    private TextView tv_confirm;
    private Context mContext;
    public SearchView(Context context) {
        this(context,null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.layout_search_view, this);
        iv_left_img = (ImageView) view.findViewById(R.id.iv_left_img);
        // The default tag "back" makes a tap on the left image close the top activity, and
        // setLeftImg can change that tag.
        iv_left_img.setTag("back");
        ll_search_bg = (LinearLayout) view.findViewById(R.id.ll_search_bg);
        et_search_key = (EditText) view.findViewById(R.id.et_search_key);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        et_search_key.addTextChangedListener(new EditTextDeleteWatcher(et_search_key, iv_delete));
        mScan = (DigitalCornerView) view.findViewById(R.id.mScan);
        mScan.setVisibility(GONE);
        mMessage = (DigitalCornerView) view.findViewById(R.id.mMessage);
        mMessage.setVisibility(GONE);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        // mScan gets no click listener below, so it never reacts to taps through this view.
        tv_confirm.setVisibility(GONE);

        // One listener serves all four views, and onClick tells them apart by view id.
        iv_left_img.setOnClickListener(this);
        et_search_key.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    public OnCallbackListener onCallbackListener;
    public void setOnCallBackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

    @Override
    public void onClick(View v) {
        // Every tap passes through FastClickUtil first, so rapid repeats do nothing.
        if (!FastClickUtil.isFastClick()) {
            if (v.getId() == R.id.et_search_key) {
                // Tapping the field opens search history only when the left image carries the tag
                // "first_left_img"; with any other tag this branch does nothing.
                if (iv_left_img.getTag().equals("first_left_img")) {
                    ((BaseActivity) mContext).toActivity("/business/activity/searchHistory");
                }
            } else if (v.getId() == R.id.iv_left_img) {
                // Finishes whatever activity AtyManager reports as last, but only while the tag is
                // "back" and only when that activity is not a MainActivity.
                if (iv_left_img.getTag().equals("back") && !(AtyManager.getInstance().getLastActivity() instanceof MainActivity)) {
                    AtyManager.getInstance().finishActivity(AtyManager.getInstance().getLastActivity());
                }
            } else if (v.getId() == R.id.mMessage) {
                BaseActivity mActivity = (BaseActivity) mContext;
                // Logged-in users get UserMessageFragment in a container activity with isBack set
                // to true, and everyone else is sent to login.
                if (mActivity.isLogin()) {
                    // 我的消息
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isBack", true);
                    BaseContainerActivity.startContainerActivity(mActivity, UserMessageFragment.class.getCanonicalName(), bundle);
                } else {
                    mActivity.toLoginActivity();
                }
            } else if (v.getId() == R.id.tv_confirm) {
                // The tag from setConfirmText picks the action: "callback" reports -1,
                // "searchResult" opens the search result screen with the keyword and type 4, and
                // "searchStock" reports -2 with the text.
                if (tv_confirm.getTag().equals("callback")) {
                    // Without a listener the tap is simply ignored.
                    if (onCallbackListener != null) {
                        onCallbackListener.onCallback(-1);
                    }
                } else if (tv_confirm.getTag().equals("searchResult")) {
                    // Both keyword actions stop with a short toast when the field is empty, so
                    // neither navigation nor a callback happens.
                    if (AtyUtils.isTextEmpty(et_search_key)) {
                        AtyUtils.showShort(mContext, "请输入搜索关键词", false);
                    } else {
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("keyword", et_search_key.getText().toString());
                        bundle4.putInt("type", 4);
                        ((BaseActivity) mContext).toActivityAddBundle("/business/activity/searchResult", bundle4);
                    }
                } else if (tv_confirm.getTag().equals("searchStock")) {
                    if (AtyUtils.isTextEmpty(et_search_key)) {
                        AtyUtils.showShort(mContext, "请输入搜索关键词", false);
                    } else {
                        if (onCallbackListener != null) {
                            onCallbackListener.onCallback(-2, AtyUtils.getText(et_search_key));
                        }
                    }
                }
            }
        }
    }

    public void setmessageCount(int count) {
        if (mMessage != null) {
            mMessage.setCount(count);
        }
    }

    public void setLeftImg(@DrawableRes int resId) {
        // Resets the tag to "back", which restores the closing behaviour of a tap on the left
        // image.
        setLeftImg(resId, "back");
    }

    public void setLeftImg(@DrawableRes int resId, String tag) {
        iv_left_img.setTag(tag);
        iv_left_img.setImageResource(resId);
    }

    /**
     * Changes only the picture, so the tag and the tap behaviour stay as they were.
     */
    public void setLeftImg(String url) {
        MyApplication.imageLoader.loadImage(url, iv_left_img);
    }


    public void setSearchBackgroundDrawable(@DrawableRes int resId) {
        ll_search_bg.setBackground(ContextCompat.getDrawable(mContext, resId));
    }

    public void setConfirmText(String searchConfirmText, String tag) {
        // A null text leaves the button hidden and its tag unchanged.
        if (searchConfirmText != null) {
            tv_confirm.setTag(tag);
            tv_confirm.setText(searchConfirmText);
            tv_confirm.setVisibility(VISIBLE);
        }
    }

    public EditText getEtSearchKtyView() {
        return et_search_key;
    }

    /**
     * The shorter overloads fill in a null intro, which is shown as "消息", and colour resource 0
     * where no colour is given.
     */
    public void setMessageIcon(@DrawableRes int resDrawable) {
        setMessageIcon(resDrawable, null);
    }

    public void setMessageIcon(@DrawableRes int resDrawable, String messageIntro) {
        setMessageIcon(resDrawable, messageIntro, 0);
    }

    public void setMessageIcon(@DrawableRes int resDrawable, @ColorRes int resColor) {
        setMessageIcon(resDrawable, null, resColor);
    }

    public void setMessageIcon(@DrawableRes int resDrawable, String messageIntro, @ColorRes int resColor) {
        // Of all the methods here, this is the only one that makes the message view visible.
        mMessage.setVisibility(VISIBLE);
        mMessage.setDigitalCornerImg(resDrawable);
        mMessage.setDigitalCornerIntroTextColorRes(resColor);
        if (messageIntro == null) {
            mMessage.setDigitalCornerIntro("消息");
        } else {
            mMessage.setDigitalCornerIntro(messageIntro);
        }
    }

    /**
     * Leaves visibility alone, so it does not show a hidden message view; isWhite chooses 255 or 0
     * as the second colour argument.
     */
    public void setMessageColor(@DrawableRes int resDrawable, String messageIntro, int messageIntroColor, boolean isWhite) {
        mMessage.setDigitalCornerImg(resDrawable);
        mMessage.setDigitalCornerIntroTextColorValue(messageIntroColor, isWhite ? 255 : 0);
        if (messageIntro == null) {
            mMessage.setDigitalCornerIntro("消息");
        } else {
            mMessage.setDigitalCornerIntro(messageIntro);
        }
    }
}
