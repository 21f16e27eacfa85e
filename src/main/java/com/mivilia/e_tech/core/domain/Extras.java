/*
 * Carries a type, a web URL and a house id that may be set under either of two field names.
 */
package com.mivilia.e_tech.core.domain;

public class Extras {
    private String type;
    private Long houseId;
    private Long house_id;
    private String web_url;

    public Extras() {
    }

    public String getType () {
        return type;
    }

    /**
     * Prefers houseId, then house_id, and returns 0 when neither is set.
     */
    public long getHouseId() {
        if (houseId != null) {
            return houseId;
        }

        if (house_id != null) {
            return house_id;
        }

        return 0;
    }

    public String getWebUrl() {
        return web_url;
    }
}
