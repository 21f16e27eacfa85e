/*
 * Read-only view of an item: a numeric id, a name for a given language and an image string.
 */
package com.mivilia.e_tech.core.domain;

public interface Selectable {
    long getId();

    String getName(String lang);

    String getImage();
}
