/*
 * Broadcast text with a type and admin id, optionally tied to a brand, with ordering fields
 * inherited from Sortable.
 */
package com.mivilia.e_tech.aftersales.domain;

import com.mivilia.e_tech.core.domain.Sortable;

public class ETBroadcast extends Sortable {
    /**
     * A boxed Long so a broadcast with no brand keeps a null value instead of 0.
     */
    Long brandId;
    long adminId;
    String type;
    String text;
    int isGlobal;

    public Long getBrandId() {
        return brandId;
    }

    public long getAdminId() {
        return adminId;
    }

    public String getType() {
        return type;
    }

    /**
     * True only when the flag is exactly 1.
     */
    public boolean isGlobal() {
        return isGlobal == 1;
    }

    public String getText() {
        return text;
    }
}
