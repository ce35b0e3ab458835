/*
 * Binds each disease Q&A post: avatar with a default fallback, name, optional text, praise and
 * comment counts, an optional image grid and delete controls. Taps on praise, comment and delete
 * are registered as child clicks for whoever listens on the adapter. Image taps open the big-image
 * viewer directly.
 */
package cn.melvirio.medicine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.bean.DiseaseQaList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiseaseQaListAdapter extends BaseQuickAdapter<DiseaseQaList, BaseViewHolder> {

    /**
     * When true, the delete divider and button are shown on every row.
     */
    private boolean isUser;

    public DiseaseQaListAdapter(int layoutResId, @Nullable List<DiseaseQaList> data, boolean isUser) {
        // Passing 0 as layoutResId selects item_disease_qa_list.
        super(layoutResId == 0 ? R.layout.item_disease_qa_list : layoutResId, data);
        this.isUser = isUser;
    }

    @Override
    protected void convert(BaseViewHolder helper, DiseaseQaList item) {

        AfApplication.imageLoader.loadImage(item.userImage+"",
                (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);

        helper.setText(R.id.tv_user_name, item.userName);

        // setGone shows the view when its flag is true, so empty or null content hides the text.
        helper.setGone(R.id.tv_content, !TextUtils.isEmpty(item.content));
        helper.setText(R.id.tv_content, item.content);

        TextView tv_praise_count = helper.getView(R.id.tv_praise_count);
        // A thumbFlag of "1" picks the selected praise icon; any other value, null included, gets
        // the normal one.
        tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(item.thumbFlag, "1") ?
                        R.drawable.qa_praise_selected : R.drawable.qa_praise_normal, 0, 0, 0);
        // Both counts go through API.getFormatCount before being wrapped in their labels.
        helper.setText(R.id.tv_praise_count, "点赞(" + API.getFormatCount(item.thumbCount) + ")");
        helper.setText(R.id.tv_talk_count, "评论(" + API.getFormatCount(item.talkCount) + ")");

        NineGridView gv_image = helper.getView(R.id.gv_image);
        // Both branches set visibility, so a recycled row never keeps a previous item's grid.
        if (item.imgList != null && item.imgList.size() > 0) {
            NineGridViewAdapter nineGridViewAdapter = new NineGridViewAdapter(mContext, item.getImageInfo()) {
                @Override
                protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                    mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
                            .putExtra("page", index)
                            .putStringArrayListExtra("images", (ArrayList<String>) item.imgList));
                }
            };
            gv_image.setAdapter(nineGridViewAdapter);
            gv_image.setVisibility(View.VISIBLE);
        } else {
            gv_image.setVisibility(View.GONE);
        }

        helper.setGone(R.id.line_delete, isUser);
        helper.setGone(R.id.tv_delete, isUser);

        // Registering these ids sends their taps, with the row position, to the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.tv_praise_count);
        helper.addOnClickListener(R.id.tv_talk_count);
        helper.addOnClickListener(R.id.tv_delete);
    }
}
