/*
 * A plain holder for one order, filled through setters while an order list is parsed and read back
 * through getters by the adapters. Nothing is converted or checked here: each value stays exactly
 * the string it was set to, and the code comparisons described below take place in the adapters.
 */
package com.talvatec.bean;

/**
 * One order, as listed by MyOrderFragment and in MyWalletFragment's history. Every value is the
 * server's string; the adapters compare the codes below with equals, so those must not be null:
 * order_type "1" lunch, "2" dinner; order_payment "1" token, "2" wallet; order_delivery "1"
 * pick up, "2" delivery; cancel_status "1" cancellable, "2" not; order_status "1" pending,
 * "2" token generated, "3" completed, "4" cancelled, "5" time over.
 */
public class MyOrderBean {

    /**
     * There is no constructor and no defaults, so each field is null until its setter runs; an
     * order built without, for example, setOrder_status carries that null on to the adapters.
     */
    String order_id, order_no, order_date, order_type, order_quantity, order_payment, order_delivery,
            order_address, res_name, res_adress, cancel_status, tok_amount, tok_quantity, order_status,
            package_type;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Quantity is returned as the raw string; any caller doing arithmetic has to parse it first.
     */
    public String getOrder_quantity() {
        return order_quantity;
    }

    public void setOrder_quantity(String order_quantity) {
        this.order_quantity = order_quantity;
    }

    public String getOrder_payment() {
        return order_payment;
    }

    public void setOrder_payment(String order_payment) {
        this.order_payment = order_payment;
    }

    public String getOrder_delivery() {
        return order_delivery;
    }

    public void setOrder_delivery(String order_delivery) {
        this.order_delivery = order_delivery;
    }

    public String getOrder_address() {
        return order_address;
    }

    public void setOrder_address(String order_address) {
        this.order_address = order_address;
    }

    public String getRes_name() {
        return res_name;
    }

    public void setRes_name(String res_name) {
        this.res_name = res_name;
    }

    public String getRes_adress() {
        return res_adress;
    }

    public void setRes_adress(String res_adress) {
        this.res_adress = res_adress;
    }

    public String getCancel_status() {
        return cancel_status;
    }

    public void setCancel_status(String cancel_status) {
        this.cancel_status = cancel_status;
    }

    /**
     * Kept as a string although it holds an amount, so a caller must parse it before comparing or
     * adding.
     */
    public String getTok_amount() {
        return tok_amount;
    }

    public void setTok_amount(String tok_amount) {
        this.tok_amount = tok_amount;
    }

    public String getTok_quantity() {
        return tok_quantity;
    }

    public void setTok_quantity(String tok_quantity) {
        this.tok_quantity = tok_quantity;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getPackage_type() {
        return package_type;
    }

    public void setPackage_type(String package_type) {
        this.package_type = package_type;
    }
}
