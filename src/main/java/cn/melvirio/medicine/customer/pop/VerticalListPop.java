/*
 * Base for single-choice drop-down lists: building the popup inflates a one-column list and calls
 * the subclass's getVerticalList, which passes rows to setVerticalList either at once or from a
 * network callback. A row tap makes it the only selection, records its id in selectedId, reports
 * type, id and name, and closes. On API 24 and above the popup height grows with the row count.
 */
package cn.melvirio.medicine.customer.pop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.VerticalList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉垂直列表
 */
public abstract class VerticalListPop extends BasePopWin {

    protected RecyclerView mRecyclerView;
    /**
     * Rows currently bound; null until setVerticalList first runs, which showAsDown and subclasses
     * check for.
     */
    protected List<VerticalList> dataList;
    /**
     * Echoed back as the first callback argument.
     */
    protected int type;
    /**
     * Id of the last row the user tapped; subclasses compare it to decide whether the highlight
     * needs re-syncing.
     */
    protected String selectedId = "";

    public VerticalListPop(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener);
        this.type = type;
    }

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context, R.layout.pop_vertical_list, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setFocusableInTouchMode(false);
        pop = initMatchWrapPop(view);
        pop.setAnimationStyle(R.style.PopAnimTopIn);
        // Must follow the mRecyclerView setup, since a subclass may call setVerticalList
        // synchronously from here.
        getVerticalList();
        return pop;
    }

    protected abstract void getVerticalList();

    /**
     * Builds a new adapter on every call, so the rows' own isSelected flags decide the initial
     * highlight; null becomes an empty list.
     */
    protected void setVerticalList(List<VerticalList> datas) {
        dataList = datas;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        mRecyclerView.setAdapter(new BaseQuickAdapter<VerticalList, BaseViewHolder>(R.layout.item_vertical_list, dataList) {
            @Override
            protected void convert(BaseViewHolder holder, final VerticalList item) {
                final int position = holder.getLayoutPosition();
                holder.setText(R.id.tv_name, item.name);
                holder.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, item.isSelected ? R.color.colorTheme : R.color.colorText));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already-highlighted row does nothing and does not report
                        // again.
                        if (!item.isSelected) {
                            selectedId = item.id;
                            // Clears every flag rather than one stored index, so a highlight a
                            // subclass placed anywhere in the list is also removed.
                            for (VerticalList data : mData) {
                                data.isSelected = false;
                            }
                            mData.get(position).isSelected = true;
                            notifyDataSetChanged();

                            if (onCallbackListener != null) {
                                onCallbackListener.onCallback(type, item.id, item.name);
                            }
                            dismissPop();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showAsDown(View view, int offsetX, int offsetY) {
        if (pop == null || pop.isShowing()) {
            return;
        }
        pop.setWidth(AtyUtils.getScreenWidth(context));
        // Each row is taken as 40dp and the height caps at six rows. Example: 3 rows give 120dp,
        // 10 rows give 240dp, an empty list gives 0.
        int height = AtyUtils.dip2px(context, 40);
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            view.getGlobalVisibleRect(visibleFrame);
            if (dataList != null) {
                pop.setHeight(dataList.size() > 6 ? height * 6 : height * dataList.size());
            } else {
                pop.setHeight(height);
            }
            pop.showAsDropDown(view, 0, offsetY);
        } else {
            pop.showAsDropDown(view, 0, offsetY);
        }
    }
}
