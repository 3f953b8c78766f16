/*
 * Data holder for one home entry: an id, an image reference, a slogan and a total, all kept as
 * strings behind getters and setters. Nothing is checked or converted, so a null or non-numeric
 * total passes through unchanged.
 */
package com.jalvolia.occasion.Model;

public class User_home {

    String home_id;
    String home_image;
    String home_slogan;
    /**
     * Kept as text, not a number; a caller that needs arithmetic must parse it and handle a null
     * or malformed value.
     */
    String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getHome_slogan() {
        return home_slogan;
    }

    public void setHome_slogan(String home_slogan) {
        this.home_slogan = home_slogan;
    }

    public String getHome_image() {
        return home_image;
    }

    public void setHome_image(String home_image) {
        this.home_image = home_image;
    }

    public String getHome_id() {
        return home_id;
    }

    public void setHome_id(String home_id) {
        this.home_id = home_id;
    }
}
