/*
 * View contract that adds two setters to DiseaseQaView, one for a department list and one for a
 * health-course list, each passed whole.
 */
package cn.melvirio.medicine.customer.view;

import cn.melvirio.medicine.bean.HealthCourseList;
import cn.melvirio.medicine.customer.bean.DepartmentList;
import cn.melvirio.medicine.view.DiseaseQaView;

import java.util.List;

public interface FirstView extends DiseaseQaView {
    void setDepartmentList(List<DepartmentList> data);
    void setHealthCourseList(List<HealthCourseList> data);
}
