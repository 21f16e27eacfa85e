package com.mivilia.e_tech.core.domain;

/**
 * A group address of a house as the server describes it: the "a/b/c" address, its role, its
 * datapoint type and the device it belongs to.
 */
public class GroupAddress {
    long id;
    long houseId;
    long deviceId;
    String gaddr;
    int gAddrRoleId;
    int dpt;
    String name;
}
