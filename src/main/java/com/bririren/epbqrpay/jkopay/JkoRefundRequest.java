/*
 * Holds a JKO Pay refund request, signed like the other JKO requests from storeId, merchantTradeNo
 * and refundAmount.
 */
package com.bririren.epbqrpay.jkopay;

import java.math.BigDecimal;

/**
 * Refunds refundAmount of the payment with this merchantTradeNo.
 */
public class JkoRefundRequest {

    private String storeId;
    private String merchantTradeNo;
    /**
     * A null refundAmount drops out of the sign rather than failing it. A set amount enters as its
     * BigDecimal toString, scale included.
     */
    private BigDecimal refundAmount;
    private String sign;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getMerchantTradeNo() {
        return merchantTradeNo;
    }

    public void setMerchantTradeNo(String merchantTradeNo) {
        this.merchantTradeNo = merchantTradeNo;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
