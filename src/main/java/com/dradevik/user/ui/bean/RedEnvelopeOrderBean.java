/*
 * Serializable record of one red packet entry: ids, amount, user name, mobile, avatar urls,
 * status, dates and return code. All are held as strings, as RedEnverlopeOrderResultBean reads
 * them from JSON.
 */
package com.dradevik.user.ui.bean;

import java.io.Serializable;

public class RedEnvelopeOrderBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String rice_roll_id;

    public String rice_roll_batch_id;

    public String money;

    public String red_packet_id;

    public String user_id;

    public String mobile;

    public String nick_name;

    public String status;

    public String avatar;

    public String avatar_ios_s;

    public String avatar_android_s;

    public String modify_date;

    public String create_date;

    public String ret_code;
}
