package com.mivilia.e_tech.core.domain;

import java.util.Date;

/**
 * A house configuration file on the server. filePath is its OSS key, "/house-<houseId>/...",
 * and doubles as its version.
 */
public class ConfigFile {
    long id;
    long houseId;
    String filePath;
    Date created;

    public long getId() {
        return id;
    }

    public long getHouseId() {
        return houseId;
    }

    public String getFilePath() {
        return filePath;
    }
}
