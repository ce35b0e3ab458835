/*
 * Shows a user's saved items in three row types: 1 for goods, 2 for doctors and 3 for courses.
 * Behaviour switches between browsing and editing on the static UserCollectListActivity.isEdited
 * flag. In edit mode each row shows its selection icon and shifts its content right, and a tap
 * toggles item.isSelected and notifies the OnCollectChangedListener. Outside edit mode a tap opens
 * the goods, doctor or course detail screen. The flag is read only in convert and at tap time, so
 * the list must be refreshed after the flag changes for rows to show the new mode.
 */
package cn.melvirio.medicine.customer.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.activity.CourseDetailsActivity;
import cn.melvirio.medicine.activity.GoodsDetailsActivity;
import cn.melvirio.medicine.bean.HealthCourseList;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.customer.bean.UserCollectList;
import cn.melvirio.medicine.customer.ui.fourth.activity.UserCollectListActivity;
import cn.melvirio.medicine.doctor.ui.first.activity.DoctorDetailsActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserCollectListAdapter extends BaseMultiItemQuickAdapter<UserCollectList, BaseViewHolder> {

    /**
     * May be left unset; when null, selection toggles are simply not reported.
     */
    private OnCollectChangedListener onCollectChangedListener;

    public UserCollectListAdapter(List<UserCollectList> data) {
        super(data);
        // Each item's getItemType must return 1, 2 or 3 to be matched to one of these layouts.
        addItemType(1, R.layout.item_user_collect_list1);
        addItemType(2, R.layout.item_user_collect_list2);
        addItemType(3,R.layout.item_user_collect_list3);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserCollectList item) {
        final ImageView iv_select = helper.getView(R.id.iv_select);
        // The icon always reflects item.isSelected. INVISIBLE rather than GONE keeps its space in
        // the layout when not editing.
        iv_select.setImageResource(item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal);
        iv_select.setVisibility(UserCollectListActivity.isEdited ? View.VISIBLE : View.INVISIBLE);

        // In edit mode, ll_item is shifted right by 144 pixels for course rows and 96 for the
        // other types. Outside edit mode the value 0 resets recycled rows that were shifted
        // before.
        float translationX = 0;
        if (UserCollectListActivity.isEdited) {
            if (item.getItemType() == 3) {
                translationX = 144.0F;
            } else {
                translationX = 96.0F;
            }
        }
        helper.getView(R.id.ll_item).setTranslationX(translationX);

        if (item.getItemType() == 1) {// 商品
            AfApplication.imageLoader.loadImage("" + item.img1, (ImageView) helper.getView(R.id.iv_image));
            helper.setText(R.id.tv_name, item.shangpmc);
            // In goods rows the shop line shows the shengccj field.
            helper.setText(R.id.tv_shop, item.shengccj);
            helper.setText(R.id.tv_spec, "规格：" + item.shangpgg);
            helper.setText(R.id.tv_price, "¥ " + AtyUtils.get2Point(item.inventoryPrescriptionPrice));
        } else if (item.getItemType() == 2) {// 医生
            AfApplication.imageLoader.loadImage("" + item.userImage, (ImageView) helper.getView(R.id.iv_user_avatar));
            helper.setText(R.id.tv_user_name, item.trueName);
            helper.setText(R.id.tv_user_department, "（" + item.departmentName + "）");
            helper.setText(R.id.tv_user_hospital, item.hospitalName);
            // The service count and good-review rate are shown in the theme color; for example, an
            // evalRate of 98 gives "98%" after "好评率：".
            helper.setText(R.id.tv_user_service, SpannableStringUtils.getBuilder("服务人数：")
                    .append(item.serviceCount).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme))
                    .append("人  好评率：")
                    .append(item.evalRate + "%").setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme))
                    .create());
            helper.setText(R.id.tv_user_intro, "擅长：" + item.shanCh);
        } else if (item.getItemType() == 3) {
            // Only course rows have a divider, and it is hidden on the last row of the list.
            helper.setGone(R.id.line_bottom, helper.getLayoutPosition() != mData.size() - 1);

            AfApplication.imageLoader.loadImage("" + item.lectureImg1, (ImageView) helper.getView(R.id.iv_image));
            helper.setText(R.id.tv_title, item.lectureName);
            helper.setText(R.id.tv_user, "专家：" + item.lectureUser);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {// 点击
            @Override
            public void onClick(View v) {
                if (!FastClickUtil.isFastClick()) {
                    if (UserCollectListActivity.isEdited) {
                        // The toggle changes the item and this row's icon in place without
                        // rebinding, then the listener is told so it can read the new selection
                        // from the items.
                        item.isSelected = !item.isSelected;
                        iv_select.setImageResource(item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal);
                        if (onCollectChangedListener != null) {
                            onCollectChangedListener.onCollectChanged();
                        }
                    } else {
                        if (item.getItemType() == 1) {
                            // Goods open with hmrId only and type 3, unlike the goods list
                            // adapter, which prefers id.
                            mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("id", item.hmrId).putExtra("type", 3));
                        } else if (item.getItemType() == 2) {
                            mContext.startActivity(new Intent(mContext, DoctorDetailsActivity.class).putExtra("id", item.doctorId));
                        } else if (item.getItemType() == 3) {
                            // The course fields are copied into a HealthCourseList, with lectureId
                            // becoming lectureClassId, and sent as the "data" extra, so
                            // HealthCourseList must be Serializable or Parcelable.
                            HealthCourseList data = new HealthCourseList();
                            data.id = item.id;
                            data.lectureClassId = item.lectureId;
                            data.lectureName = item.lectureName;
                            data.lectureImg1 = item.lectureImg1;
                            data.lectureImg2 = item.lectureImg2;
                            data.lectureUrl = item.lectureUrl;
                            data.lectureUser = item.lectureUser;
                            mContext.startActivity(new Intent(mContext, CourseDetailsActivity.class).putExtra("data", data));
                        }
                    }
                }
            }
        });
    }

    public void setOnCollectChangedListener(OnCollectChangedListener onCollectChangedListener) {
        this.onCollectChangedListener = onCollectChangedListener;
    }

    /**
     * The callback carries no arguments, so the receiver finds the selected items by checking each
     * item's isSelected.
     */
    public interface OnCollectChangedListener {
        void onCollectChanged();
    }

}
