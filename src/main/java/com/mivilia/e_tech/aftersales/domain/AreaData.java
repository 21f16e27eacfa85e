/*
 * Wraps the array of provinces from an area payload; getProvinces returns that array as is, so it
 * is null when the payload lacks it.
 */
package com.mivilia.e_tech.aftersales.domain;

public class AreaData {
    Province[] province;
    public Province[] getProvinces() {
        return province;
    }
}
