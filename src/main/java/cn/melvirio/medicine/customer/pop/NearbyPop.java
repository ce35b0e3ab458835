/*
 * Two-column region picker: the left list holds provinces fetched from the server, the right list
 * the chosen province's cities, each column headed by an unrestricted entry. Building the popup
 * starts the fetch; when data arrives, initProviceAdapter inserts the unrestricted rows and fills
 * the right column for the first province. Choosing the unrestricted province reports at once and
 * closes; choosing another province only refills the right column, and the callback fires with
 * both ids and names once a city is picked. The id, name and position fields carry the in-progress
 * selection between the two adapters.
 */
package cn.melvirio.medicine.customer.pop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.MyCityList;
import cn.melvirio.medicine.bean.MyProvinceList;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 附近
 */
public class NearbyPop extends BasePopWin {

    private RecyclerView mRecyclerView1, mRecyclerView2;
    /**
     * Passed back as the first callback argument so the caller can tell which filter fired.
     */
    private int type;
    /**
     * Current province (1) and city (2) ids and names; empty strings stand for unrestricted.
     */
    private String id1, id2, name1, name2;
    private MyProvinceListAdapter adapter1;
    private MyCityListAdapter adapter2;
    private List<MyProvinceList> provinces;
    /**
     * Index of the highlighted province row; starts at 0, matching the unrestricted row
     * preselected in initProviceAdapter.
     */
    private int position1;
    /**
     * Index of the highlighted city row, -1 while no city is chosen for the current province.
     */
    private int position2 = -1;

    public NearbyPop(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener);
        this.type = type;
    }

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context, R.layout.pop_nearby, null);
        mRecyclerView1 = (RecyclerView) view.findViewById(R.id.mRecyclerView1);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView1.setFocusableInTouchMode(false);
        mRecyclerView2 = (RecyclerView) view.findViewById(R.id.mRecyclerView2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView2.setFocusableInTouchMode(false);
        pop = initMatchWrapPop(view);
        pop.setAnimationStyle(R.style.PopAnimTopIn);
        // The fetch is asynchronous, so both columns stay empty until the response arrives.
        getMyProvinceList();
        return pop;
    }

    private void getMyProvinceList() {
        // The cast requires the context to implement IBaseView; the null check only covers a null
        // context.
        IBaseView mView = (IBaseView) context;
        if (mView == null) return;
        Map<String, String> params = API.getParams();
        ZmOkGo.request(API.getCitys, params).tag(mView.getRequestTag())
                .execute(new OkGoDatasListener<MyProvinceList>(mView, "", MyProvinceList.class) {
                    @Override
                    public void onDatasResponse(List<MyProvinceList> datas) {
                        provinces = datas;
                        initProviceAdapter();
                    }
                });
    }

    /**
     * Resets the selection to unrestricted, then prepends an unrestricted city to each province
     * and an unrestricted province to the list. Example: provinces [A, B] become [unrestricted, A,
     * B], with A's and B's city lists each starting with an unrestricted city.
     */
    private void initProviceAdapter() {
        id1 = "";
        id2 = "";
        name1 = "";
        name2 = "";
        if (provinces == null) {
            provinces = new ArrayList<>();
        }
        for (int i = 0; i < provinces.size(); i++) {
            MyProvinceList province = provinces.get(i);
            if (province.child == null) {
                province.child = new ArrayList<>();
            }
            province.child.add(0, new MyCityList("", "不限"));
        }
        provinces.add(0, new MyProvinceList("", "不限"));

        // Highlights the new unrestricted province and shows its cities; position1 already
        // defaults to 0 to match.
        MyProvinceList item = provinces.get(0);
        item.isSelected = true;
        adapter1 = new MyProvinceListAdapter(0, provinces);
        mRecyclerView1.setAdapter(adapter1);
        initCityAdapter(item.child);
    }

    /**
     * Clears any highlight left from an earlier visit, so a province's cities open unselected; the
     * first call creates the adapter and later calls swap its data.
     */
    private void initCityAdapter(List<MyCityList> MyCityList1) {
        if (MyCityList1 == null) {
            MyCityList1 = new ArrayList<>();
        }
        for (int i = 0; i < MyCityList1.size(); i++) {
            MyCityList1.get(i).isSelected = false;
        }
        if (adapter2 == null) {
            adapter2 = new MyCityListAdapter(0, MyCityList1);
            mRecyclerView2.setAdapter(adapter2);
        } else {
            adapter2.setNewData(MyCityList1);
        }
    }

    /**
     * The layoutResId argument is not used; every row is inflated from item_vertical_list.
     */
    private class MyProvinceListAdapter extends BaseQuickAdapter<MyProvinceList, BaseViewHolder> {

        public MyProvinceListAdapter(int layoutResId, @Nullable List<MyProvinceList> data) {
            super(R.layout.item_vertical_list, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final MyProvinceList item) {
            // Position captured at bind time is used by the click handler; notifyDataSetChanged
            // rebinds every row, refreshing it.
            final int position = holder.getLayoutPosition();
            holder.setText(R.id.tv_name, item.cityName);
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, item.isSelected ? R.color.colorTheme : R.color.colorText));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isSelected) {
                        // Moves the highlight from the previous province row to the clicked one,
                        // then resets the city choice because cities belong to the old province.
                        mData.get(position1).isSelected = false;
                        position1 = position;
                        mData.get(position1).isSelected = true;
                        notifyDataSetChanged();

                        id1 = item.id;
                        name1 = item.cityName;
                        id2 = "";
                        name2 = "";
                        position2 = -1;
                        // An empty id is the unrestricted province: it reports with empty city
                        // values and closes without filling the right column.
                        if (TextUtils.isEmpty(id1)) {
                            if (onCallbackListener != null) {
                                onCallbackListener.onCallback(type, id1, id2, name1, name2);
                            }
                            dismissPop();
                        } else {
                            initCityAdapter(item.child);
                        }
                    }
                }
            });
        }
    }

    private class MyCityListAdapter extends BaseQuickAdapter<MyCityList, BaseViewHolder> {

        public MyCityListAdapter(int layoutResId, @Nullable List<MyCityList> data) {
            super(R.layout.item_vertical_list, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, final MyCityList item) {
            final int position = holder.getLayoutPosition();
            holder.setText(R.id.tv_name, item.cityName);
            holder.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, item.isSelected ? R.color.colorTheme : R.color.colorText));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isSelected) {
                        // position2 is -1 right after a province change, so there is no earlier
                        // city highlight to clear.
                        if (position2 != -1) {
                            mData.get(position2).isSelected = false;
                        }
                        position2 = position;
                        mData.get(position2).isSelected = true;
                        notifyDataSetChanged();

                        id2 = item.id;
                        name2 = item.cityName;
                        // Reports the province together with the picked city; picking the
                        // unrestricted city sends an empty city id.
                        if (onCallbackListener != null) {
                            onCallbackListener.onCallback(type, id1, id2, name1, name2);
                        }
                        dismissPop();
                    }
                }
            });
        }
    }

    @Override
    public void showAsDown(View view, int offsetX, int offsetY) {
        if (pop == null || pop.isShowing()) {
            return;
        }
        pop.setWidth(AtyUtils.getScreenWidth(context));
        int height = AtyUtils.dip2px(context, 240);
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            view.getGlobalVisibleRect(visibleFrame);
            pop.setHeight(height);
            pop.showAsDropDown(view, 0, offsetY);
        } else {
            pop.showAsDropDown(view, 0, offsetY);
        }
    }
}
