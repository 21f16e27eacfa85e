/*
 * Holds a name, a phone and an address as package-private strings, with no accessors.
 */
package com.mivilia.e_tech.core.domain;

public class ShippingAddress {
    String name;
    String phone;
    String address;

}
