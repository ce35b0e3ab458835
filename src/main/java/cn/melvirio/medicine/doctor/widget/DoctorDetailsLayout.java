/*
 * Shows one doctor's profile card. Each constructor ends in init, which inflates
 * layout_doctor_details into this FrameLayout and keeps references to its avatar and text views.
 * setDoctorDetails later copies the fields of one DoctorDetails bean into those cached views, so
 * it relies on construction having finished.
 */
package cn.melvirio.medicine.doctor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.medicine.customer.R;
import cn.melvirio.medicine.doctor.bean.DoctorDetails;
import cn.melvirio.medicine.net.API;

public class DoctorDetailsLayout extends FrameLayout {

    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    private TextView tv_user_department;
    private TextView tv_user_hospital;
    private TextView tv_user_service;
    private TextView tv_user_intro;
    private TextView tv_user_content;


    public DoctorDetailsLayout(@NonNull Context context) {
        this(context, null);
    }

    public DoctorDetailsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here with null attrs and style 0, so init runs once for
     * each instance whichever constructor is used.
     */
    public DoctorDetailsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated children to this layout. The returned
        // view is the layout itself, so the lookups below search the inflated tree.
        View view = View.inflate(context, R.layout.layout_doctor_details, this);

        iv_user_avatar = (ImageView) view.findViewById(R.id.iv_user_avatar);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_department = (TextView) view.findViewById(R.id.tv_user_department);
        tv_user_hospital = (TextView) view.findViewById(R.id.tv_user_hospital);
        tv_user_service = (TextView) view.findViewById(R.id.tv_user_service);
        tv_user_intro = (TextView) view.findViewById(R.id.tv_user_intro);
        tv_user_content = (TextView) view.findViewById(R.id.tv_user_content);
    }

    /**
     * A null bean is ignored, and the views keep whatever they showed before.
     */
    public void setDoctorDetails(DoctorDetails dataBean) {
        if (dataBean != null) {
            // The empty-string prefix turns a null userImage into the text "null" rather than
            // passing null. default_avatar is passed to the loader as its drawable argument.
            AfApplication.imageLoader.loadImage("" + dataBean.userImage, iv_user_avatar
                    , R.drawable.default_avatar);
            tv_user_name.setText(dataBean.trueName);
            // The department is wrapped in full-width parentheses; a null name shows as "（null）".
            tv_user_department.setText("（" + dataBean.departmentName + "）");
            tv_user_hospital.setText(dataBean.hospitalName);
            // The summary is one styled string. The formatted service count and the rating
            // percentage are each followed by a theme-colour setting, while the label text between
            // them is appended without one.
            tv_user_service.setText(SpannableStringUtils.getBuilder("服务人数：")
                    .append(API.getFormatCount(dataBean.serviceCount))
                    .setForegroundColor(ContextCompat.getColor(getContext(), cn.melvirio.aframework.R.color.colorTheme))
                    .append("人  好评率：").append(dataBean.getEvalRate() + "%")
                    .setForegroundColor(ContextCompat.getColor(getContext(), cn.melvirio.aframework.R.color.colorTheme))
                    .create());
            tv_user_intro.setText(dataBean.shanch);
            tv_user_content.setText(dataBean.jianj);
        }
    }


}
