/*
 * Holds a JKO Pay payment request. getSign signs every non-empty property except sign, so storeId,
 * merchantTradeNo, cardToken and totalPrice each enter it when set.
 */
package com.bririren.epbqrpay.jkopay;

import java.math.BigDecimal;

/**
 * A payment: cardToken is the customer's payment code scanned at the till.
 */
public class JkoPayRequest {

    private String storeId;
    private String merchantTradeNo;
    private String cardToken;
    /**
     * Its BigDecimal toString enters the sign, so 100 and 100.00 are different inputs and give
     * different signs.
     */
    private BigDecimal totalPrice;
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

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
