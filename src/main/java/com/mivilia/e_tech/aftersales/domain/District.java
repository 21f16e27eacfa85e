/*
 * A named district with its zipcode, the leaf level below City.
 */
package com.mivilia.e_tech.aftersales.domain;

public class District {
    String name;
    String zipcode;

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
