package cn.melvirio.medicine.doctor.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.doctor.bean.DoctorAddOrder;
import cn.melvirio.medicine.doctor.bean.DoctorDetails;
import cn.melvirio.medicine.doctor.view.DoctorDetailsView;
import cn.melvirio.medicine.net.API;
import cn.melvirio.medicine.net.APIUtils;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorDetailsPresenter extends BasePresenter {

	protected DoctorDetailsView mDoctorDetailsView;

	@Override
	public void onAttach(IBaseView iBaseView) {
		if (iBaseView instanceof DoctorDetailsView) {
			mDoctorDetailsView = (DoctorDetailsView) iBaseView;
		}
	}

	@Override
	public void onDetach() {
		if (mDoctorDetailsView != null) {
			mDoctorDetailsView = null;
		}
	}

	public void getDoctorDetails(String id) {
		if (mDoctorDetailsView != null) {
			Map<String, String> map = API.getParams("id", id);
			map.put("userId", APIUtils.getUserId());
			ZmOkGo.request(API.doctorDetail, map)
					.tag(mDoctorDetailsView.getRequestTag())
					.execute(new OkGoDatasListener<DoctorDetails>(mDoctorDetailsView, "医生详情", DoctorDetails.class) {
				@Override
				public void onDatasResponse(List<DoctorDetails> datas) {
					if (datas != null && datas.size() > 0 && mDoctorDetailsView != null) {
						mDoctorDetailsView.setDoctorDetails(datas.get(0));
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
				}
			});
		}
	}

	public void addCollect(String id, boolean isCollect) {
		if (mDoctorDetailsView != null && APIUtils.isLogin()) {
			String toast = isCollect ? "收藏" : "取消收藏";
			Map<String, String> map = API.getParams("bcUserId", API.getUserId());
			map.put("doctorId", id);
			ZmOkGo.request(API.addUserCollectDoctor, map)
					.tag(mDoctorDetailsView.getRequestTag())
					.execute(new OkGoSuccessListener(mDoctorDetailsView, "收藏医生", "正在" + toast + "...", 3, toast + "失败，请稍后再试！") {
				@Override
				public void onSuccessResponse(String result) {
					if (mDoctorDetailsView != null) {
						mDoctorDetailsView.addCollectSuccess(id, isCollect);
					}
				}
			});
		}
	}

	public void addOrder(int type, final String id) {
		if (mDoctorDetailsView != null) {
			Map<String, String> map = new HashMap<>();
			ZmOkGo.request("", map).tag(mDoctorDetailsView.getRequestTag())
					.execute(new OkGoDatasListener<DoctorAddOrder>(mDoctorDetailsView, "提交订单", DoctorAddOrder.class) {
				@Override
				public void onDatasResponse(List<DoctorAddOrder> datas) {
					if (datas != null && datas.size() > 0 && mDoctorDetailsView != null) {
						mDoctorDetailsView.addOrderSuccess(datas.get(0));
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
				}
			});
		}
	}
}
