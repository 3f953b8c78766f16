/*
 * Data holder for one wish: its id, the wisher's name, the message text and a disable_id, all
 * strings passed through getters and setters without checks.
 */
package com.jalvolia.occasion.Model;

public class User_wish {
    String wish_id;
    String wisher_name;
    String wish_text;
    /**
     * Stored as a string like the other fields; no part of this class reads or interprets its
     * value.
     */
    String disable_id;

    public String getWish_id() {
        return wish_id;
    }

    public void setWish_id(String wish_id) {
        this.wish_id = wish_id;
    }

    public String getWisher_name() {
        return wisher_name;
    }

    public void setWisher_name(String wisher_name) {
        this.wisher_name = wisher_name;
    }

    public String getWish_text() {
        return wish_text;
    }

    public void setWish_text(String wish_text) {
        this.wish_text = wish_text;
    }

    public String getDisable_id() {
        return disable_id;
    }

    public void setDisable_id(String disable_id) {
        this.disable_id = disable_id;
    }
}
