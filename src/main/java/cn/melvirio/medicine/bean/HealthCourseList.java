/*
 * One health lecture entry with ids, title, lecturer, url, two images, description and date as
 * strings; isCollection is an int.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class HealthCourseList implements Serializable {

    public String id;
    public String lectureId;
    public String lectureClassId;
    public String lectureName;
    public String lectureUser;
    public String lectureUrl;
    public String lectureImg1;
    public String lectureImg2;
    public String lectureDesc;
    public String createDate;
    public int isCollection;// =1已收藏
}
