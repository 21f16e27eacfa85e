/*
 * Wraps one House, set by the constructor and returned unchanged by the getter.
 */
package com.mivilia.e_tech.event;

import com.mivilia.e_tech.core.domain.House;

public class HouseEvent4Settings {
    private House house;

    public HouseEvent4Settings(House house) {
        this.house = house;
    }

    public House getHouse() {
        return house;
    }
}
