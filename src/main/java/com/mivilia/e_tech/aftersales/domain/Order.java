/*
 * Models an order as Gson maps it: trade number, status, brand, the wrapped OrderDetail, comments,
 * paid price, logistics number and the ordered goods. Each OrderGood reaches its SKU and product
 * through small nested classes, whose fields are read only through OrderGood's getters. getTotal
 * rebuilds the goods total from line prices and counts, separately from paidPrice. Two enums
 * translate the integer status of the order and of each good, and they give the same numbers
 * different meanings.
 */
package com.mivilia.e_tech.aftersales.domain;

import com.google.gson.annotations.SerializedName;

public class Order {
    long id;
    /**
     * Read from the JSON key sub_trade_no, not from a key named tradeNo.
     */
    @SerializedName("sub_trade_no")
    String tradeNo;
    int status;
    Brand brand;
    /**
     * The nested JSON object under the key order becomes this OrderDetail.
     */
    @SerializedName("order")
    OrderDetail detail;
    String paidComment;
    String comment;
    float paidPrice;
    String logisticsNumber;
    OrderGood[] orderGoods;

    public long getId() {
        return id;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Nothing here checks that the value matches a Status constant; Status.from throws for numbers
     * outside 0 to 4.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the same array as getOrderGoods, since both read orderGoods.
     */
    public OrderGood[] getGoods() {
        return orderGoods;
    }
    public Brand getBrand() {return brand;}

    public OrderGood[] getOrderGoods() {
        return orderGoods;
    }

    public OrderDetail getDetail() {
        return detail;
    }

    public String getPaidComment() {
        return paidComment;
    }

    public String getComment() {
        return comment;
    }

    public float getPaidPrice() {
        return paidPrice;
    }

    public String getLogisticsNumber() {
        return logisticsNumber;
    }

    /**
     * Sums price × count in whole cents, each price rounded to the nearest cent, then divides back.
     * For example, 12.5 × 100 × 3 = 3750 gives 37.5, and 1.05 counts as 105 cents. An empty array
     * gives 0, and a null orderGoods throws.
     */
    public float getTotal() {
        int total = 0;
        for (OrderGood og : orderGoods) {
            total += Math.round(og.price * 100) * og.count;
        }
        return total / 100f;
    }

    public class OrderGood {
        long id;
        float price;
        int count;
        int status;
        String refundComment;
        float vipDeductionPrice;
        float giftCardDeductionPrice;
        SKU sku;
        Good good;

        public long getId() {
            return id;
        }

        public float getPrice() {
            return price;
        }

        public int getCount() {
            return count;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRefundComment() {
            return refundComment;
        }

        public float getVipDeductionPrice() {
            return vipDeductionPrice;
        }

        public float getGiftCardDeductionPrice() {
            return giftCardDeductionPrice;
        }

        /**
         * Unlike getSkuName, which returns null when sku is null, this reads sku.id directly, so
         * the line must carry an SKU.
         */
        public long getSkuId() { return sku.id; }
        public SKU getSku() { return sku; }
        public String getSkuName() { return sku == null ? null : sku.name; }
        /**
         * Reads good directly, so good must be non-null; getGoodId and getGoodName have the same
         * requirement.
         */
        public String getCover() { return good.coverImage; }
        public long getGoodId() { return good.id; }
        public String getGoodName() { return good.name; }
    }

    /**
     * Minimal SKU and product shapes holding only what an order line shows; they are separate from
     * the domain Good class and its SKU.
     */
    public class SKU {
        long id;
        String name;
    }

    public class Good {
        long id;
        String name;
        String coverImage;
    }

    public class Brand {
        long id;
        String name;
        Integer livechatEnabled;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isLivechatEnabled() {
            // Only 1 means enabled, and the boxed Integer must be present for the comparison.
            return livechatEnabled == 1;
        }
    }

    public enum Status {
        UNPAID(0),
        PAID(1),
        REFUNDED(2),
        CLOSED(3),
        EXPIRED(4);

        private final int status;

        Status(int status) {
            this.status = status;
        }

        public static Status from(int i) {
            // Picks a constant by declaration order, which matches each constant's number from 0
            // to 4; any other int throws ArrayIndexOutOfBoundsException. Example: from(2) gives
            // REFUNDED.
            return values()[i];
        }

        public int value() {
            return status;
        }
    }

    public enum GoodStatus {
        UNPAID(0),
        PAID(1),
        REFUNDING(2),
        REFUNDED(3),
        REJECTED(4);

        private final int status;

        GoodStatus(int status) {
            this.status = status;
        }

        public static GoodStatus from(int i) {
            // Here from(2) gives REFUNDING, while Order.Status.from(2) gives REFUNDED, so a good's
            // status and its order's status use different scales.
            return values()[i];
        }

        public int value() {
            return status;
        }
    }
}
