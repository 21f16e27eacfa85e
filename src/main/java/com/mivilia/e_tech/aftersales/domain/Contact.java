package com.mivilia.e_tech.aftersales.domain;

/**
 * Contact details last entered on the service form, kept so the next form is prefilled. The
 * optional name and phone are those of a second person to call.
 */
public class Contact {
    String name;
    String phone;
    String address;
    String optName;
    String optPhone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOptName() {
        return optName;
    }

    public void setOptName(String optName) {
        this.optName = optName;
    }

    public String getOptPhone() {
        return optPhone;
    }

    public void setOptPhone(String optPhone) {
        this.optPhone = optPhone;
    }
}
