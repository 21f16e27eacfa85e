/*
 * A snapshot of a good placed in the cart, with the chosen SKU and a quantity. Both constructors
 * copy id, name, prices, stock and cover from the Good and mark the entry as checked; the brand id
 * is not copied and stays 0 until setBrandId is called.
 */
package com.mivilia.e_tech.aftersales.domain;

import com.google.gson.annotations.SerializedName;

public class CartGood extends CartEntity {
    long brandId;
    /**
     * The prices are boxed Floats so a missing vipPrice can stay null, which CartItem.getTotal
     * uses to fall back to price.
     */
    Float price;
    Float vipPrice;
    int stocks;
    @SerializedName("cover_image")
    String cover;
    Good.SKU sku; // the full object of sku
    int count;
    int status;

    /**
     * The count is left at 0 here, so the caller must call setCount before any totals are
     * computed.
     */
    public CartGood(Good good, Good.SKU sku) {
        this.id = good.id;
        this.name = good.name;
        this.price = good.price;
        this.vipPrice = good.vipPrice;
        this.stocks = good.stocks;
        this.cover = good.cover;
        this.sku = sku;
        checked = true;
    }

    public CartGood(Good good, Good.SKU sku, int count) {
        this.id = good.id;
        this.name = good.name;
        this.price = good.price;
        this.vipPrice = good.vipPrice;
        this.stocks = good.stocks;
        this.cover = good.cover;
        this.sku = sku;
        this.count = count;
        checked = true;
    }

    @Override
    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public Float getPrice() {
        return price;
    }

    public Float getVipPrice() {
        return vipPrice;
    }

    public int getStocks() {
        return stocks;
    }

    public String getCover() {
        return cover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Good.SKU getSku() {
        return sku;
    }

    public int getStatus() {
        return status;
    }
}
