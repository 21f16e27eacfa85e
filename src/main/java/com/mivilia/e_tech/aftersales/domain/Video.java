package com.mivilia.e_tech.aftersales.domain;

/**
 * A video of the home page and the video list. status 0 means the video is no longer available.
 * createdAt is "yyyy-MM-dd HH:mm:ss"; video is the URL of the stream.
 */
public class Video {
    long id;
    String title;
    String cover;
    String video;
    int status;
    String createdAt;
    VideoCategory[] videoCategories;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo() {
        return video;
    }

    public int getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public VideoCategory[] getVideoCategories() {
        return videoCategories;
    }

    public static class VideoCategory {
        String name;

        public String getName() {
            return name;
        }
    }
}
