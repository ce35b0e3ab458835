package cn.melvirio.medicine.customer.bean;

import java.io.Serializable;

/**
 * Fixed slots: four images and five words, each possibly null.
 */
public class HotSearchList implements Serializable {

    public String id;
    public String img1;//大图
    public String img2;//图片
    public String img3;//图片
    public String img4;//图片
    public String word1;//热搜词
    public String word2;//热搜词
    public String word3;//热搜词
    public String word4;//热搜词
    public String word5;//热搜词

}
