package com.mivilia.e_tech.aftersales.domain;

/**
 * Category of brands, articles, videos or appliances, as the server lists it. iconId names the
 * appliance icon (mipmap asac_<iconId>); the other kinds leave it unread.
 */
public class Category {
    long id;
    String name;
    int iconId;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
