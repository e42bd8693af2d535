/*
 * Serializable holder for one token pack: its id, name, price and token count as strings. It also
 * keeps a radio_btn_status value that TokenAdapter reads, checking the row for 1 and unchecking it
 * for 0.
 */
package com.talvatec.bean;

import java.io.Serializable;

public class TokenBean implements Serializable{

    String tkn_id, tkn_name, tkn_price, tkn_token;
    /**
     * Static, so one value is shared by every instance, and it is left out when an instance is
     * serialized.
     */
    public static int init_status=0;
    /**
     * Defaults to 0, so a newly created bean shows unchecked in TokenAdapter.
     */
    int radio_btn_status;

    public String getTkn_id() {
        return tkn_id;
    }

    public void setTkn_id(String tkn_id) {
        this.tkn_id = tkn_id;
    }

    public String getTkn_name() {
        return tkn_name;
    }

    public void setTkn_name(String tkn_name) {
        this.tkn_name = tkn_name;
    }

    public String getTkn_price() {
        return tkn_price;
    }

    public void setTkn_price(String tkn_price) {
        this.tkn_price = tkn_price;
    }

    public String getTkn_token() {
        return tkn_token;
    }

    public void setTkn_token(String tkn_token) {
        this.tkn_token = tkn_token;
    }

    public int getRadio_btn_status() {
        return radio_btn_status;
    }

    public void setRadio_btn_status(int radio_btn_status) {
        this.radio_btn_status = radio_btn_status;
    }
}
