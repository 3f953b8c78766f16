package com.jalvolia.occasion.Model;

/**
 * One home slide: its text and either an image URL or, when that is empty, a drawable id.
 */
public class HomeModel {
    String text;
    String img_url;
    int img_id;

    public HomeModel(String text, String img_url, int img_id) {
        this.text = text;
        this.img_url = img_url;
        this.img_id = img_id;
    }

    public String getText() {
        return text;
    }

    public String getImg_url() {
        return img_url;
    }

    public int getImg_id() {
        return img_id;
    }
}
