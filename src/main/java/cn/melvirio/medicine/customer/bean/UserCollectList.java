/*
 * Favourites record that keeps the fields for a collected medicine, a collected doctor and a
 * collected lecture in one class. Through MultiItemEntity, getItemType hands back the type field,
 * which a multi-type BaseQuickAdapter uses to pick each entry's view type. The type field must
 * therefore be set before the list is bound.
 */
package cn.melvirio.medicine.customer.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class UserCollectList implements Serializable, MultiItemEntity {

    public String id;
    //-----------------------我的商品收藏-------------------------------
    public String userId;//用户Id
    public String img1;//商品图片
    public String shangpmc;//商品名称
    public String shangpgg;//商品规格
    public String shengccj;//生产产家
    public String inventoryPrescriptionPrice;//价格
    public String hmrId;//商品id
    //-----------------------我的医生收藏-------------------------------
    public String doctorId;//医生用户Id
    public String userImage;//头像图片
    public String trueName;//名字
    public String departmentName;//科室名
    public String serviceCount;//服务人数
    public String shanCh;//擅长
    public String evalRate;//五星评分
    public String hospitalName;//工作单位
    //-----------------------我的讲座收藏-------------------------------
    public String lectureId;
    public String lectureName;
    public String lectureUser;
    public String lectureUrl;
    public String lectureImg1;
    public String lectureImg2;


    /**
     * Per-entry selection flag, kept in the record itself rather than in the adapter.
     */
    public boolean isSelected;
    public int type;//0 商品 1 医生

    @Override
    public int getItemType() {
        return type;
    }

}
