/*
 * Lets the user post a disease question with a category, text and optional photos. The category
 * list is loaded from the presenter the first time the category field is tapped. It is shown in a
 * StringWheelDialog, which reports the choice through onCallback. Photos come back from the picker
 * through onActivityResult with request code 1. Submit checks category and text, sends both with
 * the photo paths, and on success posts a DiseaseQaEvent on the bus and closes.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.StringWheelDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.DiseaseQaCategory;
import cn.melvirio.medicine.event.DiseaseQaEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.presenter.AddDiseaseQaPresenter;
import cn.melvirio.medicine.view.AddDiseaseQaView;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

public class AddDiseaseQaActivity extends BaseActivity<AddDiseaseQaPresenter> implements AddDiseaseQaView, View.OnClickListener, OnCallbackListener {
    private TextView tv_cancel;
    private TextView tv_confirm;
    private TextView tv_category;
    private StringWheelDialog dialogCate;
    private EditText et_content;

    private PhotoPickerGridView mPhotoPickerGridView;

    /**
     * Wheel positions index into this list, so it must keep the order the dialog's labels were
     * built from.
     */
    private List<DiseaseQaCategory> datasCate;
    /**
     * Null until a category is picked in onCallback; addDiseaseQa refuses to submit while it is
     * empty.
     */
    private String categoryId;
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_disease_qa);
    }

    @Override
    public void initView() {
        super.initView();
        AtyUtils.setPaddingTop(mActivity, findViewById(R.id.rl_top_bar));

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_category = findViewById(R.id.tv_category);
        et_content = findViewById(R.id.et_content);

        mPhotoPickerGridView = findViewById(R.id.mPhotoPickerGridView);
        mPhotoPickerGridView.setDefaultAddRes(R.drawable.add_disease_qa);
        // getRequestCode returns 1, which is the only request code onActivityResult passes to the
        // grid.
        mPhotoPickerGridView.setImageLoader(new PhotoPickerGridView.DefaultPhotoPickerImageLoader() {
            @Override
            public void loadImage(String path, ImageView iv) {
                AfApplication.imageLoader.loadImage(path, iv);
            }

            @Override
            public int getRequestCode() {
                return 1;
            }
        });

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_category.setOnClickListener(this);
    }

    @Override
    public AddDiseaseQaPresenter initPresenter() {
        return new AddDiseaseQaPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or results without data are ignored, so the grid keeps its previous
        // photos.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                mPhotoPickerGridView.addData(data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped before any branch runs, which also prevents sending two
        // submits.
        if (FastClickUtil.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.tv_cancel) {
            onBackPressed();
        } else if (id == R.id.tv_confirm) {
            addDiseaseQa();
        } else if (id == R.id.tv_category) {
            // The dialog exists only after the first fetch succeeds; later taps reuse it without
            // fetching the categories again.
            if (dialogCate == null) {
                mPresenter.getDiseaseQaCategory();
            } else {
                dialogCate.showDialog();
            }
        }
    }

    @Override
    public void setDiseaseQaCategory(List<DiseaseQaCategory> datas) {
        this.datasCate = datas;
        // A null response becomes an empty list, so the dialog opens with no entries instead of
        // failing.
        if (datasCate == null) {
            datasCate = new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < datasCate.size(); i++) {
            list.add(datasCate.get(i).name);
        }
        // onCallback acts only on type 1, the same value given here.
        dialogCate = new StringWheelDialog(mActivity, this, 1);
        dialogCate.showStringWheelDialog("选择分类", list);
    }

    @Override
    public void onCallback(int type, Object... obj) {
        if (type == 1) {
            // obj[0] is the chosen position and obj[1] its label; the id is taken from datasCate
            // at that position.
            categoryId = datasCate.get((int) obj[0]).id;
            tv_category.setText((String) obj[1]);
        }
    }

    private void addDiseaseQa() {
        if (TextUtils.isEmpty(categoryId)) {
            AtyUtils.showShort(mActivity, "请选择分类", false);
        } else if (AtyUtils.isTextEmpty(et_content)) {
            AtyUtils.showShort(mActivity, et_content.getHint(), false);
        } else {
            mPresenter.addDiseaseQa(categoryId, AtyUtils.getText(et_content), mPhotoPickerGridView.getPhotoPaths());
        }
    }

    @Override
    public void addDiseaseQaSuccess() {
        // Event code 0 is posted before finishing so that other screens on the bus can react to
        // the new entry.
        BusProvider.getInstance().post(new DiseaseQaEvent(0));
        finish();
    }

}
