package cn.melvirio.medicine.view;

import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.medicine.bean.HealthCourseCategory;

import java.util.List;

/**
 * datas is null when the request failed.
 */
public interface HealthCourseCategoryView extends IBaseView {

    void setHealthCourseCategory(List<HealthCourseCategory> datas);
}
