/*
 * Holds the full record of an order: user, house and brand ids, trade and transaction numbers,
 * price, delivery contact, status, payment and refund details, timestamp strings, deductions, VIP
 * grade and a receipt. Every value is read through a getter, and none is derived or changed here.
 * The nested types cover the receipt, a date-with-timezone shape, a brand shape with integer
 * feature flags, and a status enum looked up by number.
 */
package com.mivilia.e_tech.aftersales.domain;

public class OrderDetail {
    long id;
    long userId;
    long houseId;
    long addressBookId;
    long brandId;
    String tradeNo;
    String transactionId;
    /**
     * The price is a float, and the gift card and VIP deductions below are separate floats;
     * nothing in this class combines them.
     */
    float price;
    String ip;
    String customizedId;
    String deliverName;
    String deliverPhoneNum;
    String deliverAddress;
    int status;
    String comment;
    /**
     * paidComment is an array of strings here, while Order keeps paidComment as a single string.
     */
    String[] paidComment;
    /**
     * Payment, refund, creation and update times are all kept as unparsed strings.
     */
    String paidAt;
    /**
     * hasRead is a string, unlike the integer 0/1 flags used elsewhere in this package.
     */
    String hasRead;
    int payOnDelivery;
    String refundAt;
    String refundReason;
    String refundComment;
    String requestBody;
    String createdAt;
    String updatedAt;
    String type;
    String orderString;
    Brand brand;
    String statusText;
    Receipt receipt;
    float giftCardDeductionPrice;
    float vipDeductionPrice;
    String vipGrade;

    public long getId() {
        return id;
    }
    public long getUserId() {
        return userId;
    }
    public long getHouseId() {
        return houseId;
    }
    public long getBrandId() {
        return brandId;
    }
    public String getTradeNo() {
        return tradeNo;
    }
    public String getTransactionId() {
        return transactionId;
    }
    public float getPrice() {
        return price;
    }
    public String getIp() {
        return ip;
    }
    public String getCustomizedId() {
        return customizedId;
    }
    public String getDeliverName() {
        return deliverName;
    }
    public String getDeliverPhoneNum() {
        return deliverPhoneNum;
    }
    public String getDeliverAddress() {
        return deliverAddress;
    }
    public int getStatus() {
        return status;
    }
    public String getComment() {
        return comment;
    }
    public String[] getPaidComment() {
        return paidComment;
    }
    public String getPaidAt() {
        return paidAt;
    }
    public String getHasRead() { return hasRead; }
    /**
     * Returned as the raw int, not turned into a boolean.
     */
    public int getPayOnDelivery() { return payOnDelivery; }
    public String getRefundAt() {
        return refundAt;
    }
    public String getRefundReason() {
        return refundReason;
    }
    public String getRefundComment() { return refundComment; }
    public String getCreatedAt() {
        return createdAt;
    }
    public String getUpdatedAt() {
        return updatedAt;
    }
    public String getType() {
        return type;
    }
    public Brand getBrand() { return brand; }
    public String getStatusText() { return statusText; }
    public Receipt getReceipt() { return receipt; }
    public float getGiftCardDeductionPrice() {
        return giftCardDeductionPrice;
    }
    public float getVipDeductionPrice() {
        return vipDeductionPrice;
    }
    public String getVipGrade() {
        return vipGrade;
    }

    /**
     * A static nested class, so a Receipt can exist without an enclosing OrderDetail, unlike the
     * other nested classes here.
     */
    public static class Receipt {
        long id;
        long userId;
        long orderId;
        String type;
        String designation;
        String taxId;
        String companyName;
        String registerAddress;
        String registerPhoneNum;
        String bankName;
        String bankAccount;
        /**
         * The receipt has its own delivery contact, separate from the order's deliverName,
         * deliverPhoneNum and deliverAddress.
         */
        String deliverPhoneNum;
        String deliverName;
        String deliverAddress;

        public String getType() {
            return type;
        }

        public String getDesignation() {
            return designation;
        }

        public long getId() {
            return id;
        }

        public String getTaxId() {
            return taxId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getRegisterAddress() {
            return registerAddress;
        }

        public String getRegisterPhoneNum() {
            return registerPhoneNum;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankAccount() {
            return bankAccount;
        }

        public String getDeliverPhoneNum() {
            return deliverPhoneNum;
        }

        public String getDeliverName() {
            return deliverName;
        }

        public String getDeliverAddress() {
            return deliverAddress;
        }

        public long getUserId() {
            return userId;
        }

        public long getOrderId() {
            return orderId;
        }
    }

    /**
     * All three parts are strings, including timezoneType, and nothing here parses or combines
     * them.
     */
    public class TimeDetail {
        String date;
        String timezoneType;
        String timezone;

        public String getDate() {
            return date;
        }
        public String getTimezoneType() {
            return timezoneType;
        }
        public String getTimezone() {
            return timezone;
        }
    }

    /**
     * The feature switches are raw ints returned unchanged, unlike Order.Brand, whose
     * isLivechatEnabled turns 1 into true.
     */
    public class OrderBrand {
        long id;
        String name;
        int storeEnabled;
        int aboutEnabled;
        int serviceEnabled;
        int livechatEnabled;
        String type;

        public long getId() {
            return id;
        }
        public String getName() {
            return name;
        }
        public int getStoreEnabled() {
            return storeEnabled;
        }
        public int getAboutEnabled() {
            return aboutEnabled;
        }
        public int getServiceEnabled() {
            return serviceEnabled;
        }
        public int getLivechatEnabled() { return livechatEnabled; }
        public String getType() {
            return type;
        }
    }

    /**
     * Uses the same numbers as Order.GoodStatus rather than Order.Status: here 2 is REFUNDING and
     * 3 is REFUNDED.
     */
    public enum Status {
        UNPAID(0),
        PAID(1),
        REFUNDING(2),
        REFUNDED(3),
        REJECTED(4);

        private final int status;

        Status(int status) {
            this.status = status;
        }

        public static Status from(int i) {
            // Picks by declaration order: from(4) gives REJECTED, while from(5) or a negative
            // number throws ArrayIndexOutOfBoundsException.
            return values()[i];
        }

        public int value() {
            return status;
        }
    }
}
