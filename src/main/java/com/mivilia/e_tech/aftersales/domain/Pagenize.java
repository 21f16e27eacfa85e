package com.mivilia.e_tech.aftersales.domain;

/**
 * One page of a list: the items in data and the paging facts in meta, whose total counts the items
 * of every page.
 */
public class Pagenize<T> {
    T[] data;
    Meta meta;

    public T[] getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        int total;

        public int getTotal() {
            return total;
        }
    }
}
