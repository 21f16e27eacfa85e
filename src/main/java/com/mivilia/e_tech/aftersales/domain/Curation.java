package com.mivilia.e_tech.aftersales.domain;

/**
 * A curated collection of goods with its title and cover.
 */
public class Curation {
    long id;
    String title;
    String cover;
    Good[] goods;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public Good[] getGoods() {
        return goods;
    }
}
