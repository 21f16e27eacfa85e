/*
 * Holds one service request as mapped from JSON: the filing user, phone and address, a contact
 * person, free text content, attached image references, linked house and customized ids, type
 * fields and a message. Only getters are exposed here, so instances are filled by the JSON mapper.
 */
package com.mivilia.e_tech.aftersales.domain;

public class BrandService {
    long id;
    long brandId;
    long userId;
    String caseId;
    String userName;
    String phoneNum;
    String address;
    String content;
    String contactName;
    String contactNum;
    /**
     * Image references as strings; the array is null when the payload omits it.
     */
    String[] images;
    long houseId;
    String customizedId;
    /**
     * Both timestamps stay as the raw strings received and are not parsed.
     */
    String createdAt;
    String updatedAt;
    String type;
    String userType;
    String message;

    public long getId() {
        return id;
    }

    public long getBrandId() {
        return brandId;
    }

    public long getUserId() {
        return userId;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNum() {
        return contactNum;
    }

    public String[] getImages() {
        return images;
    }

    public long getHouseId() {
        return houseId;
    }

    public String getCustomizedId() {
        return customizedId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getType() {
        return type;
    }

    public String getUserType() {
        return userType;
    }

    public String getMessage() {
        return message;
    }
}
