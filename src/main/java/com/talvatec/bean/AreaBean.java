package com.talvatec.bean;

public class AreaBean {

    /**
     * HomeFragment puts a first entry with an empty area_id for the "Select Area -" prompt.
     */
    String area_id, area_name;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}
