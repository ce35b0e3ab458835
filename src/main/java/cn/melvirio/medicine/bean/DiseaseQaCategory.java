/*
 * Question category id and name; the empty constructor leaves both null, the other sets both.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class DiseaseQaCategory implements Serializable {

    public String id;// 分类id
    public String name;// 分类名称

    public DiseaseQaCategory() {
    }

    public DiseaseQaCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
