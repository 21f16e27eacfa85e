package com.mivilia.e_tech.aftersales.domain;

/**
 * Answer to a change of the cart: the cart line of the good (and SKU) with the count it now has.
 */
public class CartResult {
    long id;
    long goodId;
    long skuId;
    int count;
}
