/*
 * Category node that holds child categories of its own type, so a tree of any depth fits in one
 * class. The constructors set id and name, with or without an image.
 */
package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;
import java.util.List;

public class ThirdCategory implements Serializable {

    public String id;//分类id
    public String name;
    public String img;//分类的图片
    public List<ThirdCategory> child;//子分类

    public ThirdCategory() {
        super();
    }

    public ThirdCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public ThirdCategory(String id, String img, String name) {
        this.id = id;
        this.img = img;
        this.name = name;
    }
}
