/*
 * Describes a group address: its id, role id and token, device type id and address string. clone
 * copies an instance for independent edits.
 */
package com.mivilia.e_tech.core.domain;

public class GAddr implements  Cloneable{
    long gAddrId;
    int gAddrRoleId;
    int deviceTypeId;
    String gAddr;
    String gAddrRoleToken;

    public GAddr() {
    }

    public long getgAddrId() {
        return gAddrId;
    }

    public void setgAddrId(long gAddrId) {
        this.gAddrId = gAddrId;
    }

    public int getgAddrRoleId() {
        return gAddrRoleId;
    }

    public void setgAddrRoleId(int gAddrRoleId) {
        this.gAddrRoleId = gAddrRoleId;
    }

    public String getgAddrRoleToken() {
        return gAddrRoleToken;
    }

    public void setgAddrRoleToken(String gAddrRoleToken) {
        this.gAddrRoleToken = gAddrRoleToken;
    }

    public String getgAddr() {
        return gAddr;
    }

    public void setgAddr(String gAddr) {
        this.gAddr = gAddr;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    @Override
    public GAddr clone(){
        GAddr cloneGAddr = null;
        try {
            cloneGAddr = (GAddr) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return cloneGAddr;
    }
}
