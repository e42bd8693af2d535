package com.talvatec.bean;

import java.io.Serializable;

/**
 * One package of a restaurant. Serializable because RestaurantBean, which holds a list of these,
 * is passed on in a Bundle.
 */
public class RestaurantPackageBean implements Serializable {

    /**
     * Price and token count are kept as strings, as the server sends them.
     */
    String pack_id, pack_name, pack_desc, pack_token, pack_price;

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public String getPack_name() {
        return pack_name;
    }

    public void setPack_name(String pack_name) {
        this.pack_name = pack_name;
    }

    public String getPack_desc() {
        return pack_desc;
    }

    public void setPack_desc(String pack_desc) {
        this.pack_desc = pack_desc;
    }

    public String getPack_token() {
        return pack_token;
    }

    public void setPack_token(String pack_token) {
        this.pack_token = pack_token;
    }

    public String getPack_price() {
        return pack_price;
    }

    public void setPack_price(String pack_price) {
        this.pack_price = pack_price;
    }
}
