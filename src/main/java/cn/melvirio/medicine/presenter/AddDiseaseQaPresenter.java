/*
 * Posts a question under a category for the logged-in user, then tells the attached view on
 * success. The request is a multipart upload when image paths are given and a plain request
 * otherwise.
 */
package cn.melvirio.medicine.presenter;

import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.view.AddDiseaseQaView;

import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddDiseaseQaPresenter extends DiseaseQaCategoryPresenter {

	protected AddDiseaseQaView mAddDiseaseQaView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		// Chains to the category presenter's attach first, so that its own view binding also runs.
		if (view instanceof AddDiseaseQaView) {
			mAddDiseaseQaView = (AddDiseaseQaView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mAddDiseaseQaView != null) {
			mAddDiseaseQaView = null;
		}
	}

	public void addDiseaseQa(String category_id, String content, ArrayList<String> listImgs) {
		if (mAddDiseaseQaView != null) {
			String url = API.saveWenda;
			// The category id goes under "wendaClassId" and is also the value getParams encodes
			// into "encrypt".
			Map<String, String> params = API.getParams("wendaClassId", category_id);
			params.put("bcUserId", API.getUserId());
			params.put("wendaInfo", content);
			PostRequest<String> request = null;
			// Paths missing on disk are skipped. If none are left, the upload path is still used,
			// with an empty file list under "wendaFile".
			if (listImgs != null && listImgs.size() > 0) {
				List<File> imgs = new ArrayList<File>();
				for (int i = 0; i < listImgs.size(); i++) {
					File file = new File(listImgs.get(i));
					if (file.exists()) {
						imgs.add(file);
					}
				}
				request = ZmOkGo.upload(url, params, "wendaFile", imgs);
			} else {
				request = ZmOkGo.request(url, params);
			}
			if (request != null) {
				request.tag(mAddDiseaseQaView.getRequestTag())
						.execute(new OkGoSuccessListener(mAddDiseaseQaView, "发表提问", "正在发表提问...", 3, "发表提问失败，请稍后再试！") {

							@Override
							public void onSuccessResponse(String data) {
								if (mAddDiseaseQaView != null) {
									mAddDiseaseQaView.addDiseaseQaSuccess();
								}
							}
						});
			}
		}
	}
}
