package com.mivilia.e_tech.aftersales.domain;

/**
 * Good category of the home page and the filters. A parent category carries its children in sons;
 * a child has none, so sons may be null.
 */
public class CategoryV2 {
    long id;
    String name;
    String thumbnails;
    CategoryV2[] sons;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public CategoryV2[] getSons() {
        return sons;
    }
}
