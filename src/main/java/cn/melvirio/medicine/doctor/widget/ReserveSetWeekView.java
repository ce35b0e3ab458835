/*
 * Keeps seven weekday checkboxes, inflated from layout_reserve_set_week_view, and converts their
 * state to and from one comma-separated string. The hint text of each box serves as its code.
 * setWeek checks every box whose hint occurs in the given string, and getWeek joins the hints of
 * the checked boxes in list order.
 */
package cn.melvirio.medicine.doctor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.melvirio.medicine.customer.R;

import java.util.ArrayList;
import java.util.List;

public class ReserveSetWeekView extends LinearLayout {

    private CheckBox cb_week1, cb_week2, cb_week3, cb_week4, cb_week5, cb_week6, cb_week7;
    /**
     * Holds the boxes in cb_week1 to cb_week7 order, which sets the order of the codes getWeek
     * produces.
     */
    private List<CheckBox> weekList;

    public ReserveSetWeekView(Context context) {
        this(context, null);
    }

    public ReserveSetWeekView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReserveSetWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        View view = View.inflate(context, R.layout.layout_reserve_set_week_view, this);
        cb_week1 = (CheckBox) view.findViewById(R.id.cb_week1);
        cb_week2 = (CheckBox) view.findViewById(R.id.cb_week2);
        cb_week3 = (CheckBox) view.findViewById(R.id.cb_week3);
        cb_week4 = (CheckBox) view.findViewById(R.id.cb_week4);
        cb_week5 = (CheckBox) view.findViewById(R.id.cb_week5);
        cb_week6 = (CheckBox) view.findViewById(R.id.cb_week6);
        cb_week7 = (CheckBox) view.findViewById(R.id.cb_week7);

        weekList = new ArrayList<>();
        weekList.add(cb_week1);
        weekList.add(cb_week2);
        weekList.add(cb_week3);
        weekList.add(cb_week4);
        weekList.add(cb_week5);
        weekList.add(cb_week6);
        weekList.add(cb_week7);
    }

    public void setWeek(String week) {
        // A null or empty string leaves every box as it was instead of clearing them all.
        if (!TextUtils.isEmpty(week)){
            for (int i = 0; i < weekList.size(); i++) {
                CheckBox cb = weekList.get(i);
                // Matching uses String.contains on the whole string rather than splitting on
                // commas, so each box is set checked or unchecked by a substring test.
                cb.setChecked(week.contains(cb.getHint().toString()));
            }
        }
    }

    public String getWeek() {
        String week = "";
        for (int i = 0; i < weekList.size(); i++) {
            CheckBox cb = weekList.get(i);
            if (cb.isChecked()) {
                // Every selected hint gets a trailing comma. With boxes hinted X and Y checked,
                // the result is "X,Y,"; with none checked, it is "".
                week += cb.getHint().toString() + ",";
            }
        }
        return week;
    }

}
