/*
 * Shows the details of one disease Q&A entry through DiseaseQaDetailsFragment and lets logged-in
 * users add a reply. The entry arrives as a serializable "item" extra and becomes dataBean, the
 * record on display. A reply goes through AddTalkReplyDialog and then the presenter. The
 * presenter's callbacks post a DiseaseQaEvent on the bus: type 1 for a praise, 2 for an unpraise,
 * 3 for a reply and 5 for a deletion. This activity also subscribes to those events and adjusts
 * counts on dataBean when the id matches, then pushes the record back to the fragment.
 */
package cn.melvirio.medicine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.bean.DiseaseQaDetails;
import cn.melvirio.medicine.bean.DiseaseQaList;
import cn.melvirio.medicine.dialog.AddTalkReplyDialog;
import cn.melvirio.medicine.event.DiseaseQaEvent;
import cn.melvirio.medicine.event.LoginEvent;
import cn.melvirio.medicine.fragment.DiseaseQaDetailsFragment;
import cn.melvirio.medicine.library.R;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.presenter.DiseaseQaPresenter;
import cn.melvirio.medicine.view.DiseaseQaView;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;

import java.util.List;

import zm.bus.event.BusProvider;

public class DiseaseQaDetailsActivity extends BaseActivity<DiseaseQaPresenter> implements DiseaseQaView, View.OnClickListener {

    private DiseaseQaList item;
    /**
     * The record currently displayed. It starts as the intent item, may be replaced by a fetched
     * details object, and is mutated in place by bus events.
     */
    private DiseaseQaList dataBean;
    private DiseaseQaDetailsFragment fragment;
    private LinearLayout ll_add_talk;
    private TextView tv_content, tv_send;

    @Override
    public void initIntent(Intent intent) {
        item = (DiseaseQaList) intent.getSerializableExtra("item");
        if (item == null) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setBackImage(R.drawable.back_black).setTitle("问答详情").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_disease_qa_details);
    }

    @Override
    public void initView() {
        super.initView();
        ll_add_talk = findViewById(R.id.ll_add_talk);
        tv_content = findViewById(R.id.tv_content);
        tv_send = findViewById(R.id.tv_send);
        int appType = API.getAppType(mActivity);
        // The reply bar is shown only for app types 1 and 4.
        ll_add_talk.setVisibility(appType == 1 || appType == 4 ? View.VISIBLE : View.GONE);
        ll_add_talk.setOnClickListener(this);
        tv_content.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    @Override
    public DiseaseQaPresenter initPresenter() {
        return new DiseaseQaPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        setDiseaseQaDetails(item);
    }

    /**
     * A response rejected by filterJson shows the server message and closes the screen. An
     * accepted one with at least one element displays the first element, so DiseaseQaDetails must
     * be usable as a DiseaseQaList.
     */
    @Override
    public void onSuccessResponse(String info) {
        AtyUtils.i("问答详情", info);
        if (API.filterJson(info)) {
            List<DiseaseQaDetails> datas = API.parseJson(info, DiseaseQaDetails.class);
            if (datas != null && datas.size() > 0) {
                setDiseaseQaDetails(datas.get(0));
            }
        } else {
            AtyUtils.showShort(mActivity, API.getMsg(info), false);
            finish();
        }
    }

    @Override
    public void onFailedResponse(String info) {
        dismissLoading();
    }

    /**
     * A null record is ignored. The first call creates the fragment from the id and a JSON
     * snapshot; later calls hand the updated object to the existing fragment.
     */
    private void setDiseaseQaDetails(DiseaseQaList data) {
        dataBean = data;
        if (dataBean != null) {
            if (fragment == null) {
                fragment = DiseaseQaDetailsFragment.getInstance(dataBean.id, JSON.toJSONString(dataBean));
                mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commit();
            } else {
                fragment.setDiseaseQaDetails(dataBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The checks run in a fixed order: too-fast clicks, no record, then not logged in, which
        // opens login instead of the dialog.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        if (dataBean == null) {
            return;
        }
        if (!isLogin()) {
            toLoginActivity();
            return;
        }
        if (v.getId() == R.id.ll_add_talk || v.getId() == R.id.tv_content || v.getId() == R.id.tv_send) {
            // The dialog returns the reply text as objs[0], which is passed to the presenter
            // together with the current record.
            new AddTalkReplyDialog(mActivity, new OnCallbackListener() {

                @Override
                public void onCallback(int windowIndex, Object... objs) {
                    String content = (String) objs[0];
                    mPresenter.addTalk(dataBean, content);
                }
            }).showAddTalkDialog(-1);
        }
    }

    @Override
    public void addPraiseSuccess(DiseaseQaList item, boolean isPraise) {
        // A praise posts type 1 and an unpraise posts type 2; updateDiseaseQaEvent turns these
        // into a thumb count change.
        BusProvider.getInstance().post(new DiseaseQaEvent(isPraise ? 1 : 2, item.id));
    }

    @Override
    public void addTalkSuccess(String talkId, DiseaseQaList item, String content) {
        BusProvider.getInstance().post(new DiseaseQaEvent(3, item.id));
    }

    @Override
    public void delDiseaseQaSuccess(DiseaseQaList item) {
        // Type 5 has no case in updateDiseaseQaEvent here, and the screen closes right after
        // posting it.
        BusProvider.getInstance().post(new DiseaseQaEvent(5, item.id));// 问答详情列表不用处理
        finish();
    }

    @Subscribe
    public void updateLoginEvent(LoginEvent event) {
        // After login, the intent item is shown again and replaces any fetched record.
        initData();
    }

    @Subscribe
    public void updateDiseaseQaEvent(DiseaseQaEvent event) {
        if (dataBean == null) {
            return;
        }
        // Only events for the displayed id apply, e.g. type 1 on thumbCount 4 gives 5 and
        // thumbFlag "1". Type 4 decrements the reply count, and other types change nothing but
        // still re-render.
        if (TextUtils.equals(dataBean.id, event.id)) {
            switch (event.type) {
                case 1:
                    dataBean.thumbCount++;
                    dataBean.thumbFlag = "1";
                    break;
                case 2:
                    dataBean.thumbCount--;
                    dataBean.thumbFlag = "0";
                    break;
                case 3:
                    dataBean.talkCount++;
                    break;
                case 4:
                    dataBean.talkCount--;
                    break;
            }
            setDiseaseQaDetails(dataBean);
        }
    }
}
