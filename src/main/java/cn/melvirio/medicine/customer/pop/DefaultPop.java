/*
 * Supplies a fixed three-entry sort list to the shared drop-down list popup, synchronously, with
 * the first entry preselected.
 */
package cn.melvirio.medicine.customer.pop;

import android.content.Context;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.medicine.customer.bean.VerticalList;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认排序
 */
public class DefaultPop extends VerticalListPop {

    public DefaultPop(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener, type);
    }

    @Override
    protected void getVerticalList() {
        List<VerticalList> datas = new ArrayList<>();
        // The ids "1" to "3" are what the callback reports as the chosen sort; the true flag makes
        // the first row the initial highlight.
        datas.add(new VerticalList("1", "距离（默认）", true));
        datas.add(new VerticalList("2", "好评"));
        datas.add(new VerticalList("3", "热度"));
        setVerticalList(datas);
    }
}
