/*
 * Holds three visibility flags, for scan, settings and notifications, set once by the constructor
 * and read through getters.
 */
package com.mivilia.e_tech.event;

public class MenuIconsChange {
    private boolean showScan;
    private boolean showSettings;
    private boolean showNotifications;

    /**
     * Arguments run scan, notifications, settings, unlike the field order, so callers must pass
     * them in this order.
     */
    public MenuIconsChange(boolean showScan, boolean showNotifications, boolean showSettings) {
        this.showScan = showScan;
        this.showNotifications = showNotifications;
        this.showSettings = showSettings;
    }

    public boolean isShowScan() {
        return showScan;
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    public boolean isShowNotifications() {
        return showNotifications;
    }
}
