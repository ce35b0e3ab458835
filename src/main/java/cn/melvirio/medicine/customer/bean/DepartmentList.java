/*
 * Hospital department entry with id, image and name. The constructors build entries in code with
 * or without an image, and a no-argument form is also provided.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

public class DepartmentList implements Serializable {

    public String id;
    public String departmentImg;
    public String departmentName;

    public DepartmentList() {
        super();
    }

    /**
     * Leaves departmentImg null.
     */
    public DepartmentList(String id, String departmentName) {
        this.id = id;
        this.departmentName = departmentName;
    }

    public DepartmentList(String id, String departmentImg, String departmentName) {
        this.id = id;
        this.departmentImg = departmentImg;
        this.departmentName = departmentName;
    }
}
