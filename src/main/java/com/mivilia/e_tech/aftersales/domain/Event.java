package com.mivilia.e_tech.aftersales.domain;

/**
 * An event ("activity" on the server). startTime and endTime are "yyyy-MM-dd HH:mm:ss"; content is
 * HTML.
 */
public class Event {
    long id;
    String title;
    String coverImage;
    String content;
    String startTime;
    String endTime;
    String shareLink;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getContent() {
        return content;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getShareLink() {
        return shareLink;
    }
}
