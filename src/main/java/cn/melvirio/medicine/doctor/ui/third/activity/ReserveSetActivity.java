/*
 * Edits the weekly appointment schedule: which weekdays are open, plus three time slots with start
 * time, end time and patient count. Loading requests days 1 to 7 one at a time, each next request
 * starting from the previous callback, and collects the replies in dataList. After the seventh day
 * it fills the week picker and slot views. The Save menu builds one three-slot payload per day
 * from the current views, then posts the days one at a time, finishing with RESULT_OK after the
 * seventh.
 */
package cn.melvirio.medicine.doctor.ui.third.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.base.BaseActivity;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.ReserveSetData;
import cn.melvirio.medicine.customer.bean.ReserveSetJson;
import cn.melvirio.medicine.doctor.widget.ReserveSetTimeView;
import cn.melvirio.medicine.doctor.widget.ReserveSetWeekView;
import cn.melvirio.medicine.net.API;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReserveSetActivity extends BaseActivity {

	private ReserveSetWeekView weekView;
	private ReserveSetTimeView timeView1;
	private ReserveSetTimeView timeView2;
	private ReserveSetTimeView timeView3;
	
	/**
	 * Comma-separated numbers of the days that have any slot on, built while loading, for example
	 * "1,3,".
	 */
	private String week = "";
	/**
	 * One slot list per loaded reply, in request order. A null reply is stored as an empty list.
	 */
	private List<List<ReserveSetData>> dataList;
	/**
	 * Save payloads, where index 0 holds day 1's three slots.
	 */
	private List<List<ReserveSetJson>> jsonList;
	/**
	 * Slot list of the first open day found. The three slot views show this day's slots for the
	 * whole week.
	 */
	private List<ReserveSetData> dataBeans;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("预约设置").setBackImage(R.drawable.back_black)
				.setMenuText("保存").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						saveReserveSet();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_reserve_set);
	}

	@Override
	public void initView() {
		super.initView();
		weekView = (ReserveSetWeekView) findViewById(R.id.weekView);
		timeView1 = (ReserveSetTimeView) findViewById(R.id.timeView1);
		timeView2 = (ReserveSetTimeView) findViewById(R.id.timeView2);
		timeView3 = (ReserveSetTimeView) findViewById(R.id.timeView3);
		// Each view's type number matches the subsectionType routed to it when loading and the
		// slot id "1", "2" or "3" used when saving.
		timeView1.setTimeType(1);
		timeView2.setTimeType(2);
		timeView3.setTimeType(3);
		dataList = new ArrayList<>();
	}

	@Override
	public void initData() {
		getReserveSetData(1);
	}
	
	// 依次请求第1~7天的设置，全部请求结束后再显示
	private void getReserveSetData(final int subsectionWeek) {
		// Reaching 8 means days 1 to 7 have all been requested, so the collected data can be
		// shown.
		if (subsectionWeek == 8) {
			AtyUtils.i("预约设置信息获取", JSON.toJSONString(dataList));
			for (int i = 0; i < dataList.size(); i++) {
				List<ReserveSetData> datas = dataList.get(i);
				for (int j = 0; j < datas.size(); j++) {
					ReserveSetData data = datas.get(j);
					// A day is added once: if day 3 has two slots on, the second is skipped
					// because "3" is already in week. The substring test works because day numbers
					// are single digits.
					if (TextUtils.equals(data.onOff, "1") && !week.contains(data.subsectionWeek + "")) {
						week += data.subsectionWeek + ",";
						// Only the first open day's list is kept, because the views hold a single
						// set of slots for all days.
						if (dataBeans == null) {
							dataBeans = datas;
						}
					}
				}
			}
			// If no slot is on for any day, the picker and slot views keep their defaults.
			if (!TextUtils.isEmpty(week)) {
				weekView.setWeek(week);
				if (dataBeans != null) {
					for (int i = 0; i < dataBeans.size(); i++) {
						ReserveSetData dataBean = dataBeans.get(i);
						boolean isCheck = TextUtils.equals(dataBean.onOff, "1");
						// An on slot shows its time as start-end, for example "08:00-12:00". An
						// off slot gets empty time and count strings.
						String time = isCheck ? dataBean.subsectionStartTime + "-" + dataBean.subsectionEndTime : "";
						String count = isCheck ? dataBean.subsectionPersonNum + "" : "";
						if (TextUtils.equals(dataBean.subsectionType, "1")) {
							timeView1.setTimeAndCount(isCheck, time, count);
						} else if (TextUtils.equals(dataBean.subsectionType, "2")) {
							timeView2.setTimeAndCount(isCheck, time, count);
						} else if (TextUtils.equals(dataBean.subsectionType, "3")) {
							timeView3.setTimeAndCount(isCheck, time, count);
						}
					}
				}
			}
		} else {
			Map<String, String> params = API.getParams("physicianid", API.getUserId());
			params.put("subsectionWeek", subsectionWeek + "");
			ZmOkGo.request(API.getScheduling, params)
				.tag(getRequestTag())
				.execute(new OkGoDatasListener<ReserveSetData>(this, "预约设置信息获取", ReserveSetData.class) {
					@Override
					public void onDatasResponse(List<ReserveSetData> datas) {
						if (datas == null) {
							datas = new ArrayList<>();
						}
						dataList.add(datas);
					}
					@Override
					public void onSuccess(Response<String> responses) {
						super.onSuccess(responses);
						// The next day is requested only after this one finishes, which keeps the
						// requests in order.
						getReserveSetData(subsectionWeek + 1);
					}
					@Override
					public void onError(Response<String> error) {
						super.onError(error);
						// A failed day still moves the chain on, so one error does not stop the
						// screen from filling.
						getReserveSetData(subsectionWeek + 1);
					}
				});
		}
	}
	
	private void saveReserveSet() {
		String week = weekView.getWeek();
		jsonList = new ArrayList<>();
		// i runs from 1 to 7, and week.contains tests whether day i is ticked in the picker.
		for (int i = 1; i < 8; i++) {
			boolean isOn = week.contains(String.valueOf(i));
			List<ReserveSetJson> jsons = new ArrayList<>();
			// Every day that is on gets the same three slots, each on as its box is ticked; a day
			// that is off sends "0" and whatever the views return for isOn false.
			ReserveSetJson json1 = new ReserveSetJson("1", timeView1.getOn(isOn) ? "1" : "0",
					timeView1.getStartTime(isOn), timeView1.getEndTime(isOn), timeView1.getCount(isOn));
			jsons.add(json1);
			ReserveSetJson json2 = new ReserveSetJson("2", timeView2.getOn(isOn) ? "1" : "0",
					timeView2.getStartTime(isOn), timeView2.getEndTime(isOn), timeView2.getCount(isOn));
			jsons.add(json2);
			ReserveSetJson json3 = new ReserveSetJson("3", timeView3.getOn(isOn) ? "1" : "0",
					timeView3.getStartTime(isOn), timeView3.getEndTime(isOn), timeView3.getCount(isOn));
			jsons.add(json3);
			jsonList.add(jsons);
		}
		AtyUtils.i("保存预约设置", JSON.toJSONString(jsonList));
		// Sending starts at payload index 0, which is day 1.
		saveReserveSet(0);
	}
	
	// 逐天提交设置，7天全部提交后关闭界面
	private void saveReserveSet(final int subsectionWeek) {
		// Index 7 means all seven days were posted successfully.
		if (subsectionWeek == 7) {
			dismissLoading();
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			showLoading("正在保存预约设置...");
			Map<String, String> params = API.getParams("physicianid", API.getUserId());
			// The index is shifted to a day number: index 0 posts subsectionWeek "1" with
			// jsonList.get(0).
			params.put("subsectionWeek", (subsectionWeek + 1) + "");
			params.put("list", JSON.toJSONString(jsonList.get(subsectionWeek)));
			ZmOkGo.request(API.setScheduling, params)
				.tag(getRequestTag())
				.execute(new OkGoSuccessListener(this, "保存预约设置") {
					// Nothing is read from the reply body; the chain advances in onSuccess below.
					@Override
					public void onSuccessResponse(String response) {}
					@Override
					public void onSuccess(Response<String> responses) {
						super.onSuccess(responses);
						// The next day is posted only after this one succeeds, so days are saved
						// in order.
						saveReserveSet(subsectionWeek + 1);
					}
					@Override
					public void onError(Response<String> error) {
						super.onError(error);
						// An error stops the chain; the screen stays open so the schedule can be
						// saved again.
						dismissLoading();
					}
				});
		}
	}

}
