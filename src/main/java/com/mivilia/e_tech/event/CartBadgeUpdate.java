package com.mivilia.e_tech.event;

/**
 * Changes the bag badge: ADD and REMOVE move the count by num, CHECK asks for the count to be
 * loaded again.
 */
public class CartBadgeUpdate {

    public enum Type {
        ADD,
        REMOVE,
        CHECK
    }

    private Type type;
    private int num;

    public CartBadgeUpdate(Type type, int num) {
        this.type = type;
        this.num = num;
    }

    public Type getType() {
        return type;
    }

    public int getNum() {
        return num;
    }
}
