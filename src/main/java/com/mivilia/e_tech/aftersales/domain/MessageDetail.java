/*
 * Describes one message or case: the sender and their contact details, the address, the content,
 * images, the house and brand it belongs to, and a chat record of exchanged entries. Every field
 * is read through a getter and nothing is derived. Each chat entry holds a sender type, its text,
 * images and a date string.
 */
package com.mivilia.e_tech.aftersales.domain;

public class MessageDetail {
    long id;
    long brandId;
    long userId;
    long caseId;
    String userName;
    String phoneNum;
    String address;
    String content;
    String contactName;
    String contactNum;
    String[] images;
    long houseId;
    /**
     * This customizedId is a long, while HouseBrand keeps its customizedId as a String, so moving
     * the value between the two needs a conversion.
     */
    long customizedId;
    Brand brand;
    Chat[] chatRecord;


    public long getId() {
        return id;
    }
    public long getBrandId() {
        return brandId;
    }
    public long getUserId() {
        return userId;
    }
    public long getCaseId() {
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
    public long getCustomizedId() {
        return customizedId;
    }
    public Brand getBrand() { return brand; }
    public Chat[] getChatRecord() { return chatRecord; }

    public class Chat {
        String userType;
        String[] images;
        String message;
        /**
         * The date stays a plain string and is not parsed here.
         */
        String date;

        public String getUserType() {
            return userType;
        }
        public String[] getImages() {
            return images;
        }
        public String getMessage() {
            return message;
        }
        public String getDate() { return date; }
    }
}
