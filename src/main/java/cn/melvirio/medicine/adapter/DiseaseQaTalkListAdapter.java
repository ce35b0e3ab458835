/*
 * Binds each reply to a Q&A post: avatar, nick name, help count, reply text, and a delete button
 * shown only when item.isCanDel allows it.
 */
package cn.melvirio.medicine.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.bean.DiseaseQaTalkList;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DiseaseQaTalkListAdapter extends BaseQuickAdapter<DiseaseQaTalkList, BaseViewHolder> {

    public DiseaseQaTalkListAdapter(int layoutResId, @Nullable List<DiseaseQaTalkList> data) {
        // Passing 0 as layoutResId selects item_disease_qa_talk_list.
        super(layoutResId == 0 ? R.layout.item_disease_qa_talk_list : layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, DiseaseQaTalkList item) {

        AfApplication.imageLoader.loadImage(item.userImage+"",
                (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);

        helper.setText(R.id.tv_user_name, item.nickName);
        helper.setText(R.id.tv_help_count, "已帮助" + API.getFormatCount(item.helpCount) + "人");

        helper.setText(R.id.tv_content, item.replyInfo);

        boolean isCanDel = item.isCanDel(mContext);

        // Exactly one of the delete button and the bottom line is visible: deletable rows show the
        // button and hide the line.
        helper.setGone(R.id.tv_talk_del, isCanDel);
        helper.setGone(R.id.line_bottom, !isCanDel);

        // Registered on every row; where the button is hidden it cannot be tapped.
        helper.addOnClickListener(R.id.tv_talk_del);

    }
}
