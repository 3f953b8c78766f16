/*
 * Carries one invitation card between parsing and display: each field is set through its setter
 * and read back through its getter, with no checks or conversions. Every value stays the string it
 * was given, and a field that was never set reads as null.
 */
package com.jalvolia.occasion.Model;

/**
 * Plain holder for one card. The total is the 1-based row number shown in the host's list.
 */
public class User_Card {
    String card_id;
    String card_name;
    String card_inviterNM;
    String card_image;
    String card_desc;
    /**
     * Stored as text like every other field, so a caller that needs it as a number must parse it
     * itself.
     */
    String total;

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_inviterNM() {
        return card_inviterNM;
    }

    public void setCard_inviterNM(String card_inviterNM) {
        this.card_inviterNM = card_inviterNM;
    }

    public String getCard_image() {
        return card_image;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    public String getCard_desc() {
        return card_desc;
    }

    public void setCard_desc(String card_desc) {
        this.card_desc = card_desc;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
