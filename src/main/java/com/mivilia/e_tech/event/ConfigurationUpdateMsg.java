/*
 * Reports a house id plus either a switch-house flag or an error code; each constructor sets the
 * house id and at most one of the other two, leaving the rest at defaults.
 */
package com.mivilia.e_tech.event;

public class ConfigurationUpdateMsg {
    private long houseId;
    private int errorCode;
    private boolean switchHouse;

    /**
     * Example: new ConfigurationUpdateMsg(5) gives error code 0 and switch flag false.
     */
    public ConfigurationUpdateMsg(long houseId) {
        this.houseId = houseId;
    }

    public ConfigurationUpdateMsg(long houseId, boolean switchHouse) {
        this.houseId = houseId;
        this.switchHouse = switchHouse;
    }

    public ConfigurationUpdateMsg(long houseId, int errorCode) {
        this.houseId = houseId;
        this.errorCode = errorCode;
    }

    public long getHouseId() {
        return houseId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSwitchHouse() {
        return switchHouse;
    }
}
