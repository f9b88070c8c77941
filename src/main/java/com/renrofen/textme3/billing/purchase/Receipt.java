package com.renrofen.textme3.billing.purchase;

public class Receipt {
    private final String receiptData;
    private final String receiptSignature;

    public String getReceiptData() {
        return receiptData;
    }

    /**
     * Both values are stored as given; neither is checked for null or emptiness.
     */
    public Receipt(String receiptData, String receiptSignature) {
        this.receiptData = receiptData;
        this.receiptSignature = receiptSignature;
    }
}
