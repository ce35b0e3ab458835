/*
 * Shows one review. The GoodsList passed in the intent fills the goods image and name at once,
 * then a request by its evId fetches the review text, date, score and images. The views come from
 * the review list item layout, reused as this page's content. The request carries the page's
 * request tag, and only the first returned record is shown.
 */
package cn.melvirio.medicine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.utils.MyDateUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.ApplyDetails;
import cn.melvirio.medicine.bean.GoodsList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The review of one ordered goods (GoodsList.evId), shown in the review item layout: goods image
 * and name, review text, date with score, and the review images.
 */
public class AppraiseDetailsActivity extends BaseActivity {

    private GoodsList item;

    private ImageView iv_user_img;
    private TextView tv_phone_number;
    private TextView tv_appraise_content;
    private TextView tv_appraise_date;
    private NineGridView gv_all_appraise_picture_list;

    /**
     * Launch point; the item travels as a Serializable extra under "item" and is read back in
     * initIntent.
     */
    public static void actionStart(Context context, GoodsList item) {
        context.startActivity(new Intent(context, AppraiseDetailsActivity.class).putExtra("item", item));
    }

    @Override
    public void initIntent(Intent intent) {
        // Later steps read item without a null check, so the extra must be present.
        item = (GoodsList) intent.getSerializableExtra("item");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return getDefaultTitleBar("评价详情");
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.item_goods_appraise_list);
    }

    @Override
    public void initView() {
        super.initView();
        iv_user_img = findViewById(R.id.iv_user_img);
        tv_phone_number = findViewById(R.id.tv_phone_number);
        tv_appraise_content = findViewById(R.id.tv_appraise_content);
        tv_appraise_date = findViewById(R.id.tv_appraise_date);
        gv_all_appraise_picture_list = findViewById(R.id.gv_all_appraise_picture_list);

        // iv_user_img gets the goods image and tv_phone_number the goods name; the empty-string
        // prefix turns goodsImg into a String, and a null value into the text null.
        AfApplication.imageLoader.loadImage("" + item.goodsImg, iv_user_img);
        tv_phone_number.setText(item.goodsName);
    }

    @Override
    public void initData() {
        // Asks for the review by the goods' evId; the tag ties the request to this page.
        ZmOkGo.request(API.hisMedicineEvaluateInfo, API.getParams("id", item.evId))
                .tag(getRequestTag())
                .execute(new OkGoDatasListener<ApplyDetails>(this, "评价详情", ApplyDetails.class) {

                    @Override
                    public void onDatasResponse(List<ApplyDetails> datas) {
                        // A null or empty list leaves the review views as the layout set them.
                        if (datas != null && datas.size() > 0) {
                            setApplyDetails(datas.get(0));
                        }
                    }
                });
    }

    private void setApplyDetails(final ApplyDetails data) {
        tv_appraise_content.setText(data.evInfo);
        // The date text, two spaces, then the score label and evCount.
        tv_appraise_date.setText(MyDateUtils.getTimestampString(data.createDate) + "  评分：" + data.evCount);
        // The grid is made visible only when images exist; otherwise its visibility stays as the
        // layout set it.
        if (data.evImgs != null && data.evImgs.size() > 0) {
            gv_all_appraise_picture_list.setVisibility(View.VISIBLE);
            gv_all_appraise_picture_list.setAdapter(new NineGridViewAdapter(mActivity, data.getImageInfo()) {
                @Override
                protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                    // Opens the image viewer at the tapped index; the images are copied into an
                    // ArrayList because putStringArrayListExtra takes that type.
                    startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
                            .putExtra("page", index)
                            .putStringArrayListExtra("images", new ArrayList<>(data.evImgs)));
                }
            });
        }
    }
}
