package cn.melvirio.medicine.doctor.presenter;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.doctor.bean.DoctorPrescribeDetails;
import cn.melvirio.medicine.doctor.bean.DoctorPrescribeMedicineList;
import cn.melvirio.medicine.doctor.view.DoctorPrescribeDetailsView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
			((PostRequest) ZmOkGo.request("", map).tag(mDoctorPrescribeDetailsView.getRequestTag()))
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
					DoctorPrescribeDetails data = new DoctorPrescribeDetails();
					data.id = id;
					data.symptom = "感冒发烧";
					data.department = "内科";
					data.userId = "1";
					data.userName = "王小明";
					data.userSex = "男";
					data.userAge = "30";
					data.content1 = "上呼吸道感染";
					data.content2 = "感冒鼻塞发烧";
					data.content3 = "无";
					data.content4 = "无";
					data.medicineList = new ArrayList<>();
					for (int i = 0; i < 3; i++) {
						DoctorPrescribeMedicineList medicine = new DoctorPrescribeMedicineList();
						medicine.name = "999感冒灵颗粒";
						medicine.spec = "10g*10包";
						medicine.count = "1";
						medicine.yongFa = "温水冲开饮用";
						medicine.yongLiang = "每日3次，每次1包";
						data.medicineList.add(medicine);
					}
					data.doctor = "李医生";
					data.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					if (mDoctorPrescribeDetailsView != null) {
						mDoctorPrescribeDetailsView.setDoctorPrescribeDetails(data);
					}
				}
			});
		}
	}
}
