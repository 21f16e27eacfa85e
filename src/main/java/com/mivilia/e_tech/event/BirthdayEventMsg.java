/*
 * Wraps one birthday string, passed unchanged from constructor to getter.
 */
package com.mivilia.e_tech.event;

public class BirthdayEventMsg {

    private String birthday;
    public BirthdayEventMsg(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }
}
