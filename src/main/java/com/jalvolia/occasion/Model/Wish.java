/*
 * Carries one wish as four strings, each stored exactly as its setter receives it with no checks;
 * a field that was never set stays null.
 */
package com.jalvolia.occasion.Model;

/**
 * Plain holder for one approved wish as a guest sees it.
 */
public class Wish {
    String w_id;
    String w_name;
    String w_desc;
    /**
     * The date is kept as the text received and is never parsed.
     */
    String w_date;

    public void setW_id(String w_id) {
        this.w_id = w_id;
    }

    public String getW_name() {
        return w_name;
    }

    public void setW_name(String w_name) {
        this.w_name = w_name;
    }

    public String getW_desc() {
        return w_desc;
    }

    public void setW_desc(String w_desc) {
        this.w_desc = w_desc;
    }

    public String getW_date() {
        return w_date;
    }

    public void setW_date(String w_date) {
        this.w_date = w_date;
    }
}
