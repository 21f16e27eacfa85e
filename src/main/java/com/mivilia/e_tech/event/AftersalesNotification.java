/*
 * Holds a notification id, a house id and a new-item flag, all set once by the constructor and
 * read only through getters, since no setters exist.
 */
package com.mivilia.e_tech.event;

public class AftersalesNotification {
     int notificationId;
     boolean hasNew;
     long houseId;

    /**
     * Parameters run id, house, flag, which differs from the field order.
     */
    public AftersalesNotification(int notificationId, long houseId, boolean hasNew) {
        this.notificationId = notificationId;
        this.hasNew = hasNew;
        this.houseId = houseId;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public long getHouseId() {
        return houseId;
    }

    public boolean hasNew() {
        return hasNew;
    }
}
