package com.mivilia.e_tech.core.domain;

/**
 * A kind of on-site service a house can ask for.
 */
public class OnsiteServiceType {
    long id;
    String name_en_US;
    String name_zh_CN;
    String name_zh_TW;

    public long getId() {
        return id;
    }
}
