/*
 * Pairs a numeric id with a name, both read only through getters.
 */
package com.mivilia.e_tech.aftersales.domain;

public class Tag {
    long id;
    String name;

    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
}
