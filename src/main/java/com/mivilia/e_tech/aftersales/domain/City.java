/*
 * One city with its zipcode and its array of districts, returned as is by getDistricts.
 */
package com.mivilia.e_tech.aftersales.domain;

public class City {
    String name;
    String zipcode;
    District[] district;

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public District[] getDistricts() {
        return district;
    }
}
