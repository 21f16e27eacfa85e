/*
 * Links a house to a brand by their ids and keeps a customized id as a string, with every value
 * read through a getter.
 */
package com.mivilia.e_tech.aftersales.domain;

public class HouseBrand {
    long id;
    long brandId;
    long houseId;
    String customizedId;

    public long getId() {
        return id;
    }
    public long getBrandId() { return brandId; }
    public long getHouseId() { return houseId; }
    public String getCustomizedId() { return customizedId; }
}
