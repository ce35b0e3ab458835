/*
 * Shows one question above the list of its replies. It reuses the reply-list paging of
 * DiseaseQaTalkListFragment and adds a header view bound to the question's data. The question
 * starts from a JSON argument parsed into dataBean. It can later be replaced through
 * setDiseaseQaDetails, which stores the bean at once but fills the header only once the header
 * exists. A DiseaseQaEvent of type 3 makes the reply list refresh.
 */
package cn.melvirio.medicine.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.bean.DiseaseQaDetails;
import cn.melvirio.medicine.bean.DiseaseQaList;
import cn.melvirio.medicine.bean.DiseaseQaTalkList;
import cn.melvirio.medicine.event.DiseaseQaEvent;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.NineGridViewAdapter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

// 问答评论的那个界面
public class DiseaseQaDetailsFragment extends DiseaseQaTalkListFragment {

    /**
     * Declared as DiseaseQaList but filled with a DiseaseQaDetails from the JSON argument, so
     * DiseaseQaDetails must be assignable to DiseaseQaList.
     */
    private DiseaseQaList dataBean;

    /**
     * Recreated on every initHeaderView call; setDiseaseQaDetails writes into it only while it is
     * non-null.
     */
    private View headerView;
    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    private TextView tv_add_time;//添加时间
    private TextView tv_content;
    private NineGridView gv_image;
    private TextView tv_praise_count;
    private TextView tv_talk_count;
    private TextView tv_qa_talk_count;

    public static DiseaseQaDetailsFragment getInstance(String id, String json) {
        DiseaseQaDetailsFragment fragment = new DiseaseQaDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("json", json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // The parent reads the question id from "id", which setParams then sends as wendaId.
        super.initArguments(arguments);
        String json = arguments.getString("json", "");
        if (!TextUtils.isEmpty(json)) {
            // With an empty or missing "json", dataBean stays null and the header is added without
            // data.
            dataBean = JSON.parseObject(json, DiseaseQaDetails.class);
        }
    }

    @Override
    public void initHeaderView(BaseQuickAdapter<DiseaseQaTalkList, BaseViewHolder> adapter) {
        // Removing the previous header first keeps repeated calls from stacking several headers on
        // the adapter.
        if (headerView != null) {
            adapter.removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(mActivity, R.layout.fragment_disease_qa_details_header, null);
        iv_user_avatar = (ImageView) headerView.findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
        tv_add_time = (TextView) headerView.findViewById(R.id.tv_add_time);
        tv_content = (TextView) headerView.findViewById(R.id.tv_content);
        gv_image = (NineGridView) headerView.findViewById(R.id.gv_image);
        tv_praise_count = (TextView) headerView.findViewById(R.id.tv_praise_count);
        tv_talk_count = (TextView) headerView.findViewById(R.id.tv_talk_count);
        tv_qa_talk_count = (TextView) headerView.findViewById(R.id.tv_qa_talk_count);

        // The header shows the time but hides the per-item praise and reply counters that the same
        // layout holds.
        tv_add_time.setVisibility(View.VISIBLE);
        tv_praise_count.setVisibility(View.GONE);
        tv_talk_count.setVisibility(View.GONE);

        // Binding runs before addHeaderView, while the header field is already set, so the guard
        // in setDiseaseQaDetails passes.
        setDiseaseQaDetails(dataBean);
        adapter.addHeaderView(headerView);
    }

    @SuppressLint("SetTextI18n")
    public void setDiseaseQaDetails(DiseaseQaList data) {
        // The bean is stored even when the header is not yet inflated, so a later initHeaderView
        // binds it.
        dataBean = data;
        if (dataBean != null && headerView != null) {
            // String concatenation turns a null userImage into the text "null" instead of passing
            // null to the loader.
            AfApplication.imageLoader.loadImage("" + dataBean.userImage, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(dataBean.userName);
            tv_content.setVisibility(!TextUtils.isEmpty(dataBean.content) ? View.VISIBLE : View.GONE);
            tv_content.setText(dataBean.content);
            // The reply total in the header uses API.getFormatCount on talkCount.
            tv_qa_talk_count.setText("评论(" + API.getFormatCount(dataBean.talkCount) + ")");

            // The image grid is shown only when imgList has at least one entry; otherwise it is
            // hidden.
            if (dataBean.imgList != null && dataBean.imgList.size() > 0) {
                gv_image.setAdapter(new NineGridViewAdapter(mActivity, dataBean.getImageInfo()) {
                    @Override
                    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
                        // The tapped index becomes the starting page; the cast requires imgList to
                        // be an ArrayList at runtime.
                        mActivity.startActivity(new Intent(mActivity, ShowBigImageListActivity.class).putExtra("page", index)
                                .putStringArrayListExtra("images", (ArrayList<String>) dataBean.imgList));
                    }
                });
                gv_image.setVisibility(View.VISIBLE);
            } else {
                gv_image.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void upload(DiseaseQaEvent event) {
        // Only type 3, a new reply, refreshes the replies; other types are ignored here.
        if (event.type == 3) {
            refresh();
        }
    }


}
