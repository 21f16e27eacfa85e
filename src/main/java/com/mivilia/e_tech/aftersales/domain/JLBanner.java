/*
 * Holds a set of banners plus an integer speed. Each banner entry carries a title, a cover image,
 * a media URL, a type, a weight and a redirect target, given either as an entity name with an id
 * or as an external website. Values are only read through getters and never derived here.
 */
package com.mivilia.e_tech.aftersales.domain;

public class JLBanner {
    Data[] data;
    int speed;

    public Data[] getData() {
        return data;
    }
    public int getSpeed() {
        return speed;
    }

    /**
     * A non-static inner class, so each Data instance belongs to an enclosing JLBanner.
     */
    public class Data {
        long id;
        String title;
        String coverImage;
        int status;
        long brandId;
        String type;
        String mediaUrl;
        String redirectEntity;
        long redirectId;
        String externalWebsite;
        int weight;

        public long getId() {
            return id;
        }
        public String getTitle() {
            return title;
        }
        public String getCoverImage() {
            return coverImage;
        }
        public int getStatus() {
            return status;
        }
        public long getBrandId() {
            return brandId;
        }
        public String getType() {
            return type;
        }
        public String getMediaUrl() {
            return mediaUrl;
        }
        public String getRedirectEntity() {
            return redirectEntity;
        }
        public long getRedirectId() {
            return redirectId;
        }
        public String getExternalWebsite() {
            return externalWebsite;
        }
        public int getWeight() {
            return weight;
        }
    }
}
