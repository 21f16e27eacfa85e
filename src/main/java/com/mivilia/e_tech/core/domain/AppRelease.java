/*
 * Read-mostly record of one app release: Android, iOS and pad flags, a force-upgrade flag,
 * version, change log, download URL and timestamps. Version is the only field with a setter here;
 * the other fields are package-private and read through getters.
 */
package com.mivilia.e_tech.core.domain;

import java.util.Date;

public class AppRelease {

    /**
     * These booleans are independent, and nothing here stops several platform flags from being
     * true at once.
     */
    boolean isDeleted;
	boolean isAndroid;
	boolean isIOS;
	boolean isPad;
	boolean forceUpgrade;
	String version;
	String changeLog;
	String downloadUrl;
    Date created;
    Date lastUpdated;
    int id;

    public String getChangeLog() {
        return changeLog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersion() {
		return version;
	}

    public void setVersion(String v) {
        version = v;
    }

	public Date getCreated() {
		return created;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public int getId() {
		return id;
	}

    public boolean isAndroid() {
        return isAndroid;
    }

    public boolean isIOS() {
        return isIOS;
    }

    public boolean isPad() {
        return isPad;
    }

    public boolean isForceUpgrade() { return forceUpgrade; }
}
