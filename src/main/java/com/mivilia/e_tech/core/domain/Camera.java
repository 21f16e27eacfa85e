/*
 * Holds one camera's settings: serial and number, linked doorbell, lock and light ids, which
 * buttons to show, and names in three locales. getId and getName(locale) implement IAccessDomain.
 * getName picks a name for the locale and falls back to the other languages. Timestamps are kept
 * as strings.
 */
package com.mivilia.e_tech.core.domain;

import android.text.TextUtils;

public class Camera implements IAccessDomain{
    /**
     * Stored as a long but set only through setId(int), so the setter cannot store a value beyond
     * the int range.
     */
    private long id;
    private int cameraNo;
    private boolean connectToDoorbell;
    private String created;
    private String deviceSerial;

    private int doorbellGAddrId;
    private int houseId;
    private String lastUpdated;
    private int lightId;
    private int lockGAddrId;
    private String name_en_US;
    private String name_zh_CN;
    private String name_zh_TW;
    /**
     * The three button flags are independent and all start false until set.
     */
    private boolean showLightButton;
    private boolean showTalkbackButton;
    private boolean showUnlockButton;

    @Override
    public long getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public boolean getConnectToDoorbell() {
        return connectToDoorbell;
    }

    public void setConnectToDoorbell(boolean connectToDoorbell) {
        this.connectToDoorbell = connectToDoorbell;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getDoorbellGAddrId() {
        return doorbellGAddrId;
    }

    public void setDoorbellGAddrId(int doorbellGAddrId) {
        this.doorbellGAddrId = doorbellGAddrId;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getLightId() {
        return lightId;
    }

    public void setLightId(int lightId) {
        this.lightId = lightId;
    }

    public int getLockGAddrId() {
        return lockGAddrId;
    }

    public void setLockGAddrId(int lockGAddrId) {
        this.lockGAddrId = lockGAddrId;
    }

    public String getName_en_US() {
        return name_en_US;
    }

    public void setName_en_US(String name_en_US) {
        this.name_en_US = name_en_US;
    }

    public String getName_zh_CN() {
        return name_zh_CN;
    }

    public void setName_zh_CN(String name_zh_CN) {
        this.name_zh_CN = name_zh_CN;
    }

    public boolean getShowLightButton() {
        return showLightButton;
    }

    public void setShowLightButton(boolean showLightButton) {
        this.showLightButton = showLightButton;
    }

    public boolean getShowTalkbackButton() {
        return showTalkbackButton;
    }

    public void setShowTalkbackButton(boolean showTalkbackButton) {
        this.showTalkbackButton = showTalkbackButton;
    }

    public boolean getShowUnlockButton() {
        return showUnlockButton;
    }

    public void setShowUnlockButton(boolean showUnlockButton) {
        this.showUnlockButton = showUnlockButton;
    }

    /**
     * Tries the requested language first, then the others: zh_CN falls back to zh_TW and then
     * en_US, zh_TW falls back to zh_CN and then en_US, and any other locale, null included, tries
     * en_US, then zh_CN, then zh_TW. Matching is exact, so "zh-CN" takes the default branch.
     * TextUtils.isEmpty treats null and "" alike, so an empty name is skipped, but the last
     * candidate is returned even if empty or null. For example, locale "fr" with name_en_US "" and
     * name_zh_CN "Door" returns "Door".
     */
    @Override
    public String getName(String locale) {
        if ("zh_CN".equals(locale)) {
            return !TextUtils.isEmpty(name_zh_CN) ? name_zh_CN : !TextUtils.isEmpty(name_zh_TW) ? name_zh_TW : name_en_US;
        }
        if ("zh_TW".equals(locale)) {
            return !TextUtils.isEmpty(name_zh_TW) ? name_zh_TW : !TextUtils.isEmpty(name_zh_CN) ? name_zh_CN : name_en_US;
        }
        return !TextUtils.isEmpty(name_en_US) ? name_en_US : !TextUtils.isEmpty(name_zh_CN) ? name_zh_CN : name_zh_TW;
    }
}
