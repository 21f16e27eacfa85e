package com.mivilia.e_tech.core.domain;

/**
 * Base of the records that lists show by time (notifications, broadcasts): an id and the
 * creation and update times as the server writes them. compareTo puts the newest update first.
 */
public abstract class Sortable implements Comparable<Sortable> {
    long id;
    String createdAt;
    String updatedAt;

    public long getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public int compareTo(Sortable other) {
        String mine = getUpdatedAt() != null ? getUpdatedAt() : getCreatedAt();
        String theirs = other.getUpdatedAt() != null ? other.getUpdatedAt() : other.getCreatedAt();
        if (mine == null) return theirs == null ? 0 : 1;
        if (theirs == null) return -1;
        return theirs.compareTo(mine);
    }
}
