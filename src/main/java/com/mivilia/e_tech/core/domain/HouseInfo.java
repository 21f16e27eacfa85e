/*
 * Carries per-house settings, keyed by houseId, with plain getters and setters: display names,
 * selection image, room-type order, gateway id, and camera and price configuration. Display names
 * use the same three-language fallback as House: the requested locale, then the other Chinese
 * variant, then the remaining language.
 */
package com.mivilia.e_tech.core.domain;

import android.text.TextUtils;

public class HouseInfo {
    /**
     * Primitive, so it reads 0 until set.
     */
    long          houseId;
    String        displayName_zh_CN;
    String        displayName_zh_TW;
    String        displayName_en_US;
    String        selectionImagePath;
    String        roomTypeOrder;
    String        gatewayId;
    CameraConfig  cameraConfig;
    ServicePrices servicePrices;

    public long getHouseId() {
        return this.houseId;
    }

    public void setHouseId(long p) {
        this.houseId = p;
    }

    /**
     * TextUtils.isEmpty skips both null and empty fields, and the final fallback is returned
     * as-is, so the result may be null. Unrecognized locales, null included, take the
     * English-first branch. Example: "zh_CN" with only displayName_en_US set returns that English
     * name.
     */
    public String getDisplayName(String locale) {
        if ("zh_CN".equals(locale)) {
            return !TextUtils.isEmpty(this.displayName_zh_CN) ? this.displayName_zh_CN
                    : !TextUtils.isEmpty(this.displayName_zh_TW)
                            ? this.displayName_zh_TW : this.displayName_en_US;
        } else if ("zh_TW".equals(locale)) {
            return !TextUtils.isEmpty(this.displayName_zh_TW) ? this.displayName_zh_TW
                    : !TextUtils.isEmpty(this.displayName_zh_CN)
                            ? this.displayName_zh_CN : this.displayName_en_US;
        } else {
            return !TextUtils.isEmpty(this.displayName_en_US) ? this.displayName_en_US
                    : !TextUtils.isEmpty(this.displayName_zh_CN)
                            ? this.displayName_zh_CN : this.displayName_zh_TW;
        }
    }

    public String getSelectionImagePath() {
        return this.selectionImagePath;
    }

    public void setSelectionImagePath(String selectionImagePath) {
        this.selectionImagePath = selectionImagePath;
    }

    public String getRoomTypeOrder() {
        return this.roomTypeOrder;
    }

    public void setRoomTypeOrder(String roomTypeOrder) {
        this.roomTypeOrder = roomTypeOrder;
    }

    public String getGatewayId() {
        return this.gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public ServicePrices getServicePrices() {
        return this.servicePrices;
    }

    public void setServicePrices(ServicePrices servicePrices) {
        this.servicePrices = servicePrices;
    }

    public CameraConfig getCameraConfig() {
        return this.cameraConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }
}
