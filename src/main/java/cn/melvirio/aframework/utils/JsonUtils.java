package cn.melvirio.aframework.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器返回格式：{"code": int, "msg": String, "data": [ ... ]}，code == 200 为成功
 */
public class JsonUtils {
    public static final String CODE = "code";
    public static final String DATA = "data";
    public static final String MSG = "msg";
    public static final int SUCCESS = 200;

    /** 能解析且 code 为成功 */
    public static boolean filterJson(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            return object != null && object.getIntValue(CODE) == SUCCESS;
        } catch (Exception e) {
            return false;
        }
    }

    /** code 的值，不能解析时为 -1 */
    public static int getCode(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            return object == null ? -1 : object.getIntValue(CODE);
        } catch (Exception e) {
            return -1;
        }
    }

    /** "data" 数组 -> List（fastjson，不认 Gson 注解）；失败返回 null */
    public static <T> List<T> parseJson(String json, Class<T> clazz) {
        try {
            JSONArray array = JSON.parseObject(json).getJSONArray(DATA);
            return array == null ? null : JSON.parseArray(array.toJSONString(), clazz);
        } catch (Exception e) {
            AtyUtils.i("JsonUtils", "parseJson failed: " + e);
            return null;
        }
    }

    /** 服务器消息，没有时返回 null */
    public static String getMsg(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            return object == null ? null : object.getString(MSG);
        } catch (Exception e) {
            return null;
        }
    }
}
