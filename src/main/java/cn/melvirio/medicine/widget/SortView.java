/*
 * A sort-order toggle made of a label and an icon, inflated from a layout into a horizontal,
 * centred row. An integer state picks which of three text colours and three drawables are shown: 0
 * uses the default pair, 1 the selected pair, and any other value the normal pair. Every public
 * setter stores its value and then repaints, so properties can change in any order after
 * construction. A click flips the state between 1 and 2 and then tells the registered listener.
 */
package cn.melvirio.medicine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.library.R;

public class SortView extends LinearLayout implements View.OnClickListener {

    /**
     * Selection state; only 0 and 1 are matched exactly, so 2, -1 or any other value all show the
     * normal colour and image.
     */
    private int sort;
    private String sortName;

    /**
     * Kept from construction and used only to inflate the layout in init.
     */
    private Context context;

    private TextView tv_sort;
    private ImageView iv_sort;

    private int sortTextColorDefault;
    private int sortTextColorSelected;
    private int sortTextColorNormal;

    private Drawable sortImageDefault;
    private Drawable sortImageSelected;
    private Drawable sortImageNormal;

    /**
     * Left margin of the icon in pixels; a fractional part is dropped when it is applied.
     */
    private float sortMargin;

    public SortView(@NonNull Context context) {
        this(context, null);
    }

    public SortView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public int getSort() {
        return sort;
    }

    /**
     * Repaints both colour and image, so one call keeps the label and icon consistent with the new
     * state.
     */
    public void setSort(int sort) {
        this.sort = sort;
        setSortTextColor();
        setSortImage();
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
        // The views are assigned in init before any setter runs from there; the check only skips
        // the update if the layout lacks the label.
        if (tv_sort != null) {
            tv_sort.setText(this.sortName);
        }
    }

    public int getSortTextColorDefault() {
        return sortTextColorDefault;
    }

    public void setSortTextColorDefault(int sortTextColorDefault) {
        this.sortTextColorDefault = sortTextColorDefault;
        setSortTextColor();
    }

    public int getSortTextColorSelected() {
        return sortTextColorSelected;
    }

    public void setSortTextColorSelected(int sortTextColorSelected) {
        this.sortTextColorSelected = sortTextColorSelected;
        setSortTextColor();
    }

    public int getSortTextColorNormal() {
        return sortTextColorNormal;
    }

    public void setSortTextColorNormal(int sortTextColorNormal) {
        this.sortTextColorNormal = sortTextColorNormal;
        setSortTextColor();
    }

    /**
     * Stores all three colours before a single repaint, avoiding three separate updates.
     */
    public void setSortTextColor(int sortTextColorDefault, int sortTextColorSelected, int sortTextColorNormal) {
        this.sortTextColorDefault = sortTextColorDefault;
        this.sortTextColorSelected = sortTextColorSelected;
        this.sortTextColorNormal = sortTextColorNormal;
        setSortTextColor();
    }

    /**
     * Example: sort 2 falls through both comparisons and shows sortTextColorNormal.
     */
    private void setSortTextColor() {
        if (tv_sort != null) {
            tv_sort.setTextColor(sort == 0 ? sortTextColorDefault : sort == 1 ? sortTextColorSelected : sortTextColorNormal);
        }
    }

    public Drawable getSortImageDefault() {
        return sortImageDefault;
    }

    public void setSortImageDefault(Drawable sortImageDefault) {
        this.sortImageDefault = sortImageDefault;
        setSortImage();
    }

    public Drawable getSortImageSelected() {
        return sortImageSelected;
    }

    public void setSortImageSelected(Drawable sortImageSelected) {
        this.sortImageSelected = sortImageSelected;
        setSortImage();
    }

    public Drawable getSortImageNormal() {
        return sortImageNormal;
    }

    public void setSortImageNormal(Drawable sortImageNormal) {
        this.sortImageNormal = sortImageNormal;
        setSortImage();
    }

    public void setSortImage(Drawable sortImageDefault, Drawable sortImageSelected, Drawable sortImageNormal) {
        this.sortImageDefault = sortImageDefault;
        this.sortImageSelected = sortImageSelected;
        this.sortImageNormal = sortImageNormal;
        setSortImage();
    }

    /**
     * Takes drawable resource ids and resolves all three through ContextCompat before repainting
     * once.
     */
    public void setSortImage(int sortImageDefault, int sortImageSelected, int sortImageNormal) {
        this.sortImageDefault = ContextCompat.getDrawable(getContext(), sortImageDefault);
        this.sortImageSelected = ContextCompat.getDrawable(getContext(), sortImageSelected);
        this.sortImageNormal = ContextCompat.getDrawable(getContext(), sortImageNormal);
        setSortImage();
    }

    private void setSortImage() {
        if (iv_sort != null) {
            // A null drawable for the current state clears the icon.
            iv_sort.setImageDrawable(sort == 0 ? sortImageDefault : sort == 1 ? sortImageSelected : sortImageNormal);
        }
    }

    public float getSortMargin() {
        return sortMargin;
    }

    public void setSortMargin(float sortMargin) {
        this.sortMargin = sortMargin;
        if (iv_sort != null) {
            // LayoutParams here is LinearLayout.LayoutParams, so the cast holds only while the
            // icon's parent in the inflated layout is a LinearLayout. Only the left margin is set;
            // the others are reset to 0. Example: 4.7f becomes a 4 px left margin.
            LayoutParams params = (LayoutParams) iv_sort.getLayoutParams();
            params.setMargins((int) this.sortMargin, 0, 0, 0);
            iv_sort.setLayoutParams(params);
        }
    }

    /**
     * Inflates with this view as root, so findViewById returns children attached directly to it.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        View view = inflate(this.context, R.layout.sort_view, this);
        tv_sort = (TextView) view.findViewById(R.id.tv_sort);
        iv_sort = (ImageView) view.findViewById(R.id.iv_sort);

        // Without attributes, every field keeps its Java default: sort 0, a null name, colour 0,
        // null drawables and a margin of 0 instead of the 4f attribute default.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SortView);
            sort = array.getInteger(R.styleable.SortView_sort, 0);
            sortName = array.getString(R.styleable.SortView_sortName);
            sortTextColorDefault = array.getColor(R.styleable.SortView_sortTextColorDefault, ContextCompat.getColor(context, R.color.colorText));
            sortTextColorSelected = array.getColor(R.styleable.SortView_sortTextColorSelected, ContextCompat.getColor(context, R.color.colorTheme));
            sortTextColorNormal = array.getColor(R.styleable.SortView_sortTextColorNormal, ContextCompat.getColor(context, R.color.colorTextDarkerGray));
            sortImageDefault = array.getDrawable(R.styleable.SortView_sortImageDefault);
            sortImageSelected = array.getDrawable(R.styleable.SortView_sortImageSelected);
            sortImageNormal = array.getDrawable(R.styleable.SortView_sortImageNormal);
            sortMargin = array.getDimension(R.styleable.SortView_sortMargin, 4f);
            // Recycled only after every value has been read, because the TypedArray can't be used
            // once it is returned to the pool.
            array.recycle();
        }
        // Values read from attributes are only in fields at this point. These calls push them into
        // the child views, and setSort applies colour and image together.
        setSortName(sortName);
        setSortMargin(sortMargin);
        setSort(sort);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when FastClickUtil.isFastClick() reports true, and then neither the
        // state nor the listener changes.
        if (!FastClickUtil.isFastClick()) {
            // The state goes 0→1→2→1→2…; clicking never brings it back to 0. The view is repainted
            // before the listener runs, so getSort() inside the callback already returns the new
            // value.
            setSort(sort == 1 ? 2 : 1);
            if (onSortChangedListener != null) {
                onSortChangedListener.onSortChanged(this, sort);
            }
        }
    }

    private OnSortChangedListener onSortChangedListener;

    public void setOnSortChangedListener(OnSortChangedListener onSortChangedListener) {
        this.onSortChangedListener = onSortChangedListener;
    }

    public interface OnSortChangedListener {
        void onSortChanged(SortView view, int sort);//0，默认，1、2点击切换
    }
}
