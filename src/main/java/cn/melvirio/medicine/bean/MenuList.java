/*
 * One menu entry with id, image, intro text and an isCustomField flag.
 */
package cn.melvirio.medicine.bean;

import java.io.Serializable;

public class MenuList implements Serializable {

    public String id;
    public String menuImg;// 图片地址，或本地图片资源id
    public String menuIntro;
    public boolean isCustomField;
}
