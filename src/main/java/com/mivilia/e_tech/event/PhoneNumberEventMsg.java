/*
 * Wraps one string value, passed unchanged from constructor to getter.
 */
package com.mivilia.e_tech.event;

public class PhoneNumberEventMsg {
    
    private String value;
    public PhoneNumberEventMsg(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
