/*
 * Models one device as its descriptive DeviceInfo plus its group addresses, and meets the Iconable
 * contract by delegating to that info. getType maps the icon id through Enums.fromIconId, while
 * getName picks a name in the requested language with fallbacks. The category and type enums are
 * looked up from the numeric ids held in DeviceInfo. Position carries an index with top and left
 * values.
 */
package com.mivilia.e_tech.core.domain;

import android.text.TextUtils;

public class Device implements Iconable {
    DeviceInfo deviceInfo;
    /**
     * Group addresses. Configuration clones these and sets deviceTypeId on the clones it returns.
     */
    GAddr[] gAddrs;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public GAddr[] getgAddrs() {
        return gAddrs;
    }

    public void setgAddrs(GAddr[] gAddrs) {
        this.gAddrs = gAddrs;
    }

    /**
     * The Iconable type comes from iconId, not from deviceTypeId, so the two lookups can give
     * different answers; getDeviceType is the lookup by type id.
     */
    @Override
    public Enum getType() {
        return deviceInfo.getType();
    }


    public Enums.DeviceCategory getDeviceCategory() {
        return Enums.DeviceCategory.getDeviceCategoryById(deviceInfo.getDeviceCategoryId());
    }

    public Enums.DeviceType getDeviceType() {
        return Enums.DeviceType.getTypeById(deviceInfo.getDeviceTypeId());
    }

    @Override
    public String getName(String lang) {
        return deviceInfo.getName(lang);
    }

    public static class DeviceInfo {

        long deviceId;
        String name_zh_CN;
        String name_zh_TW;
        String name_en_US;
        Position position;
        int deviceTypeId;
        int deviceCategoryId;
        int iconId;

        public long getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        // falls back to the other languages when the requested name is empty
        public String getName(String lang) {
            // Example: with lang "en_US", an empty English name and a zh_CN name "A", the result
            // is "A". Any lang other than zh_CN or zh_TW, including null, takes the English-first
            // order. When all three names are empty, the last candidate is returned as it is.
            if ("zh_CN".equals(lang)) {
                return !TextUtils.isEmpty(name_zh_CN) ? name_zh_CN : (!TextUtils.isEmpty(name_zh_TW) ? name_zh_TW : name_en_US);
            } else if ("zh_TW".equals(lang)) {
                return !TextUtils.isEmpty(name_zh_TW) ? name_zh_TW : (!TextUtils.isEmpty(name_zh_CN) ? name_zh_CN : name_en_US);
            } else {
                return !TextUtils.isEmpty(name_en_US) ? name_en_US : (!TextUtils.isEmpty(name_zh_CN) ? name_zh_CN : name_zh_TW);
            }

        }

        public Position getPosition() {
            return position;
        }

        public void setPosition(Position position) {
            this.position = position;
        }

        public int getDeviceTypeId() {
            return deviceTypeId;
        }

        public void setDeviceTypeId(int deviceTypeId) {
            this.deviceTypeId = deviceTypeId;
        }

        public int getDeviceCategoryId() {
            return deviceCategoryId;
        }

        public void setDeviceCategoryId(int deviceCategoryId) {
            this.deviceCategoryId = deviceCategoryId;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        public Enum getType() {
            return Enums.fromIconId(iconId);
        }
    }

    public static class Position {
        int index;
        int top;
        int left;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }
    }
}
