/*
 * Holds a shipment tracking result: a message, several status strings and an array of tracking
 * entries. Each entry has two time strings, context text, an area code and name, and its own
 * status. Every scalar value is a string that is returned unchanged, with no conversion or
 * checking.
 */
package com.mivilia.e_tech.aftersales.domain;

import com.google.gson.annotations.SerializedName;

public class ShippingInfo {
    String message;
    String nu;
    String isCheck;
    String com;
    String state;
    String status;
    Data[] data;

    public String getMessage() {
        return message;
    }

    public String getNu() {
        return nu;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public String getCom() {
        return com;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public Data[] getData() {
        return data;
    }

    public class Data {
        String time;
        String ftime;
        String context;
        /**
         * The annotation names the same key as the field, so the JSON key stays areaCode even if
         * the Java field is renamed; areaName works the same way.
         */
        @SerializedName("areaCode")
        String areaCode;
        @SerializedName("areaName")
        String areaName;
        String status;

        public String getTime() {
            return time;
        }

        public String getContext() {
            return context;
        }

        public String getFtime() {
            return ftime;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getStatus() {
            return status;
        }
    }
}
