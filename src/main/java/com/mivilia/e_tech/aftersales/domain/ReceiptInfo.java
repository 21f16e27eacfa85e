package com.mivilia.e_tech.aftersales.domain;

/**
 * Receipt asked for at checkout. type is one of the TYPE_ values. A personal or business receipt
 * needs a designation (the person's or company's name), a business one also the tax id, and a VAT
 * receipt in addition the registered address and phone and the bank and account. The deliver
 * fields it has as a DeliverInfo hold a separate address for the receipt; addressBookId is the
 * order's address book entry and is not sent with the receipt.
 */
public class ReceiptInfo extends DeliverInfo {
    public static final String TYPE_PERSONAL = "Personal";
    public static final String TYPE_BUSINESS = "Business";
    public static final String TYPE_VAT = "VAT";

    String type;
    String designation;
    String taxId;
    String registerAddress;
    String registerPhoneNum;
    String bankName;
    String bankAccount;

    public ReceiptInfo() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getRegisterAddress() {
        return registerAddress;
    }

    public void setRegisterAddress(String registerAddress) {
        this.registerAddress = registerAddress;
    }

    public String getRegisterPhoneNum() {
        return registerPhoneNum;
    }

    public void setRegisterPhoneNum(String registerPhoneNum) {
        this.registerPhoneNum = registerPhoneNum;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }
}
