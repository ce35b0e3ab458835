/*
 * Binds consultation (type 1) and registration (type 2) orders into rows, choosing a status label
 * and which action buttons appear from the item's status. Active type 1 orders get a
 * CountDownTimer that writes remaining seconds back into the item and posts a CustomerOrderEvent
 * when it ends. Each timer is held both on the reused holder, which convert cancels before
 * rebinding, and in countDownMap, which cancelAllTimers walks.
 */
package cn.melvirio.medicine.customer.adapter;

import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.CustomerOrderList;
import cn.melvirio.medicine.customer.event.CustomerOrderEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import zm.bus.event.BusProvider;

public class CustomerOrderListAdapter extends BaseQuickAdapter<CustomerOrderList, CustomerOrderListAdapter.OrderViewHolder> {

    /**
     * Timers keyed by the hash code of the countdown TextView; a holder keeps its view, so
     * rebinding it overwrites the earlier entry.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();
    public CustomerOrderListAdapter(int layoutResId, @Nullable List<CustomerOrderList> data) {
        super(layoutResId == 0 ? R.layout.item_customer_order_list : layoutResId, data);
    }

    /**
     * Cancels every timer in the map, skipping null slots; the entries themselves stay in the map.
     */
    public void cancelAllTimers() {
        if (countDownMap != null) {
            int length = countDownMap.size();
            CountDownTimer cdt;
            for (int i = 0; i < length; i++) {
                cdt = countDownMap.get(countDownMap.keyAt(i));
                if (cdt != null) {
                    cdt.cancel();
                }
            }
        }
    }

    @Override
    protected void convert(OrderViewHolder helper, final CustomerOrderList item) {
        // The holder is recycled across items, so the previous item's timer must stop or it would
        // keep rewriting this row's countdown with the old order's time.
        if (helper.countDownTimer != null) {
            helper.countDownTimer.cancel();
            helper.countDownTimer = null;
        }
        // setGone shows the top divider only on the first row.
        helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);

        AfApplication.imageLoader.loadImage("" + item.userImage, (ImageView) helper.getView(R.id.iv_user_avatar), R.drawable.default_avatar);
        helper.setText(R.id.tv_user_name, item.userName);
        helper.setText(R.id.tv_user_hospital, item.type == 1 ? "问诊时间：" + AtyUtils.getFormatData(item.createDate) : item.userHospital);
        helper.setText(R.id.tv_order_remark, "症状：" + item.orderRemark);
        helper.setText(R.id.tv_order_time, "预约时间：" + item.orderTime);

        helper.setGone(R.id.line_gua_hao, item.type == 2);
        helper.setGone(R.id.ll_gua_hao, item.type == 2);

        final TextView tv_count_down = helper.getView(R.id.tv_count_down);
        final TextView tv_order_left = helper.getView(R.id.tv_order_left);
        // Both buttons are cleared and hidden first so the switches below only reveal what applies
        // and a recycled row's buttons cannot linger.
        tv_order_left.setText(null);
        tv_order_left.setVisibility(View.GONE);
        final TextView tv_order_right = helper.getView(R.id.tv_order_right);
        tv_order_right.setText(null);
        tv_order_right.setVisibility(View.GONE);

        int status = item.getStatus();
        if (item.type == 1) {
            // Statuses 1 and 2 are active (normal colour, countdown text); 5, 4 and 3 are
            // cancelled, completed and awaiting review; any other status leaves the label empty.
            tv_count_down.setTextColor(ContextCompat.getColor(mContext, (status == 1 || status == 2 ? R.color.colorText : R.color.colorTextDarkerGray)));
            tv_count_down.setText(status == 1 || status == 2 ? "剩余00:00:00" : (status == 5 ? "已取消" : (status == 4 ? "已完成" : (status == 3 ? "待评价" : ""))));
            // Status 1 shows cancel and consult, 2 only consult, 3 review, 4 and 5 delete; other
            // statuses show no button.
            switch (status) {
                case 1:
                    tv_order_left.setText("取消问诊");
                    tv_order_left.setVisibility(View.VISIBLE);
                    tv_order_right.setText("立即问诊");
                    tv_order_right.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_order_right.setText("立即问诊");
                    tv_order_right.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tv_order_right.setText("立即评价");
                    tv_order_right.setVisibility(View.VISIBLE);
                    break;
                case 4:
                case 5:
                    tv_order_left.setText("删除订单");
                    tv_order_left.setVisibility(View.VISIBLE);
                    break;
            }

            if (status == 1 || status == 2) {
                // Example: 3725 seconds starts a 3,725,000 ms timer ticking each second, and the
                // label starts at 01:02:05.
                if (item.getExpireSeconds() > 0) {
                    tv_count_down.setText(convertSecToTimeString(item.getExpireSeconds()));
                    helper.countDownTimer = new CountDownTimer(item.ExpireSeconds * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Keeping the remaining seconds in the item lets a later rebind resume
                            // from the current value instead of the original one.
                            item.ExpireSeconds = millisUntilFinished / 1000;
                            tv_count_down.setText(convertSecToTimeString(item.getExpireSeconds()));
                        }

                        @Override
                        public void onFinish() {
                            // With the item at 0, a later bind takes the else branch and starts no
                            // new timer.
                            item.ExpireSeconds = 0;
                            tv_count_down.setText(convertSecToTimeString(item.getExpireSeconds()));
                            // 推送事件更新列表
                            BusProvider.getInstance().post(new CustomerOrderEvent(-1, item.id));
                        }
                    }.start();
                    // Registering the timer here lets cancelAllTimers reach it after the holder
                    // has moved on.
                    countDownMap.put(tv_count_down.hashCode(), helper.countDownTimer);
                } else {// 如果已经超时，则倒计时为0
                    item.setExpireSeconds(0);
                    tv_count_down.setText(convertSecToTimeString(item.getExpireSeconds()));
                }
            }
        } else if (item.type == 2) {
            // Status 1 shows how many people are ahead, with the count in the theme colour; 2
            // reads registered; 3 to 5 match type 1, and only status 3 is theme-coloured.
            tv_count_down.setTextColor(ContextCompat.getColor(mContext, (status == 3 ? R.color.colorTheme : R.color.colorTextDarkerGray)));
            tv_count_down.setText(status == 1 ? SpannableStringUtils.getBuilder("前方还有").append(item.orderCount)
                    .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme)).append("人").create() :
                    (status == 5 ? "已取消" : (status == 4 ? "已完成" : (status == 3 ? "待评价" : (status == 2 ? "已挂号" : "")))));
            switch (status) {
                case 1:
                    tv_order_right.setText("取消挂号");
                    tv_order_right.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    break;
                case 3:
                    tv_order_right.setText("立即评价");
                    tv_order_right.setVisibility(View.VISIBLE);
                    break;
                case 4:
                case 5:
                    tv_order_left.setText("删除订单");
                    tv_order_left.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Both buttons report taps through the base adapter's item-child click listener set by the
        // host.
        helper.addOnClickListener(R.id.tv_order_left);
        helper.addOnClickListener(R.id.tv_order_right);
    }

    /**
     * 将秒转化成时间
     * @param lSeconds 剩余秒
     * @return 字符串
     */
    private String convertSecToTimeString(long lSeconds) {
        if (lSeconds <= 0L)
            return "剩余00:00:00";

        // Example: 3725 s gives 1 hour; 3725 % 3600 = 125, so 5 seconds and 2 minutes, producing
        // 剩余01:02:05. Hours do not wrap at 24, so 90000 s gives 25:00:00.
        long nHour = lSeconds / 60 / 60;
        long nMin = lSeconds % (60 * 60);
        long nSec = nMin % 60;
        nMin /= 60;

        return "剩余" + String.format("%02d:%02d:%02d", nHour, nMin, nSec);
    }


    public class OrderViewHolder extends BaseViewHolder {
        /**
         * Timer driving this holder's countdown, or null; convert cancels and replaces it on each
         * bind.
         */
        public CountDownTimer countDownTimer;

        public OrderViewHolder(View view) {
            super(view);
        }
    }
}
