/*
 * Shows a bottom sheet with year, month and day wheels that can only reach dates inside
 * [startCalendar, endCalendar], and reports the confirmed day. setSelected clamps a time into the
 * range and rebuilds all three wheels. A change listener on the year and month wheels rebuilds the
 * wheels that depend on them and keeps the old month and day where it can. getMonth and getDay
 * rebuild values from each wheel's index plus the stored minimum, and getSelectedCalendar combines
 * them into a Calendar at local midnight. The filling flag keeps the listener quiet while code
 * itself refills the wheels.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.aframework.widget.wheel.listener.OnWheelChangedListener;

/**
 * 底部年/月/日滚轮，可选范围由 initData 限定。
 * 确定回调 onCallback(type, String "yyyy-MM-dd", Calendar)；子类可往 ll_wheel 里加滚轮并重写 onConfirm 追加数据。
 */
public class DatePickerDialog extends BaseDialog {

    /**
     * Passed back as the first argument of onCallback, so one listener can tell several pickers
     * apart.
     */
    protected int type;
    protected TextView tv_title;
    protected LinearLayout ll_wheel;
    protected WheelView mYearWheel, mMonthWheel, mDayWheel;
    /** 可选范围（只看日期部分） */
    protected Calendar startCalendar, endCalendar;

    /**
     * These are the values shown by the first item of the month and day wheels. getMonth and
     * getDay add the wheel index to them instead of parsing the zero-padded text.
     */
    private int monthMin, dayMin;
    /**
     * True while code rebuilds the wheels. The change listener then returns at once, so a refill
     * does not start another refill.
     */
    private boolean filling;

    public DatePickerDialog(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener);
        this.type = type;
        // 未调用 initData 时：1900-01-01 至 100 年后
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, 100);
        // setSelected dereferences the wheels, so they must already exist when the constructor
        // reaches this call. The fixed string parses to local midnight.
        initData(str2Long("1900-01-01", false), end.getTimeInMillis());
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_wheel, null);
        tv_title = (TextView) view.findViewById(R.id.af_tv_wheel_title);
        view.findViewById(R.id.af_tv_wheel_cancel).setOnClickListener(this);
        view.findViewById(R.id.af_tv_wheel_confirm).setOnClickListener(this);
        ll_wheel = (LinearLayout) view.findViewById(R.id.af_ll_wheel);
        mYearWheel = addWheel(context, "年");
        mMonthWheel = addWheel(context, "月");
        mDayWheel = addWheel(context, "日");
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (filling) {
                    return;
                }
                // 年或月变了：按新的年月重建后面的列，尽量保留原来的月/日
                int month = getMonth(), day = getDay();
                filling = true;
                if (wheel == mYearWheel) {
                    // Example: the range starts in month 3 of its first year, and the user moves
                    // from month 1 of a later year into that first year. The month then clamps to
                    // 3, and fillDays starts its days at the start day.
                    fillMonths(getYear(), month);
                }
                // Days are rebuilt on a year change and on a month change, because the month
                // length and the boundary days depend on both.
                fillDays(getYear(), getMonth(), day);
                filling = false;
            }
        };
        mYearWheel.addChangingListener(listener);
        mMonthWheel.addChangingListener(listener);
        return initBottomInputMethodDialog(view, context);
    }

    private WheelView addWheel(Context context, String label) {
        WheelView wheel = new WheelView(context);
        wheel.setLabel(label);
        ll_wheel.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * 设置可选的日期范围
     */
    public void initData(long startMillis, long endMillis) {
        // 保留已选日期（超出新范围时落到边界）
        long selected = startCalendar == null ? startMillis : getSelectedCalendar().getTimeInMillis();
        // On the constructor's first call startCalendar is still null, so the new start itself is
        // selected. Later calls read the wheels before the bounds move.
        startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startMillis);
        endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endMillis);
        setSelected(selected);
    }

    public void showDatePickerDialog(String title, long currentMillis) {
        tv_title.setText(title);
        setSelected(currentMillis);
        showDialog();
    }

    /**
     * @param date "yyyy-MM-dd"，无法解析时选中今天
     */
    public void showDatePickerDialog(String title, String date) {
        long millis = str2Long(date, false);
        // A zero from str2Long means the string did not parse.
        showDatePickerDialog(title, millis == 0 ? System.currentTimeMillis() : millis);
    }

    /**
     * "yyyy-MM-dd"（withTime 时 "yyyy-MM-dd HH:mm:ss"）转毫秒，解析失败返回 0
     */
    public static long str2Long(String date, boolean withTime) {
        try {
            // A new formatter is built on each call. A malformed string and a null date both land
            // in the catch and give 0.
            return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel and confirm views both send their clicks here. Only confirm reports a value,
        // and every click closes the dialog.
        if (v.getId() == R.id.af_tv_wheel_confirm) {
            Calendar calendar = getSelectedCalendar();
            onConfirm(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime()), calendar);
        }
        dismissDialog();
    }

    /**
     * 确定时调用，默认回调 (type, date, calendar)
     */
    protected void onConfirm(String date, Calendar calendar) {
        if (onCallbackListener != null) {
            onCallbackListener.onCallback(type, date, calendar);
        }
    }

    /**
     * 当前选中的日期（0 点）
     */
    protected Calendar getSelectedCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes the time fields, so the result is local midnight. Calendar months are
        // zero-based, hence the minus 1.
        calendar.set(getYear(), getMonth() - 1, getDay());
        return calendar;
    }

    private void setSelected(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // These comparisons use full milliseconds, including the time of day held in the bounds.
        if (c.before(startCalendar)) {
            c.setTimeInMillis(startCalendar.getTimeInMillis());
        } else if (c.after(endCalendar)) {
            c.setTimeInMillis(endCalendar.getTimeInMillis());
        }
        // Swapping adapters and items below may fire the change listener. The flag keeps it out
        // until all three wheels agree.
        filling = true;
        int startYear = startCalendar.get(Calendar.YEAR), endYear = endCalendar.get(Calendar.YEAR);
        // One entry per year, counted inclusively. Example: a range from 1900 to 1905 gives 6
        // items, and a value in 1903 selects item 3.
        String[] years = new String[endYear - startYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(startYear + i);
        }
        mYearWheel.setAdapter(new ArrayWheelAdapter<>(context, years));
        mYearWheel.setCurrentItem(c.get(Calendar.YEAR) - startYear);
        // getYear reads back the year wheel that was just set. The months depend on it, and the
        // days depend on both.
        fillMonths(getYear(), c.get(Calendar.MONTH) + 1);
        fillDays(getYear(), getMonth(), c.get(Calendar.DAY_OF_MONTH));
        filling = false;
    }

    private void fillMonths(int year, int month) {
        // Only the boundary years are cut: the start year begins at the start month, and the end
        // year stops at the end month. Every other year gets months 1 to 12, and the requested
        // month is clamped into [min, max] before it becomes an index.
        int min = year == startCalendar.get(Calendar.YEAR) ? startCalendar.get(Calendar.MONTH) + 1 : 1;
        int max = year == endCalendar.get(Calendar.YEAR) ? endCalendar.get(Calendar.MONTH) + 1 : 12;
        monthMin = min;
        mMonthWheel.setAdapter(new ArrayWheelAdapter<>(context, range(min, max)));
        mMonthWheel.setCurrentItem(Math.max(min, Math.min(month, max)) - min);
    }

    private void fillDays(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        boolean startMonth = year == startCalendar.get(Calendar.YEAR) && month == startCalendar.get(Calendar.MONTH) + 1;
        boolean endMonth = year == endCalendar.get(Calendar.YEAR) && month == endCalendar.get(Calendar.MONTH) + 1;
        int min = startMonth ? startCalendar.get(Calendar.DAY_OF_MONTH) : 1;
        // getActualMaximum on the 1st of the month gives the month's length, for example 29 for
        // month 2 of 1904.
        int max = endMonth ? endCalendar.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayMin = min;
        mDayWheel.setAdapter(new ArrayWheelAdapter<>(context, range(min, max)));
        mDayWheel.setCurrentItem(Math.max(min, Math.min(day, max)) - min);
    }

    private static String[] range(int min, int max) {
        String[] items = new String[max - min + 1];
        for (int i = 0; i < items.length; i++) {
            // Pads to two digits, so range(3, 12) yields "03" to "12".
            items[i] = String.format(Locale.getDefault(), "%02d", min + i);
        }
        return items;
    }

    private int getYear() {
        // Index 0 of the year wheel is the start year.
        return startCalendar.get(Calendar.YEAR) + mYearWheel.getCurrentItem();
    }

    private int getMonth() {
        return monthMin + mMonthWheel.getCurrentItem();
    }

    private int getDay() {
        return dayMin + mDayWheel.getCurrentItem();
    }
}
