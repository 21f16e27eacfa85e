package com.mivilia.e_tech.aftersales.domain;

/**
 * A row of the cart list: a brand header or one of its goods. checked is the row's selection for
 * checkout.
 */
public abstract class CartEntity {
    long id;
    String name;
    boolean checked;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The brand the row belongs to.
     */
    public abstract long getBrandId();
}
