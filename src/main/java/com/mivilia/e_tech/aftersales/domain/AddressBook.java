/*
 * Holds one shipping address, with its fields as the server sends them. Two derived strings serve
 * display: getArea joins the region parts, and getFullAddress adds the street after them.
 */
package com.mivilia.e_tech.aftersales.domain;

/**
 * One shipping address of the user. isDefault is kept as the server sends it, 1 or 0.
 */
public class AddressBook {
    long id;
    String userName;
    String phoneNum;
    String province;
    String city;
    String district;
    String address;
    /**
     * 1 marks the default address; any other value reads as not default.
     */
    int isDefault;

    public AddressBook() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDefault() {
        return isDefault == 1;
    }

    public void setIsDefault(boolean isDefault) {
        // Stores the flag back in the server's form, true as 1 and false as 0.
        this.isDefault = isDefault ? 1 : 0;
    }

    /**
     * Province, city and district joined by spaces, leaving out the empty ones.
     */
    public String getArea() {
        StringBuilder s = new StringBuilder();
        // For example, province "A", city null and district "C" give "A C".
        for (String part : new String[]{province, city, district}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            // A space is added only between parts, so the result never starts or ends with a
            // space.
            if (s.length() > 0) {
                s.append(" ");
            }
            s.append(part);
        }
        return s.toString();
    }

    /**
     * The area followed by the street address.
     */
    public String getFullAddress() {
        String area = getArea();
        // With no street the area alone is returned, and with no area the street alone; for
        // example, area "A C" and street "Main 1" give "A C Main 1".
        if (address == null || address.isEmpty()) {
            return area;
        }
        return area.isEmpty() ? address : area + " " + address;
    }
}
