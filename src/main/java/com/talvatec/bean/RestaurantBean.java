/*
 * Serializable data holder for one restaurant, with twelve String fields and a list of
 * RestaurantPackageBean. Every member is a plain getter or setter with no checks or conversion.
 * Prices, token minimums and opening times are all stored as strings, so callers that need numbers
 * or times must parse them. Serializing an instance with a non-empty package list also needs
 * RestaurantPackageBean to be Serializable.
 */
package com.talvatec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RestaurantBean implements Serializable {

    /**
     * All fields stay null until their setter is called; lunch and dinner open and close values
     * are kept exactly as supplied.
     */
    String res_id,res_name,res_type,res_adress,res_img,min_price,min_token,
            res_delivery_opt,res_lunchopen,res_lunchclose,res_dinopen,res_dinclose;
    /**
     * Stays null until setRestaurantPackageList is called.
     */
    ArrayList<RestaurantPackageBean> restaurantPackageList;

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getRes_name() {
        return res_name;
    }

    public void setRes_name(String res_name) {
        this.res_name = res_name;
    }

    public String getRes_type() {
        return res_type;
    }

    public void setRes_type(String res_type) {
        this.res_type = res_type;
    }

    public String getRes_adress() {
        return res_adress;
    }

    public void setRes_adress(String res_adress) {
        this.res_adress = res_adress;
    }

    public String getRes_img() {
        return res_img;
    }

    public void setRes_img(String res_img) {
        this.res_img = res_img;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getMin_token() {
        return min_token;
    }

    public void setMin_token(String min_token) {
        this.min_token = min_token;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public ArrayList<RestaurantPackageBean> getRestaurantPackageList() {
        return restaurantPackageList;
    }

    public String getRes_delivery_opt() {
        return res_delivery_opt;
    }

    public void setRes_delivery_opt(String res_delivery_opt) {
        this.res_delivery_opt = res_delivery_opt;
    }

    public String getRes_lunchopen() {
        return res_lunchopen;
    }

    public void setRes_lunchopen(String res_lunchopen) {
        this.res_lunchopen = res_lunchopen;
    }

    public String getRes_lunchclose() {
        return res_lunchclose;
    }

    public void setRes_lunchclose(String res_lunchclose) {
        this.res_lunchclose = res_lunchclose;
    }

    public String getRes_dinopen() {
        return res_dinopen;
    }

    public void setRes_dinopen(String res_dinopen) {
        this.res_dinopen = res_dinopen;
    }

    public String getRes_dinclose() {
        return res_dinclose;
    }

    public void setRes_dinclose(String res_dinclose) {
        this.res_dinclose = res_dinclose;
    }

    /**
     * Stores the caller's list reference, not a copy.
     */
    public void setRestaurantPackageList(ArrayList<RestaurantPackageBean> restaurantPackageList) {
        this.restaurantPackageList = restaurantPackageList;
    }
}
