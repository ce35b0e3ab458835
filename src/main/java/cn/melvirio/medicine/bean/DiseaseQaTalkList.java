package cn.melvirio.medicine.bean;

import android.content.Context;
import android.text.TextUtils;
import cn.melvirio.medicine.net.API;

import java.io.Serializable;

public class DiseaseQaTalkList implements Serializable {

    public String id;// 回答id
    public String userId;// 回答人id
    public String nickName;// 回答人昵称
    public String userImage;// 回答人头像
    public String replyInfo;// 回答内容
    public int helpCount;// 帮助人数

    /**
     * Only the logged-in author of the answer may delete it.
     */
    public boolean isCanDel(Context context) {
        return API.isLogin() && !TextUtils.isEmpty(userId) && TextUtils.equals(userId, API.getUserId());
    }
}
