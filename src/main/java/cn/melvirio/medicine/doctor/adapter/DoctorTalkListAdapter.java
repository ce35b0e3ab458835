/*
 * Binds each review record into a list row: an avatar and name or an anonymous placeholder, five
 * rating stars, the date, the text and an image grid. The base adapter calls convert once per
 * visible row. convert splits the item's pipe-separated image string into the item's own imgList
 * and builds grid entries from it through getImageInfo. A tap on a grid image opens a full-screen
 * viewer with that list and the tapped index.
 */
package cn.melvirio.medicine.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorTalkList;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DoctorTalkListAdapter extends BaseQuickAdapter<DoctorTalkList, BaseViewHolder> {

    public DoctorTalkListAdapter(int layoutResId, @Nullable List<DoctorTalkList> datas) {
        // Passing 0 as layoutResId selects the default row layout; any other id is used as given.
        super(layoutResId == 0 ? R.layout.item_doctor_talk_list : layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DoctorTalkList item) {
        // Only the exact string "1" hides the reviewer; null or any other value shows the real
        // avatar and nickname.
        if (TextUtils.equals(item.hideFlag, "1")) {
            helper.setImageResource(R.id.iv_user_avatar, R.drawable.default_avatar);
            helper.setText(R.id.tv_user_name, "匿名用户");
        } else {
            // Concatenating with "" turns a null userImage into the text "null" instead of passing
            // null to the loader.
            AfApplication.imageLoader.loadImage(item.userImage + "", (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
            helper.setText(R.id.tv_user_name, item.nickName);
        }
        // Star n is lit when evCount exceeds n-1, so evCount 3 lights stars 1 to 3 and leaves 4
        // and 5 plain; 0 or less lights none, 5 or more lights all.
        helper.setImageResource(R.id.iv_star1, item.evCount > 0 ? R.drawable.doctor_star_selected : R.drawable.doctor_star_normal);
        helper.setImageResource(R.id.iv_star2, item.evCount > 1 ? R.drawable.doctor_star_selected : R.drawable.doctor_star_normal);
        helper.setImageResource(R.id.iv_star3, item.evCount > 2 ? R.drawable.doctor_star_selected : R.drawable.doctor_star_normal);
        helper.setImageResource(R.id.iv_star4, item.evCount > 3 ? R.drawable.doctor_star_selected : R.drawable.doctor_star_normal);
        helper.setImageResource(R.id.iv_star5, item.evCount > 4 ? R.drawable.doctor_star_selected : R.drawable.doctor_star_normal);
        helper.setText(R.id.tv_add_time, item.createDate);

        // The content view is visible only when evInfo is non-empty and gone otherwise.
        helper.setGone(R.id.tv_content, !TextUtils.isEmpty(item.evInfo));
        helper.setText(R.id.tv_content, item.evInfo);
        NineGridView gv_image = (NineGridView) helper.getView(R.id.gv_image);
        if (!TextUtils.isEmpty(item.evImg)) {
            // split takes a regex, so the pipe is escaped; "a.jpg|b.jpg" yields two entries, and
            // trailing empty segments are dropped.
            String[] evimgs = item.evImg.split("\\|");
            // imgList is replaced on every bind, so a recycled row bound again does not pile up
            // old URLs.
            item.imgList = new ArrayList<>();
            item.imgList.addAll(Arrays.asList(evimgs));
            gv_image.setAdapter(new NineGridViewAdapter(mContext, item.getImageInfo()) {
                @Override
                protected void onImageItemClick(Context context, NineGridView nineGridView, int index,
                                                List<ImageInfo> imageInfo) {
                    // The viewer gets the tapped index as "page" and the whole list as "images";
                    // the cast holds because imgList was just assigned an ArrayList.
                    mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
                            .putExtra("page", index)
                            .putStringArrayListExtra("images", (ArrayList<String>) item.imgList));
                }
            });
            gv_image.setVisibility(View.VISIBLE);
        } else {
            // Hiding the grid for items without images keeps a recycled row from showing a
            // previous item's pictures.
            gv_image.setVisibility(View.GONE);
        }
    }
}
