/*
 * Serializable push message holding event code, event type, parameter, display type, title and
 * content, filled from JSON by toPullMessageApi.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PullMessage implements Serializable {

    //主事件名
    public int eventCode;
    //子事件类型
    public int eventType;
    //类型参数值，类型，0:表示商家id，1:表示商品id
    public int msgEventParam;
    //展现类型
    public int showType;
    //内容
    public String content;
    //标题
    public String title;
    /**
     * Overwrites every field. Keys missing from obj give 0 or an empty string, not the field's
     * previous value.
     */
    public void toPullMessageApi(JSONObject obj) {
        eventCode = obj.optInt("msgEventNo");
        eventType = obj.optInt("msgEventType");
        showType = obj.optInt("showType");
        content = obj.optString("content");
        title = obj.optString("title");
        msgEventParam = obj.optInt("msgEventParam");

    }
}
