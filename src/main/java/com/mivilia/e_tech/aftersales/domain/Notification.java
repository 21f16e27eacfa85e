/*
 * Holds one notification for a user, with links to a house, case, sub-order, service, trade number
 * and brand, and extends Sortable. The new flag is stored as an integer: isNew is true only for 1,
 * and read sets it to 0 on this object. brandName is the only field with a setter, so it can be
 * filled after the rest.
 */
package com.mivilia.e_tech.aftersales.domain;

import com.mivilia.e_tech.core.domain.Sortable;

public class Notification extends Sortable {
    long userId;
    String title;
    long typeId;
    long houseId;
    /**
     * caseId is a String here, while MessageDetail stores its caseId as a long.
     */
    String caseId;
    long subOrderId;
    int isNew;
    long serviceId;
    String content;
    String tradeNo;
    long brandId;
    String brandName;

    public long getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public long getTypeId() {
        return typeId;
    }
    public long getHouseId() {
        return houseId;
    }
    public String getCaseId() {
        return caseId;
    }
    public boolean isNew() {
        return isNew == 1;
    }
    /**
     * Changes only this in-memory object; nothing in this method sends the read state anywhere.
     */
    public void read() { isNew = 0; }
    public long getServiceId() { return serviceId; }
    public String getContent() { return content; }
    public String getTradeNo() { return tradeNo; }
    public long getBrandId() { return brandId; }
    public long getSubOrderId() { return subOrderId; }
    public void setBrandName(String brandName) { this.brandName = brandName; }
    public String getBrandName() { return brandName; }
}
