/*
 * Holds one review's text, rating, author name and date as strings, filled through setters and
 * read back through the getters.
 */
package com.talvatec.bean;

public class ReviewBean {

    /**
     * review_star is the rating as a numeric string, e.g. "4.5"; ReviewAdapter parses it.
     */
    String review_desc, review_star, user_name, date;

    public String getReview_desc() {
        return review_desc;
    }

    public void setReview_desc(String review_desc) {
        this.review_desc = review_desc;
    }

    /**
     * Returns the unparsed string, so whatever the server sent reaches ReviewAdapter's parse
     * unchanged.
     */
    public String getReview_star() {
        return review_star;
    }

    public void setReview_star(String review_star) {
        this.review_star = review_star;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
