/*
 * A mutable bean for deduction details: a VIP deduction amount and grade, plus a gift card id with
 * its deduction and refund amounts. The no-arg constructor leaves the numbers at 0 and the strings
 * null, so callers fill it through setters. The VIP amount is a float, but both gift card amounts
 * are ints, so fractional values must be turned into whole numbers before they are set.
 */
package com.mivilia.e_tech.aftersales.domain;

public class DeductionInfo {

    float vipDeduction;
    String vipGrade;
    String giftCardId;
    int giftCardDeductionPrice;
    int giftCardRefundAmount;

    public DeductionInfo() {
    }

    public float getVipDeduction() {
        return vipDeduction;
    }

    public void setVipDeduction(float vipDeduction) {
        this.vipDeduction = vipDeduction;
    }

    public String getVipGrade() {
        return vipGrade;
    }

    public void setVipGrade(String vipGrade) {
        this.vipGrade = vipGrade;
    }

    public String getGiftCardId() {
        return giftCardId;
    }

    public void setGiftCardId(String giftCardId) {
        this.giftCardId = giftCardId;
    }

    public int getGiftCardDeductionPrice() {
        return giftCardDeductionPrice;
    }

    public void setGiftCardDeductionPrice(int giftCardDeductionPrice) {
        this.giftCardDeductionPrice = giftCardDeductionPrice;
    }

    public int getGiftCardRefundAmount() {
        return giftCardRefundAmount;
    }

    public void setGiftCardRefundAmount(int giftCardRefundAmount) {
        this.giftCardRefundAmount = giftCardRefundAmount;
    }
}
