/*
 * Holds one article as filled by JSON mapping, with getters over its fields, one setter for the
 * favorite flag and a helper that renders the tags as hashtag text.
 */
package com.mivilia.e_tech.aftersales.domain;

public class Article {
    long id;
    String title;
    String content;
    String coverImage;
    String createdAt;
    String updatedAt;
    String firstPublishedAt;
    String type;
    long brandId;
    Tag[] tags;
    int clickNum;
    int status;
    int favoriteNum;
    boolean hasFavorite;
    /**
     * A brand summary of type Brands.BrandBrief, not the full Brand.
     */
    Brands.BrandBrief brand;
    Good[] goods;
    String shareLink;
    String goodsHtml;

    public long getId() {
        return id;
    }

    public long getBrandId() {
        return brandId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getClickNum() {
        return clickNum;
    }

    public int getStatus() {
        return status;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getFirstPublishedAt() {
        return firstPublishedAt;
    }

    public String getType() {
        return type;
    }

    public boolean isFavorite() {
        return hasFavorite;
    }

    /**
     * Changes only this local copy of the favorite state.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.hasFavorite = isFavorite;
    }

    public Brands.BrandBrief getBrand() {
        return brand;
    }

    public Good[] getGoods() {
        return goods;
    }

    public String getGoodsHtml() {
        return goodsHtml;
    }

    public String getShareLink() {
        return shareLink;
    }

    public Tag[] getTags() {
        return tags;
    }

    /**
     * Joins tag names as hashtags, for example tags named sofa and oak give "#sofa #oak"; a null
     * or empty tag array gives "".
     */
    public String getTagsStr() {
        if (tags == null || tags.length == 0) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tags.length; i++) {
            Tag tag = tags[i];
            // The space is added only before the second and later tags, so the result has no
            // leading or trailing space.
            if (i > 0) {
                s.append(" ");
            }
            s.append("#");
            s.append(tag.getName());
        }
        return s.toString();
    }
}
