/*
 * Builds a two-level category list. Each outer row shows a top-level category title and a 4-column
 * grid of its child categories, drawn by the inner ThirdCategoryAdapter2. Tapping either an outer
 * row or a child cell opens CateMedicineGoodsListActivity with that category's id and name as
 * "cateId" and "cateName". Both levels use the ThirdCategory type: the outer level reads name and
 * child, and the inner level reads img and name.
 */
package cn.melvirio.medicine.customer.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.ThirdCategory;
import cn.melvirio.medicine.customer.ui.third.activity.CateMedicineGoodsListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ThirdCategoryAdapter extends BaseQuickAdapter<ThirdCategory, BaseViewHolder> {

    /**
     * Holds only the grid of the most recently bound row; each bind overwrites it.
     */
    private RecyclerView rv_cate1;

    public ThirdCategoryAdapter(int layoutResId, @Nullable List<ThirdCategory> data) {
        // A layout id of 0 selects item_third_category1 for the outer rows.
        super(layoutResId == 0 ? R.layout.item_third_category1 : layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ThirdCategory item) {
        helper.setText(R.id.tv_title, item.name); // 一级标题
        rv_cate1 = helper.getView(R.id.rv_cate1);
        // A new 4-column grid is set on every bind; for example, 10 children fill three lines of
        // 4, 4 and 2 cells.
        rv_cate1.setLayoutManager(new GridLayoutManager(mContext, 4));
        rv_cate1.setAdapter(new ThirdCategoryAdapter2(0, item.child));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    mContext.startActivity(new Intent(mContext, CateMedicineGoodsListActivity.class).putExtra("cateId", item.id).putExtra("cateName", item.name));
                }
            }
        });
    }

    /**
     * Adapter for the child category cells; a layout id of 0 selects item_third_category.
     */
    class ThirdCategoryAdapter2 extends BaseQuickAdapter<ThirdCategory, BaseViewHolder> {

        public ThirdCategoryAdapter2(int layoutResId, @Nullable List<ThirdCategory> data) {
            super(layoutResId == 0 ? R.layout.item_third_category : layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ThirdCategory item) {
            // The "" prefix turns a null image path into "null"; default_department is passed as
            // the third argument to loadImage.
            AfApplication.imageLoader.loadImage("" + item.img, (ImageView) helper.getView(R.id.iv_image), R.drawable.default_department);
            helper.setText(R.id.tv_name, item.name);

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastClickUtil.isFastClick()) {
                        // Child cells send their own id and name, so a child tap opens the goods
                        // list for that child category, not its parent.
                        mContext.startActivity(new Intent(mContext, CateMedicineGoodsListActivity.class).putExtra("cateId", item.id).putExtra("cateName", item.name));
                    }
                }
            });
        }

    }

}
