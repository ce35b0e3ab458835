/*
 * Deletes a reply under a disease Q&A for a DiseaseQaTalkView. The parent
 * PullToRefreshOkGoPresenter keeps its own attach state through the super calls. delTalk does
 * nothing until such a view is attached. On success it hands back both the question id and the
 * reply item it was given.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.PullToRefreshOkGoPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.DiseaseQaTalkList;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.DiseaseQaTalkView;

import java.util.Map;

// 疾病问答评论
public class DiseaseQaTalkPresenter extends PullToRefreshOkGoPresenter {

    /**
     * Set only when the attached view is a DiseaseQaTalkView; cleared on detach.
     */
    protected DiseaseQaTalkView mDiseaseQaTalkView;

    @Override
    public void onAttach(IBaseView view) {
        super.onAttach(view);
        if (view instanceof DiseaseQaTalkView) {
            this.mDiseaseQaTalkView = (DiseaseQaTalkView) view;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.mDiseaseQaTalkView != null) {
            this.mDiseaseQaTalkView = null;
        }
    }

    // 删除评论
    public void delTalk(final String diseaseQaId, final DiseaseQaTalkList item) {
        if (this.mDiseaseQaTalkView != null) {
            // The request carries the reply id and the current user id; diseaseQaId is not sent
            // and is only passed back to the view.
            Map<String, String> params = API.getParams("id", item.id);
            params.put("userId", API.getUserId());
            ZmOkGo.request(API.delWendaReply, params)
                    .tag(this.mDiseaseQaTalkView.getRequestTag())
                    .execute(new OkGoSuccessListener(this.mDiseaseQaTalkView, "删除评论", "正在删除评论...", 3, "删除评论失败，请稍后再试！") {
                        @Override
                        public void onSuccessResponse(String response) {
                            // Checked again because the view may have detached before the response
                            // arrived.
                            if (mDiseaseQaTalkView != null) {
                                mDiseaseQaTalkView.delTalkSuccess(diseaseQaId, item);
                            }
                        }
                    });
        }
    }

}
