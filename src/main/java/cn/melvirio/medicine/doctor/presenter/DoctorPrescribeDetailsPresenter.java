package cn.melvirio.medicine.doctor.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.doctor.bean.DoctorPrescribeDetails;
import cn.melvirio.medicine.doctor.view.DoctorPrescribeDetailsView;

import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorPrescribeDetailsPresenter extends BasePresenter {

	protected DoctorPrescribeDetailsView mDoctorPrescribeDetailsView;

	@Override
	public void onAttach(IBaseView iBaseView) {
		if (iBaseView instanceof DoctorPrescribeDetailsView) {
			mDoctorPrescribeDetailsView = (DoctorPrescribeDetailsView) iBaseView;
		}
	}

	@Override
	public void onDetach() {
		if (mDoctorPrescribeDetailsView != null) {
			mDoctorPrescribeDetailsView = null;
		}
	}

	public void getDoctorPrescribeDetails(final String id) {
		if (mDoctorPrescribeDetailsView != null) {
			Map<String, String> map = new HashMap<>();
			ZmOkGo.request("", map).tag(mDoctorPrescribeDetailsView.getRequestTag())
					.execute(new OkGoDatasListener<DoctorPrescribeDetails>(mDoctorPrescribeDetailsView, "处方详情", DoctorPrescribeDetails.class) {
				@Override
				public void onDatasResponse(List<DoctorPrescribeDetails> datas) {
					if (datas != null && datas.size() > 0 && mDoctorPrescribeDetailsView != null) {
						mDoctorPrescribeDetailsView.setDoctorPrescribeDetails(datas.get(0));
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
