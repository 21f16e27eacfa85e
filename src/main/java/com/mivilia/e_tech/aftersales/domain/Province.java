/*
 * Holds a province name, its zip code and its cities; the field is named city, but it is read
 * through getCities.
 */
package com.mivilia.e_tech.aftersales.domain;

public class Province {
    String name;
    String zipcode;
    City[] city;

    public String getName() {
        return name;
    }
    public String getZipcode() {
        return zipcode;
    }
    public City[] getCities() {
        return city;
    }
}
