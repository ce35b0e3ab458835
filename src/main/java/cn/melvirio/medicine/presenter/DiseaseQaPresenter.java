/*
 * Sends the write actions on a disease Q&A list: toggling a like, posting a reply and deleting a
 * question, each as one request tagged with the view's request tag. It extends
 * PullToRefreshOkGoPresenter and calls through to its onAttach and onDetach, so the parent keeps
 * its own view state alongside mDiseaseQaView. Each action is skipped unless a DiseaseQaView is
 * attached. Each success callback reports back only if that view is still attached, and it passes
 * back the same item object the action was given.
 */
package cn.melvirio.medicine.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.DiseaseQaList;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.DiseaseQaView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

// 疾病问答
public class DiseaseQaPresenter extends PullToRefreshOkGoPresenter {

    /**
     * Set only when the attached view is a DiseaseQaView; cleared on detach.
     */
    protected DiseaseQaView mDiseaseQaView;

    @Override
    public void onAttach(IBaseView view) {
        // The parent runs first, so its own attach handling happens whether or not the view is a
        // DiseaseQaView.
        super.onAttach(view);
        if (view instanceof DiseaseQaView) {
            this.mDiseaseQaView = (DiseaseQaView) view;
        }
    }

    @Override
    public void onDetach() {
        // The parent is detached too, keeping both view references in step.
        super.onDetach();
        if (this.mDiseaseQaView != null) {
            this.mDiseaseQaView = null;
        }
    }

    // 点赞或取消赞
    public void addPraise(final DiseaseQaList item) {
        if (this.mDiseaseQaView != null) {
            // The direction comes from the item's current state: thumbFlag "1" makes isPraise
            // false, so the like is undone; any other value, including null, makes isPraise true,
            // so a new like is sent.
            final boolean isPraise = !TextUtils.equals(item.thumbFlag, "1");
            // The same word fills both the progress text and the failure text handed to the
            // listener below.
            String type = isPraise ? "点赞" : "取消点赞";
            Map<String, String> params = API.getParams("wendaId", item.id);
            params.put("bcUserId", API.getUserId());
            ZmOkGo.request(API.saveWendaThumb, params)
                    .tag(this.mDiseaseQaView.getRequestTag())
                    .execute(new OkGoSuccessListener(this.mDiseaseQaView, "点赞疾病问答", "正在" + type + "...", 3, type + "失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            if (mDiseaseQaView != null) {
                                // isPraise is the value computed before the request, not read from
                                // the response, so the view learns which way the toggle went.
                                mDiseaseQaView.addPraiseSuccess(item, isPraise);
                            }
                        }
                    });
        }
    }

    // 评论疾病问答
    public void addTalk(final DiseaseQaList item, final String info) {
        if (this.mDiseaseQaView != null) {
            Map<String, String> params = API.getParams("wendaId", item.id);
            params.put("bcUserId", API.getUserId());
            params.put("replyInfo", info);
            ZmOkGo.request(API.saveWendaReply, params)
                    .tag(this.mDiseaseQaView.getRequestTag())
                    .execute(new OkGoSuccessListener(this.mDiseaseQaView, "评论疾病问答", "正在评论...", 3, "评论失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            // 取返回的评论id
                            String id = "";
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                JSONArray array = jsonObject.getJSONArray("data");
                                // Only the first element of the data array is read.
                                JSONObject object = array.getJSONObject(0);
                                id = object.getString("id");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mDiseaseQaView != null) {
                                // The new id is passed together with the original item and the
                                // text that was sent.
                                mDiseaseQaView.addTalkSuccess(id, item, info);
                            }
                        }
                    });
        }
    }

    // 删除提问
    public void delDiseaseQa(final DiseaseQaList item) {
        if (this.mDiseaseQaView != null) {
            // Deletion is keyed by the question id alone; unlike the like and reply calls, no user
            // id is added.
            Map<String, String> params = API.getParams("id", item.id);
            ZmOkGo.request(API.delWenda, params)
                    .tag(this.mDiseaseQaView.getRequestTag())
                    .execute(new OkGoSuccessListener(this.mDiseaseQaView, "删除提问", "正在删除提问...", 3, "删除提问失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            // The view hears of the deletion only through this success callback
                            // and only while still attached.
                            if (mDiseaseQaView != null) {
                                mDiseaseQaView.delDiseaseQaSuccess(item);
                            }
                        }
                    });
        }
    }

}
