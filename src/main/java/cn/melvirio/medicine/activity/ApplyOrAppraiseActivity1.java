/*
 * Shows one ordered item and lets the user either request a return (type 1) or write an appraisal
 * (type 2), each with at least one photo. The item comes in as a serialized GoodsList and fills
 * the header in initData; type decides which inputs initView reveals. Photos picked through
 * PhotoPickerGridView come back under request code 1. submit then selects one of four endpoints
 * from appType and type and uploads the form fields with the files. On success it posts an
 * OrderEvent and closes.
 */
package cn.melvirio.medicine.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.event.OrderEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.widget.CountSelectView;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

public class ApplyOrAppraiseActivity1 extends BaseActivity implements View.OnClickListener {

    private int type; // 1 申请退货  2 评价
    private String orderId;
    /**
     * Must be non-null: initData always dereferences it, and initView reads goodsCount for type 1.
     */
    private GoodsList item;
    private ImageView iv_goods_img;
    private TextView tv_goods_name;
    private TextView tv_shop_name;
    private TextView tv_group_name;
    private TextView tv_goods_size;
    private TextView tv_goods_count;
    private TextView tv_goods_price;
    private TextView tv_intro;
    private RadioGroup rg_appraise_level;
    private CountSelectView mCountSelectView;
    private EditText et_content;
    private CheckBox cb_anonymous_appraise;
    private PhotoPickerGridView mPhotoPickerGridView;
    private TextView tv_submit;

    /**
     * Sent as evCount, and stays "1" until the rating group reports a change.
     */
    private String appraiseType = "1";

    public static void activeStart(Context mContext, int type, String orderId, GoodsList item) {
        mContext.startActivity(new Intent(mContext, ApplyOrAppraiseActivity1.class)
                .putExtra("orderId", orderId)
                .putExtra("type", type)
                .putExtra("item", item));
    }

    @Override
    public void initIntent(Intent intent) {
        super.initIntent(intent);
        type = intent.getIntExtra("type", 0);
        orderId = intent.getStringExtra("orderId");
        item = (GoodsList) intent.getSerializableExtra("item");
        appType = API.getAppType(mActivity);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle(type == 1 ? "申请退货" : "立即评价")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_apply_or_appraise1);
    }

    @Override
    public void initView() {
        super.initView();
        iv_goods_img = (ImageView) findViewById(R.id.iv_goods_img);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_goods_size = (TextView) findViewById(R.id.tv_goods_size);
        tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        rg_appraise_level = (RadioGroup) findViewById(R.id.rg_appraise_level);
        mCountSelectView = (CountSelectView) findViewById(R.id.mCountSelectView);
        et_content = (EditText) findViewById(R.id.et_content);
        cb_anonymous_appraise = (CheckBox) findViewById(R.id.cb_anonymous_appraise);
        mPhotoPickerGridView = (PhotoPickerGridView) findViewById(R.id.mPhotoPickerGridView);
        // The request code returned here must match case 1 in onActivityResult, or picked images
        // never reach the grid.
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {
            @Override
            public void loadImage(String imageUrl, ImageView imageView) {
                MyApplication.imageLoader.loadImage(imageUrl, imageView);
            }

            @Override
            public int getRequestCode() {
                return 1;
            }
        });
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        // Type 1 shows a count selector capped at the item's goodsCount; type 2 shows the rating
        // group and anonymous box; other values show neither.
        if (type == 1) {
            tv_intro.setText("退货数量");
            mCountSelectView.setVisibility(View.VISIBLE);
            mCountSelectView.setMaxCountValue(item.goodsCount);
        }
        if (type == 2) {
            tv_intro.setText("评价类型");
            rg_appraise_level.setVisibility(View.VISIBLE);
            cb_anonymous_appraise.setVisibility(View.VISIBLE);
            et_content.setHint("请输入评价内容");
        }

        // Maps the three button ids to "1", "2" and "3"; a checked id matching none of them keeps
        // the previous value.
        rg_appraise_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_btn1) {
                    appraiseType = "1";
                } else if (checkedId == R.id.rb_btn2) {
                    appraiseType = "2";
                } else if (checkedId == R.id.rb_btn3) {
                    appraiseType = "3";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // 提交
            submit();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        // Concatenating with "" turns a null goodsImg into the string "null" rather than passing
        // null to the loader.
        MyApplication.imageLoader.loadImage(item.goodsImg + "", iv_goods_img); // 商品图片
        tv_goods_name.setText(item.goodsName);
        tv_shop_name.setText(item.shopName);
        tv_group_name.setText(item.shopGroupName);
        tv_goods_size.setText("规格：" + item.goodsSpecification);
        tv_goods_price.setText(API.getPriceAddRMB(item.goodsPrice));
        tv_goods_count.setText("x" + item.goodsCount);
    }

    // *********************上传图片处理***************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK result with data is handled, and only request code 1 forwards it to the
        // photo grid.
        if (resultCode == RESULT_OK && intent != null) {
            switch (requestCode) {
                case 1://选择图片
                    mPhotoPickerGridView.addData(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Value 2 selects the His endpoints and sends item.id; any other value selects the b endpoints
     * and sends item.itemId.
     */
    private int appType;

    // 申请退货或提交评价
    public void submit() {
        // The content must be non-empty, at least one photo path must exist, and at least one path
        // must name an existing file. Example: three picked paths, one since deleted, upload two
        // files; if all are missing, the "未选择图片" toast shows and nothing is sent.
        if (AtyUtils.isTextEmpty(et_content)) {
            AtyUtils.showShort(mActivity, type == 2 ? "请输入评价内容" : "请输入退货原因", false);
        } else {
            ArrayList<String> paths = mPhotoPickerGridView.getPhotoPaths();
            if (paths != null && paths.size() > 0) {
                List<File> files = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    File file = new File(paths.get(i));
                    if (file.exists()) {
                        files.add(file);
                    }
                }
                if (files.isEmpty()) {
                    AtyUtils.showShort(mActivity, "未选择图片", false);
                    return;
                }
                // Shown only after all checks pass, so a rejected form never displays the loading
                // indicator.
                showLoading("正在提交，请稍后...");
                String url;
                Map<String, String> maps;
                if (appType == 2) {
                    if (type == 1) {
                        url = API.addHisOrdertuih;
                        maps = API.getParams("id", orderId);
                        maps.put("userId", API.getUserId());
                        maps.put("itemId", item.id);
                        // The selector's current value is sent as text as the return quantity.
                        maps.put("thsl", mCountSelectView.getCountValue() + ""); // 退货数量
                        maps.put("refundInfo", AtyUtils.getText(et_content));// 退货原因
                    } else {
                        url = API.addMedicineEvaluate;
                        maps = API.getParams("itemId", item.id);
                        maps.put("userId", API.getUserId());
                        maps.put("evInfo", AtyUtils.getText(et_content));// 评价内容
                        maps.put("evCount", appraiseType); // 评价类型
                        maps.put("evHide", cb_anonymous_appraise.isChecked() ? "1" : "0");// 是否匿名
                    }
                } else {
                    if (type == 1) {
                        url = API.addbOrdertuih;
                        maps = API.getParams("id", orderId);
                        maps.put("userId", API.getUserId());
                        maps.put("itemId", item.itemId);
                        maps.put("thsl", mCountSelectView.getCountValue() + ""); // 退货数量
                        maps.put("refundInfo", AtyUtils.getText(et_content));// 退货原因
                    } else {
                        url = API.addGoodsPinj;
                        maps = API.getParams("itemId", item.itemId);
                        maps.put("userId", API.getUserId());
                        maps.put("evInfo", AtyUtils.getText(et_content));// 评价内容
                        maps.put("evCount", appraiseType); // 评价类型
                        maps.put("evHide", cb_anonymous_appraise.isChecked() ? "1" : "0");// 是否匿名
                    }
                }
                // Returns attach the files as "refundImg", appraisals as "evFile".
                String key = type == 1 ? "refundImg" : "evFile";
                ZmOkGo.upload(url, maps, key, files).tag(getRequestTag()).execute(new OkGoSuccessListener(this, "B端申请退货", "正在提交...", 3, "提交失败，请稍后再试！") {
                    @Override
                    public void onSuccessResponse(String s) {
                        // Posts OrderEvent 2 after a return and 3 after an appraisal, then closes
                        // the screen.
                        BusProvider.getInstance().post(new OrderEvent(type == 1 ? 2 : 3));
                        finish();
                    }
                });
            } else {
                AtyUtils.showShort(mActivity, "未选择图片", false);
            }
        }
    }
}
