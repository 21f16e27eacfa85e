package com.mivilia.e_tech.core.domain;

import java.util.Date;

/**
 * A service order of a house (field names as the server writes them, "isPaied" included).
 */
public class Order {
    long id;
    long houseId;
    float total;
    String orderDetail;
    boolean isPaied;
    Date created;
}
