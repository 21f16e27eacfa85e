/*
 * Bundles a notification id with the id and name of a house; all three are set together by the
 * constructor and afterwards only read through getters.
 */
package com.mivilia.e_tech.event;

public class ConfigurationPushMsg {
    private int notificationId;
    private long houseId;
    private String houseName;

    public ConfigurationPushMsg(int notificationId, long houseId, String houseName) {
        this.notificationId = notificationId;
        this.houseId = houseId;
        this.houseName = houseName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public long getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }
}
