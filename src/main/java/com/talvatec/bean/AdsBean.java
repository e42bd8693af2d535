package com.talvatec.bean;

/**
 * One advertisement from the ads list. MoreActivity only fills it; the slider itself is fed
 * with the adv_path strings.
 */
public class AdsBean {

    String adv_id, adv_name, adv_path;

    public void setAdv_id(String adv_id) {
        this.adv_id = adv_id;
    }

    public void setAdv_name(String adv_name) {
        this.adv_name = adv_name;
    }

    public void setAdv_path(String adv_path) {
        this.adv_path = adv_path;
    }
}
