/*
 * A plain string holder for one token notification, filled through setters from either source and
 * read back through getters by the code that shows it.
 */
package com.talvatec.bean;

/**
 * One token notification, from the local notification table or the server's today's tokens.
 * order_type is "1" for lunch and "2" for dinner.
 */
public class NotificationBean {

    /**
     * All values are strings, date and quantity included, so sorting by date or adding quantities
     * means parsing them first.
     */
    String notification_id, res_name, order_type, token_id, date, quantity, package_type;

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getRes_name() {
        return res_name;
    }

    public void setRes_name(String res_name) {
        this.res_name = res_name;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getToken_id() {
        return token_id;
    }

    public void setToken_id(String token_id) {
        this.token_id = token_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }
}
