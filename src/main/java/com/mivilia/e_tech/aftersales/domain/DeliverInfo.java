/*
 * A mutable bean for delivery recipient details: name, phone, address text and the id of an
 * address book entry. The no-arg constructor leaves the strings null and the id at 0 until the
 * setters fill them.
 */
package com.mivilia.e_tech.aftersales.domain;

public class DeliverInfo {

    String deliverName;
    String deliverPhoneNum;
    long addressBookId;
    String deliverAddress;

    public DeliverInfo() {
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
    }

    public String getDeliverPhoneNum() {
        return deliverPhoneNum;
    }

    public void setDeliverPhoneNum(String deliverPhoneNum) {
        this.deliverPhoneNum = deliverPhoneNum;
    }

    public String getDeliverAddress() {
        return deliverAddress;
    }

    public long getAddressBookId() {
        return addressBookId;
    }

    public void setAddressBookId(long addressBookId) {
        this.addressBookId = addressBookId;
    }

    public void setDeliverAddress(String deliverAddress) {
        this.deliverAddress = deliverAddress;
    }
}
