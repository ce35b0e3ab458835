/*
 * Course detail holder; the appraisal count is a string, and appraisals come as an AppraiseList
 * list.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;
import java.util.List;

public class CourseDetails implements Serializable {

    public String courseImg;
    public String courseName;
    public String courseDate;
    public String courseDetails;
    public String courseAppraiseCount;
    public List<AppraiseList> appraiseLists;
}
