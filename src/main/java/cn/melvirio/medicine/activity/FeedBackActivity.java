/*
 * Collects feedback: a type chosen in a wheel dialog, a phone or email, text content and optional
 * photos from PhotoPickerGridView. The type list loads on demand. The first tap on the type field
 * asks FeedBackPresenter for it, setFeedBackType builds and shows the dialog, and later taps reuse
 * that dialog. The dialog reports the choice through onCallback with type 1. Picked photos come
 * back through onActivityResult with request code 1, and a successful submit returns RESULT_OK.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.StringWheelDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.FeedBackType;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.FeedBackPresenter;
import cn.melvirio.medicine.view.FeedBackView;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements FeedBackView, View.OnClickListener, OnCallbackListener {

    private TextView tv_feed_back_type;
    private EditText et_phone_email;
    private EditText et_content;
    private PhotoPickerGridView mPhotoPickerGridView;
    private TextView tv_feed_back;

    private StringWheelDialog dialogType;
    private List<FeedBackType> datasType;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("意见反馈")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_feed_back);
    }

    @Override
    public void initView() {
        super.initView();
        tv_feed_back_type = (TextView) findViewById(R.id.tv_feed_back_type);
        et_phone_email = (EditText) findViewById(R.id.et_phone_email);
        et_content = (EditText) findViewById(R.id.et_content);
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        tv_feed_back = (TextView) findViewById(R.id.tv_feed_back);

        tv_feed_back_type.setOnClickListener(this);
        tv_feed_back.setOnClickListener(this);

        // The request code 1 returned below must match the case in onActivityResult, or picked
        // photos never reach the grid.
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {
            @Override
            public void loadImage(String path, ImageView iv) {
                MyApplication.imageLoader.loadImage(path, iv);
            }

            @Override
            public int getRequestCode() {
                return 1;
            }
        });
    }

    @Override
    public FeedBackPresenter initPresenter() {
        return new FeedBackPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_feed_back_type) {// 反馈类型
            // A null dialog means the types were never loaded, so the first tap starts the request
            // and the dialog appears in setFeedBackType.
            if (dialogType == null) {
                mPresenter.getFeedBackType();
            } else {
                dialogType.showDialog();
            }
        } else if (id == R.id.tv_feed_back) {// 提交反馈
            addFeedBack();
        }
    }

    @Override
    public void setFeedBackType(List<FeedBackType> datas) {
        // Kept so onCallback can map the chosen index back to an entry; a null result becomes an
        // empty list and an empty dialog.
        datasType = datas;
        if (datasType == null) {
            datasType = new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < datasType.size(); i++) {
            list.add(datasType.get(i).name);
        }
        // The 1 passed here comes back as the type argument of onCallback, which is how this
        // selection is recognized there.
        dialogType = new StringWheelDialog(mActivity, this, 1);
        dialogType.showStringWheelDialog("选择反馈类型", list);
    }

    /**
     * Empty until a type is chosen; addFeedBack will not submit while it is empty.
     */
    private String feedType = "";

    @Override
    public void onCallback(int type, Object... obj) {
        if (type == 1) {
            // obj[0] is the selected index into datasType and obj[1] the displayed text; choosing
            // the third entry gives index 2 and stores datasType.get(2).name.
            feedType = datasType.get((int) obj[0]).name;
            tv_feed_back_type.setText((String) obj[1]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    mPhotoPickerGridView.addData(data);
                    break;
            }
        }
    }

    /**
     * 提交反馈
     */
    private void addFeedBack() {
        // Fields are checked in the order type, contact, content, stopping at the first one
        // missing; photos are optional and sent as whatever paths the grid holds.
        if (TextUtils.isEmpty(feedType)) {
            AtyUtils.showShort(mActivity, "请选择反馈类型", false);
        } else if (AtyUtils.isTextEmpty(et_phone_email)) {
            AtyUtils.showShort(mActivity, "请输入手机或邮箱", false);
        } else if (AtyUtils.isTextEmpty(et_content)) {
            AtyUtils.showShort(mActivity, "请输入反馈内容", false);
        } else {
            mPresenter.feedBack(feedType, AtyUtils.getText(et_phone_email), AtyUtils.getText(et_content),
                    mPhotoPickerGridView.getPhotoPaths());
        }
    }

    @Override
    public void feedBackSuccess() {
        // The empty intent only signals success to the caller.
        setResult(RESULT_OK, new Intent());
        finish();
    }

}
