package com.qihoo.gamecenter.plugin.common.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String toJSONString(Map map) {
        return new JSONObject(map).toString();
    }

    /**
     * {"error_code":code,"error_msg":msg,"content":content}; content goes in as a JSON object
     * when it is one, else as the text it is.
     */
    public static String toJSONString(int errorCode, String errorMsg, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", errorCode);
            json.put("error_msg", errorMsg);
            Object value = content;
            try {
                value = new JSONObject(content);
            } catch (Exception e) {
                // not a JSON object: kept as text
            }
            json.putOpt("content", value);
        } catch (JSONException e) {
            LogUtil.d("JsonUtil", e.toString());
        }
        return json.toString();
    }
}
