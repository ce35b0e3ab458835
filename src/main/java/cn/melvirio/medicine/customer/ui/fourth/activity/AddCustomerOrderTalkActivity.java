/*
 * Lets the user rate a finished consultation or registration order with one to five stars,
 * required text, optional photos and an anonymity flag. The intent's type picks both the id
 * parameter name and the endpoint used on submit. All five star icons share the activity's
 * onClick, which rebuilds the star row and the count on every tap. The photo grid and
 * onActivityResult agree on request code 1, so picked photos flow back into the grid. After a
 * successful post the activity broadcasts an order event on the bus, returns RESULT_OK and
 * finishes.
 */
package cn.melvirio.medicine.customer.ui.fourth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.event.CustomerOrderEvent;
import cn.melvirio.medicine.net.API;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class AddCustomerOrderTalkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Any value other than 1 is submitted as a registration evaluation, but only 1 and 2 post a
     * bus event on success.
     */
    private int type;// 1问诊 2挂号
    /**
     * Starts at 5, so submitting without touching the stars sends a five-star rating; onClick
     * later rewrites it to a value from 1 to 5.
     */
    private int star = 5;
    private String orderId;
    private String doctorId;
    private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;
    private EditText et_content;
    private PhotoPickerGridView mPhotoPickerGridView;
    private CheckBox cb_anonymous;
    private TextView tv_confirm;

    @Override
    public void initIntent(Intent intent) {
        // Falls back to 1 when the extra is missing, so the screen then behaves as a consultation
        // evaluation.
        type = intent.getIntExtra("type", 1);
        orderId = intent.getStringExtra("orderId");
        doctorId = intent.getStringExtra("doctorId");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("立即评价")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_customer_order_talk);
    }

    @Override
    public void initView() {
        super.initView();
        iv_star1 = (ImageView) findViewById(R.id.iv_star1);
        iv_star2 = (ImageView) findViewById(R.id.iv_star2);
        iv_star3 = (ImageView) findViewById(R.id.iv_star3);
        iv_star4 = (ImageView) findViewById(R.id.iv_star4);
        iv_star5 = (ImageView) findViewById(R.id.iv_star5);
        et_content = (EditText) findViewById(R.id.et_content);
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        cb_anonymous = (CheckBox) findViewById(R.id.cb_anonymous);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        // The request code returned here must match the case in onActivityResult, or picked photos
        // are never added to the grid.
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {
            @Override
            public void loadImage(String url, ImageView iv) {
                AfApplication.imageLoader.loadImage(url, iv);
            }

            @Override
            public int getRequestCode() {
                return 1;
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap that FastClickUtil reports as a rapid repeat is ignored, so one burst of
                // taps sends at most one submit.
                if (!FastClickUtil.isFastClick()) {
                    addCustomerOrderTalk();
                }
            }
        });

        iv_star1.setOnClickListener(this);
        iv_star2.setOnClickListener(this);
        iv_star3.setOnClickListener(this);
        iv_star4.setOnClickListener(this);
        iv_star5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing every star first lets a lower rating undo a higher one: after tapping star 5
        // and then star 3, all five reset and only cases 3, 2 and 1 run, leaving star at 3.
        star = 0;
        iv_star5.setImageResource(R.drawable.add_star_normal);
        iv_star4.setImageResource(R.drawable.add_star_normal);
        iv_star3.setImageResource(R.drawable.add_star_normal);
        iv_star2.setImageResource(R.drawable.add_star_normal);
        iv_star1.setImageResource(R.drawable.add_star_normal);
        // Falls through: the clicked star and every lower star get selected
        switch (v.getId()) {
            case R.id.iv_star5:
                star++;
                iv_star5.setImageResource(R.drawable.add_star_selected);
            case R.id.iv_star4:
                star++;
                iv_star4.setImageResource(R.drawable.add_star_selected);
            case R.id.iv_star3:
                star++;
                iv_star3.setImageResource(R.drawable.add_star_selected);
            case R.id.iv_star2:
                star++;
                iv_star2.setImageResource(R.drawable.add_star_selected);
            case R.id.iv_star1:
                star++;
                iv_star1.setImageResource(R.drawable.add_star_selected);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results are ignored, and only request code 1 feeds the grid.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    mPhotoPickerGridView.addData(data);
                    break;
            }
        }
    }

    @Override
    public void initData() {

    }

    private void addCustomerOrderTalk() {
        // The text is required; an empty field shows its own hint as the toast and nothing is
        // sent.
        if (AtyUtils.isTextEmpty(et_content)) {
            AtyUtils.showShort(mActivity, et_content.getHint(), false);
            return;
        }
        ArrayList<String> photos = mPhotoPickerGridView.getPhotoPaths();
        Map<String, String> params;
        String url;
        // The order id goes out as wenzhenId for type 1 and as registrationId otherwise, each to
        // its own endpoint.
        if (type == 1) {// 问诊
            params = API.getParams("wenzhenId", orderId);
            url = API.evalWenzhen;
        } else {// 挂号
            params = API.getParams("registrationId", orderId);
            url = API.evalRegistration;
        }
        params.put("patientId", API.getUserId());
        params.put("evCount", star + "");
        params.put("doctorId", doctorId);
        params.put("evInfo", AtyUtils.getText(et_content));
        // "1" marks the evaluation as anonymous and "0" as named.
        params.put("evHide", cb_anonymous.isChecked() ? "1" : "0");
        PostRequest<String> request;
        // Paths whose files no longer exist are dropped silently, so an upload can go out with
        // fewer images than were picked, or with none.
        if (photos != null && photos.size() > 0) {
            List<File> imgs = new ArrayList<File>();
            for (int i = 0; i < photos.size(); i++) {
                File file = new File(photos.get(i));
                if (file.exists()) {
                    imgs.add(file);
                }
            }
            request = ZmOkGo.upload(url, params, "img", imgs);
        } else {
            request = ZmOkGo.request(url, params);
        }
        // If the request could not be built, nothing is sent and no message is shown.
        if (request != null) {
            request.tag(getRequestTag()).execute(new OkGoSuccessListener(this, "立即评价", "正在提交评价信息...", 3, "提交评价信息失败，请稍后再试！") {

                @Override
                public void onSuccessResponse(String response) {
                    // Type 1 posts event code 3 and type 2 posts code 6, each carrying orderId so
                    // listeners can tell which order changed.
                    if (type == 1) {
                        BusProvider.getInstance().post(new CustomerOrderEvent(3, orderId));
                    } else if (type == 2) {
                        BusProvider.getInstance().post(new CustomerOrderEvent(6, orderId));
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
}
