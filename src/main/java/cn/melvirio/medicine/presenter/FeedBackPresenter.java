/*
 * Loads feedback categories and submits a feedback form for a FeedBackView. getFeedBackType runs
 * its response through API.filterJson and reports null to the view when the body is rejected.
 * feedBack builds one parameter map, then picks a multipart upload when photos are given or a
 * plain request otherwise. It then tags that request and attaches a single success listener. Both
 * methods do nothing unless onAttach received a FeedBackView, and every callback checks the field
 * again because onDetach may have cleared it.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.FeedBackType;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.FeedBackView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 意见反馈
public class FeedBackPresenter extends BasePresenter {

    /**
     * Null until a FeedBackView attaches and again after onDetach.
     */
    protected FeedBackView mFeedBackView;

    @Override
    public void onAttach(IBaseView view) {
        if (view instanceof FeedBackView) {
            this.mFeedBackView = (FeedBackView) view;
        }
    }

    @Override
    public void onDetach() {
        if (this.mFeedBackView != null) {
            this.mFeedBackView = null;
        }
    }

    // 获取反馈类型
    public void getFeedBackType() {
        if (this.mFeedBackView != null) {
            Map<String, String> params = API.getParams();
            ZmOkGo.request(API.feedBackTypeList, params)
                    .tag(this.mFeedBackView.getRequestTag())
                    .execute(new OkGoDatasListener<FeedBackType>(this.mFeedBackView, "反馈类型", FeedBackType.class) {
                        @Override
                        public void onDatasResponse(List<FeedBackType> datas) {
                            if (mFeedBackView != null) {
                                mFeedBackView.setFeedBackType(datas);
                            }
                        }
                        @Override
                        public void onSuccess(Response<String> responses) {
                            // Only a body accepted by API.filterJson reaches the inherited
                            // parsing.
                            if (API.filterJson(responses.body())) {
                                super.onSuccess(responses);
                            } else {
                                if (mFeedBackView != null) {
                                    // The view still gets a call, with null, when the body is
                                    // rejected.
                                    mFeedBackView.setFeedBackType(null);
                                }
                            }
                        }
                    });
        }
    }

    // 意见反馈
    public void feedBack(String feedType, String phoneEmail, String feedContent, ArrayList<String> photos) {
        if (this.mFeedBackView != null) {
            String url = API.saveFeedBack;
            // userId goes in first through getParams, then the three form fields; the same map
            // serves both request kinds.
            Map<String, String> params = API.getParams("userId", API.getUserId());
            params.put("feedType", feedType);
            params.put("phoneEmail", phoneEmail);
            params.put("feedContent", feedContent);
            PostRequest<String> request = null;
            // A null or empty photo list takes the plain request branch.
            if (photos != null && photos.size() > 0) {
                List<File> imgs = new ArrayList<File>();
                // Paths whose file does not exist are skipped silently: with photos ["a.jpg",
                // "gone.jpg"] and only a.jpg on disk, one file is sent. If none exist, the upload
                // call still goes out with an empty list under feedImage.
                for (int i = 0; i < photos.size(); i++) {
                    File file = new File(photos.get(i));
                    if (file.exists()) {
                        imgs.add(file);
                    }
                }
                request = ZmOkGo.upload(url, params, "feedImage", imgs);
            } else {
                request = ZmOkGo.request(url, params);
            }
            // Guards against a null from either ZmOkGo call before tagging and executing.
            if (request != null) {
                request.tag(this.mFeedBackView.getRequestTag())
                        .execute(new OkGoSuccessListener(this.mFeedBackView, "意见反馈", "正在提交意见反馈...", 3, "提交意见反馈失败，请稍后再试！") {
                            @Override
                            public void onSuccessResponse(String response) {
                                if (mFeedBackView != null) {
                                    // The view receives no data back, only the signal that the
                                    // submission succeeded.
                                    mFeedBackView.feedBackSuccess();
                                }
                            }
                        });
            }
        }
    }

}
