/*
 * Groups one brand's cart goods with an optional comment and sums their prices, either at list
 * price or with VIP prices applied where they exist.
 */
package com.mivilia.e_tech.aftersales.domain;

public class CartItem {
    CartBrand brand;
    CartGood[] goods;
    String comment;

    public CartItem(CartBrand brand, CartGood[] goods) {
        this.brand = brand;
        this.goods = goods;
    }

    public CartBrand getBrand() {
        return brand;
    }

    public void setBrand(CartBrand brand) {
        this.brand = brand;
    }

    public void setGoods(CartGood[] goods) {
        this.goods = goods;
    }

    public CartGood[] getGoods() {
        return goods;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Sum of price times count, for example 2 units at 10.5 and 1 unit at 4 give 25.0.
     */
    public float getGoodsPrice() {
        float total = 0;
        for (CartGood good : goods) {
            total += good.getPrice() * good.getCount();
        }
        return total;
    }

    /**
     * Uses vipPrice when it is set and price otherwise, for example 2 units priced 10.5 with VIP 9
     * plus 1 unit at 4 with no VIP price give 22.0.
     */
    public float getTotal() {
        float total = 0;
        for (CartGood good : goods) {
            total += (good.getVipPrice() == null ? good.getPrice() : good.getVipPrice()) * good.getCount();
        }
        return total;
    }


}
