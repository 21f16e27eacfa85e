/*
 * Cart header entry for a brand; its own id is returned as the brand id.
 */
package com.mivilia.e_tech.aftersales.domain;

public class CartBrand extends CartEntity {
    public CartBrand(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public long getBrandId() {
        return id;
    }
}
