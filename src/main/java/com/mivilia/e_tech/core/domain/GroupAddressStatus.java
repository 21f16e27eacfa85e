/*
 * Holds one group address status for a device. A hex or decimal string is decoded into a typed
 * value chosen by the datapoint type number: a Boolean for 1, an Integer-like result for 4, 5 and
 * 7, and a temperature or Double for 9. Conversion reads the current dpt, so dpt must be set
 * before setValue is called. The isInApp flag tells app-side decimal strings apart from gateway
 * hex strings.
 */
package com.mivilia.e_tech.core.domain;

import com.mivilia.e_tech.core.gateway.GWDigitalTrans;

public class GroupAddressStatus {
    private long deviceId;
    private int dpt;
    private Object value;

    private GAddr groupAddressModel;

    public GroupAddressStatus() {
    }

    public GroupAddressStatus(int dpt, String hexValue, long deviceId, GAddr groupAddressModel) {
        // setDpt must run before setValue, because convertValueByDpt switches on dpt. With the
        // order reversed, the value would be decoded under dpt 0 and become null.
        setDpt(dpt);
        setValue(hexValue);
        setDeviceId(deviceId);
        setGroupAddressModel(groupAddressModel);
    }

    public int getDpt() {
        return dpt;
    }

    public void setDpt(int dpt) {
        this.dpt = dpt;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(String hexValue) {
        setValue(hexValue, false);
    }

    /**
     * Converts the string immediately using the current dpt, so a later setDpt call does not
     * re-decode the stored value.
     */
    public void setValue(String hexValue, boolean isInApp) {
        this.value = convertValueByDpt(hexValue, isInApp);
    }

    public GAddr getGroupAddressModel() {
        return groupAddressModel;
    }

    public void setGroupAddressModel(GAddr groupAddressModel) {
        this.groupAddressModel = groupAddressModel;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Normalizes a missing input (null, empty or the text "null") to "0" in the app or "00" from
     * the gateway. It then decodes by dpt, and any dpt without a case returns null.
     */
    private Object convertValueByDpt(String hexValue, boolean isInApp) {

        if (hexValue == null || hexValue.isEmpty() || hexValue.equals("null")) {
            if (isInApp) {
                hexValue = "0";
            } else {
                hexValue = "00";
            }
        }
        switch (dpt) {
            case 1:
                if (isInApp) {
                    // In the app only the text "1" means true, so a missing value, normalized to
                    // "0", gives false. From the gateway, anything but "00" is true, so "01" gives
                    // true.
                    return hexValue.equals("1");
                } else {
                    return !hexValue.equals("00");
                }

            case 4:
                return GWDigitalTrans.hexStringToAlgorism(hexValue);
            case 5:
                if (isInApp) {
                    // Decimal parsing throws NumberFormatException on a hex string such as "1A";
                    // unlike case 7, this branch has no fallback.
                    return Integer.valueOf(hexValue);
                } else {
                    return GWDigitalTrans.hexStringToAlgorism(hexValue);
                }
            case 7:
                if (isInApp) {
                    int intValue = 0;
                    try {
                        intValue = Integer.valueOf(hexValue);
                    } catch (NumberFormatException numberFormatException) {
                        // When the decimal parse fails, the string is read as hex instead; for
                        // example "1A" cannot parse as decimal and goes to hexStringToAlgorism.
                        intValue = GWDigitalTrans.hexStringToAlgorism(hexValue);
                    }
                    return intValue;
                } else {
                    return GWDigitalTrans.hexStringToAlgorism(hexValue);
                }
            case 9:
                if (isInApp) {
                    // In the app, dpt 9 is a decimal text parsed as a Double, for example "21.5"
                    // gives 21.5. Gateway strings are converted by
                    // GWDigitalTrans.getTemperatureFromString instead.
                    return Double.valueOf(hexValue);
                } else {
                    return GWDigitalTrans.getTemperatureFromString(hexValue);
                }
        }

        return null;
    }
}
