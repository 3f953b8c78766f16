package com.jalvolia.occasion.Model;

/**
 * One event of an invitation as a guest sees it, filled once from the server's answer.
 */
public class Event {
    String name;
    String image;
    String event_id;
    String date;
    String time;
    String description;

    public Event(String name, String image, String event_id, String date, String time, String description) {
        this.name = name;
        this.image = image;
        this.event_id = event_id;
        this.date = date;
        this.time = time;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }
}
