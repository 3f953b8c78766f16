package com.jalvolia.occasion.Model;

/**
 * Plain holder for one video: its id, name, YouTube URL and approval flag ("0" waits for approval).
 */
public class User_Video {
    String id;
    String name;
    String video_url;
    String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
