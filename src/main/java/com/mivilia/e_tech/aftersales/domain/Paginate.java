package com.mivilia.e_tech.aftersales.domain;

/**
 * One page of a list, as the events and parent-category lists send it: only the items are read.
 */
public class Paginate<T> {
    T[] data;

    public T[] getData() {
        return data;
    }
}
