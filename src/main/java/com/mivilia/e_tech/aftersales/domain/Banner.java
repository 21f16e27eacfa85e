package com.mivilia.e_tech.aftersales.domain;

/**
 * A banner with its image and where a tap leads: a brand, an entity of the shop given by
 * redirectEntity and redirectId, or an external website.
 */
public class Banner {
    long id;
    String title;
    String coverImage;
    long brandId;
    String redirectEntity;
    long redirectId;
    String externalWebsite;
}
