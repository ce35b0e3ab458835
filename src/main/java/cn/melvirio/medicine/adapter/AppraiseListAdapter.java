/*
 * Binds each appraisal row: avatar, phone, text, formatted date and an optional nine-image grid
 * whose taps open a full-screen image viewer.
 */
package cn.melvirio.medicine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.utils.MyDateUtils;
import cn.melvirio.medicine.app.MyApplication;
import cn.melvirio.medicine.bean.AppraiseList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppraiseListAdapter extends BaseQuickAdapter<AppraiseList, BaseViewHolder> {

	public AppraiseListAdapter(int layoutResId, @Nullable List<AppraiseList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, AppraiseList item) {
		MyApplication.imageLoader.loadImage(item.userHeadImg, (ImageView) helper.getView(R.id.iv_user_img));
		helper.setText(R.id.tv_phone_number, item.userPhone)
				.setText(R.id.tv_appraise_content, item.userAppraiseContent);
		// appraiseDate is a timestamp that MyDateUtils turns into display text.
		helper.setText(R.id.tv_appraise_date, MyDateUtils.getTimestampString(item.appraiseDate));
		if (item.userAppraiseImgList != null && item.userAppraiseImgList.size() > 0) {
			NineGridView gv_all_appraise_picture_list = helper.getView(R.id.gv_all_appraise_picture_list);
			gv_all_appraise_picture_list.setVisibility(View.VISIBLE);
			// A new grid adapter is built from item.getImageInfo() on each bind. A click opens
			// ShowBigImageListActivity at the tapped index with the whole URL list, and the cast
			// needs that list to be an ArrayList at runtime.
			NineGridViewAdapter nineGridViewAdapter = new NineGridViewAdapter(mContext, item.getImageInfo()) {
				@Override
				protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
					mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
							.putExtra("page", index)
							.putStringArrayListExtra("images", (ArrayList<String>) item.userAppraiseImgList));
				}
			};
			gv_all_appraise_picture_list.setAdapter(nineGridViewAdapter);
		} else {
			// Rows are recycled, so the grid must be hidden explicitly when a row has no images.
			helper.getView(R.id.gv_all_appraise_picture_list).setVisibility(View.GONE);
		}
	}
}
