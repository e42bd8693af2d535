package com.talvatec.bean;

/**
 * One city of the city list. The field names follow the server's keys (id, CityName,
 * CountryCode).
 */
public class CityBean {

    String id, CityName, CountryCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public void setCountryCode(String CountryCode) {
        this.CountryCode = CountryCode;
    }
}
