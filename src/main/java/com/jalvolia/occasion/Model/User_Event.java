/*
 * Carries one event of the host's own list. Every field is a string that its setter stores and its
 * getter returns unchanged, with no validation, so date and time keep whatever format they were
 * set in. A field that was never set reads as null.
 */
package com.jalvolia.occasion.Model;

/**
 * Plain holder for one event. The total is the 1-based row number shown in the host's list.
 */
public class User_Event {
    String event_id;
    String event_name;
    /**
     * Date and time are kept as separate strings; nothing here combines or parses them, so
     * formatting and ordering are left to whoever reads them.
     */
    String event_date;
    String event_time;
    String event_desc;
    String event_image;
    String total;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public String getEvent_time() {
        return event_time;
    }

    public void setEvent_time(String event_time) {
        this.event_time = event_time;
    }

    public String getEvent_desc() {
        return event_desc;
    }

    public void setEvent_desc(String event_desc) {
        this.event_desc = event_desc;
    }

    public String getEvent_image() {
        return event_image;
    }

    public void setEvent_image(String event_image) {
        this.event_image = event_image;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
