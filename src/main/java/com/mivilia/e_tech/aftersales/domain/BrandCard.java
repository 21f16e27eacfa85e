/*
 * A brand card with title, texts, image, status, weight and the type and ids of the entities it
 * points to; getEntityIds flattens those ids into one comma-separated string.
 */
package com.mivilia.e_tech.aftersales.domain;

public class BrandCard {
    long id;
    long brandId;
    String title;
    String brief;
    String description;
    String image;
    int status;
    String entityType;
    String[] entityId;
    int weight;

    public long getId() {
        return id;
    }

    public long getBrandId() {
        return brandId;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getEntityType() {
        return entityType;
    }

    public String[] getEntityId() {
        return entityId;
    }

    /**
     * Builds a comma-joined list, for example ["3", "7", "9"] gives "3,7,9"; a null or empty array
     * gives "".
     */
    public String getEntityIds() {
        StringBuilder s = new StringBuilder();
        if (entityId != null && entityId.length > 0) {
            for (int i = 0; i < entityId.length; i++) {
                s.append(entityId[i]);
                // The comma is added only between items, so there is no trailing comma.
                if (i < entityId.length - 1) {
                    s.append(",");
                }
            }
        }

        return s.toString();
    }
}
