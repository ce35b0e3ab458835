/*
 * One review record. The list adapter fills imgList by splitting evImg. getImageInfo then turns
 * imgList into the entries the image grid displays.
 */
package cn.melvirio.medicine.doctor.bean;

import com.lzy.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorTalkList implements Serializable {
    public String patientId;//用户id
    public String userImage;//用户头像
    public String nickName;
    public String createDate;//评论时间
    public String evInfo;//评论内容
    public String hideFlag;//是否匿名
    public int totalCount;
    public int evCount;
    public String evImg;//图片
    public int type;//自定义值  区分好评还是差评

    public List<String> imgList;

    /**
     * Builds a new list on each call, empty when imgList is null or empty; each URL serves as both
     * thumbnail and full image, and a null entry becomes the text "null".
     */
    public List<ImageInfo> getImageInfo() {
        List<ImageInfo> imageInfo = new ArrayList<>();
        if (imgList != null && imgList.size() > 0) {
            for (int i = 0; i < imgList.size(); i++) {
                String url = imgList.get(i);
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(url + "");
                info.setBigImageUrl(url + "");
                imageInfo.add(info);
            }
        }
        return imageInfo;
    }
}
