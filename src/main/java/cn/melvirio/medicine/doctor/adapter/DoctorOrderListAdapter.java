/*
 * Binds doctor order rows for two order kinds, type 1 and type 2. Each row's status code picks its
 * status text, its color, and which of two action buttons show. Type 1 orders in status 1 or 2 run
 * a per-row CountDownTimer that writes the remaining time back into the item. When the timer ends,
 * it posts a DoctorOrderEvent on the bus. Timers are tracked in a map so cancelAllTimers can stop
 * them together, and each holder keeps its own timer so rebinding a recycled row first cancels the
 * old countdown.
 */
package cn.melvirio.medicine.doctor.adapter;

import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorOrderList;
import cn.melvirio.medicine.doctor.event.DoctorOrderEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import zm.bus.event.BusProvider;

public class DoctorOrderListAdapter extends BaseQuickAdapter<DoctorOrderList, DoctorOrderListAdapter.OrderViewHolder> {

    /**
     * Keyed by the countdown TextView's hashCode, so rebinding the same view replaces its entry
     * instead of adding a second one.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();

    public DoctorOrderListAdapter(int layoutResId, @Nullable List<DoctorOrderList> data) {
        super(layoutResId == 0 ? R.layout.item_doctor_order_list : layoutResId, data);
    }

    /**
     * Cancels every timer still held in the map. The map itself is not cleared, so cancelled
     * timers remain as entries.
     */
    public void cancelAllTimers() {
        if (countDownMap != null) {
            int length = countDownMap.size();
            for (int i = 0; i < length; i++) {
                CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
                if (cdt != null) {
                    cdt.cancel();
                }
            }
        }
    }

    public class OrderViewHolder extends BaseViewHolder {

        /**
         * The timer currently updating this holder's row, or null. convert cancels it before
         * reusing the row.
         */
        public CountDownTimer countDownTimer;

        public OrderViewHolder(View view) {
            super(view);
        }
    }

    @Override
    protected void convert(final OrderViewHolder helper, final DoctorOrderList item) {
        // Without this, a recycled row would keep ticking with the previous item's countdown and
        // overwrite the new item's text.
        if (helper.countDownTimer != null) {
            helper.countDownTimer.cancel();
            helper.countDownTimer = null;
        }
        // The top divider is visible only on the first row; setGone shows the view when its flag
        // is true.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
        // Concatenating with an empty string turns a null image value into the text "null" instead
        // of passing null to the loader.
        AfApplication.imageLoader.loadImage("" + item.patientImg, (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
        helper.setText(R.id.tv_user_name, item.patientName);
        helper.setText(R.id.tv_user_phone, item.patientPhone);
        helper.setText(R.id.tv_order_remark, "症状：" + item.registrationCase);
        helper.setText(R.id.tv_order_time, "预约时间：" + item.registrationDate);
        // The registration line and block appear only for type 2 orders.
        helper.setGone(R.id.line_gua_hao, item.type == 2);
        helper.setGone(R.id.ll_gua_hao, item.type == 2);

        final TextView tv_count_down = helper.getView(R.id.tv_count_down);
        TextView tv_order_left = helper.getView(R.id.tv_order_left);
        // Both buttons are cleared and hidden first because recycled rows keep whatever the
        // previous item set. The switches below re-show only the buttons the status needs.
        tv_order_left.setText(null);
        tv_order_left.setVisibility(View.GONE);
        TextView tv_order_right = helper.getView(R.id.tv_order_right);
        tv_order_right.setText(null);
        tv_order_right.setVisibility(View.GONE);

        int status = item.getStatus();
        if (item.type == 1) {
            tv_count_down.setTextColor(ContextCompat.getColor(mContext,
                    (status == 1 || status == 2) ? cn.melvirio.aframework.R.color.colorText : cn.melvirio.aframework.R.color.colorTextDarkerGray));
            // For type 1, status 1 or 2 shows a time placeholder that the countdown code below
            // replaces. Statuses 3 to 6 show fixed labels, and any other status shows an empty
            // string.
            tv_count_down.setText((status == 1 || status == 2) ? "剩余00:00:00" :
                    status == 5 ? "已取消" : status == 4 ? "已完成" : status == 3 ? "待评价" : status == 6 ? "已开处方" : "");
            // Status 1 shows both buttons and status 2 shows only the right one. Statuses 4 and 5
            // show only the left button with a delete label. Statuses 3 and 6 show neither.
            switch (status) {
                case 1:
                    tv_order_left.setText("取消问诊");
                    tv_order_left.setVisibility(View.VISIBLE);
                    tv_order_right.setText("询问病情");
                    tv_order_right.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_order_right.setText("新开处方");
                    tv_order_right.setVisibility(View.VISIBLE);
                    break;
                case 4:
                case 5:
                    tv_order_left.setText("删除订单");
                    tv_order_left.setVisibility(View.VISIBLE);
                    break;
            }

            if (status == 1 || status == 2) {
                // A countdown runs only while getExpireSeconds() is positive; otherwise the row is
                // pinned at zero in the else branch.
                if (item.getExpireSeconds() > 0) {
                    tv_count_down.setText(convertSecToTimeString(item.getExpireSeconds()));
                    // Counts down from item.remainingTime milliseconds and ticks once per second.
                    helper.countDownTimer = new CountDownTimer(item.remainingTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Writing the remaining time back into the item lets a later rebind
                            // start a new timer from where this one stopped.
                            item.remainingTime = millisUntilFinished;
                            tv_count_down.setText(convertSecToTimeString(item.getExpireSeconds()));
                        }

                        @Override
                        public void onFinish() {
                            // On expiry the time is zeroed, the row shows zero, and a
                            // DoctorOrderEvent carrying -1 and the order id is posted on the bus.
                            item.remainingTime = 0;
                            tv_count_down.setText(convertSecToTimeString(item.getExpireSeconds()));
                            BusProvider.getInstance().post(new DoctorOrderEvent(-1, item.id));
                        }
                    }.start();
                    countDownMap.put(tv_count_down.hashCode(), helper.countDownTimer);
                } else {
                    // A non-positive value is stored as 0 so the item and the displayed text
                    // agree.
                    item.setExpireSeconds(0);
                    tv_count_down.setText(convertSecToTimeString(item.getExpireSeconds()));
                }
            }
        } else if (item.type == 2) {
            tv_count_down.setTextColor(ContextCompat.getColor(mContext,
                    (status == 1 || status == 2) ? cn.melvirio.aframework.R.color.colorTheme : cn.melvirio.aframework.R.color.colorTextDarkerGray));
            // For type 2, status 1 or 2 shows the registration number in the theme color. Statuses
            // 3 to 5 show fixed labels, and there is no countdown.
            tv_count_down.setText((status == 1 || status == 2) ? "编号：" + item.registrationNumber :
                    status == 5 ? "已取消" : status == 4 ? "已就诊" : status == 3 ? "待评价" : "");
            switch (status) {
                case 1:
                    tv_order_left.setText("取消挂号");
                    tv_order_left.setVisibility(View.VISIBLE);
                    tv_order_right.setText("开始接诊");
                    tv_order_right.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_order_right.setText("就诊结束");
                    tv_order_right.setVisibility(View.VISIBLE);
                    break;
                case 4:
                case 5:
                    tv_order_left.setText("删除订单");
                    tv_order_left.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // Both buttons are registered for child clicks on every row, even hidden ones. Taps go to
        // the adapter's item-child click listener.
        helper.addOnClickListener(R.id.tv_order_left);
        helper.addOnClickListener(R.id.tv_order_right);
    }

    /**
     * The argument is divided by 1000, so it is treated as milliseconds despite the name. Zero or
     * negative gives the all-zero string.
     */
    private String convertSecToTimeString(long lSeconds) {
        String strTime;
        if (lSeconds <= 0) {
            strTime = "剩余00:00:00";
        } else {
            // Example: 3725000 becomes 3725 seconds, so hours = 1, the remainder is 125, seconds =
            // 5 and minutes = 2, giving 01:02:05 after the prefix. Hours are not capped, so
            // 90000000 gives 25:00:00.
            lSeconds = lSeconds / 1000;
            long nHour = lSeconds / 3600;
            long nMin = lSeconds % 3600;
            long nSec = nMin % 60;
            nMin = nMin / 60;
            strTime = "剩余" + String.format("%02d:%02d:%02d", nHour, nMin, nSec);
        }
        return strTime;
    }
}
