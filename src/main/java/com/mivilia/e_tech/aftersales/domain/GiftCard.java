/*
 * Exposes gift card data through getters only: the owner and order ids, a status code, a float
 * price and timestamps kept as raw strings, including the overdue time.
 */
package com.mivilia.e_tech.aftersales.domain;

public class GiftCard {
    long id;
    long userId;
    long orderId;
    int status;
    float price;
    String overdueAt;
    String createdAt;
    String updatedAt;

    public long getId() {
        return id;
    }
    public long getUserId() {
        return userId;
    }
    public long getOrderId() {
        return orderId;
    }
    public int getStatus() {
        return status;
    }
    public float getPrice() {
        return price;
    }
    public String getOverdueAt() {
        return overdueAt;
    }
    public String getCreatedAt() {
        return createdAt;
    }
    public String getUpdatedAt() {
        return updatedAt;
    }
}
