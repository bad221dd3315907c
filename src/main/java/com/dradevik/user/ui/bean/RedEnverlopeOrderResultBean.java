/*
 * Serializable result of a red packet query: a list of entries plus, when asked, the grab number
 * and money. toOrderRedEnvelopeApiBean turns each object in the rpus array into a
 * RedEnvelopeOrderBean and appends it to orList.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedEnverlopeOrderResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String grab_number;
    public String money;
    public ArrayList<RedEnvelopeOrderBean> orList = new ArrayList<RedEnvelopeOrderBean>();

    public void toOrderRedEnvelopeApiBean(JSONObject gdObj, boolean find) {

        // optJSONArray returns null when rpus is missing or not an array, and the length() call
        // then throws NullPointerException.
        JSONArray jsonArr = gdObj.optJSONArray("rpus");
        int size = jsonArr.length();

        for (int i = 0; i < size; i++) {
            RedEnvelopeOrderBean bean = new RedEnvelopeOrderBean();
            // An element that is not an object gives null here, and the next line throws.
            JSONObject obj = jsonArr.optJSONObject(i);
            bean.rice_roll_id = obj.optString("rice_roll_id");
            bean.rice_roll_batch_id = obj.optString("rice_roll_batch_id");
            bean.money = obj.optString("money");
            bean.red_packet_id = obj.optString("red_packet_id");
            bean.user_id = obj.optString("user_id");
            bean.mobile = obj.optString("mobile");
            bean.nick_name = obj.optString("nick_name");
            bean.status = obj.optString("status");
            bean.avatar = obj.optString("avatar");
            bean.avatar_ios_s = obj.optString("avatar_ios_s");
            bean.avatar_android_s = obj.optString("avatar_android_s");
            bean.modify_date = obj.optString("modify_date");
            bean.create_date = obj.optString("create_date");
            bean.ret_code = obj.optString("ret_code");

            // Appends without clearing, so calling the method twice on one instance doubles the
            // list.
            orList.add(bean);
        }
        // grab_number and money are copied only when find is true. Otherwise they keep their
        // previous values, which are null on a new instance.
        if (find) {
            this.grab_number = gdObj.optString("grab_number");
            this.money = gdObj.optString("money");
        }
    }
}
