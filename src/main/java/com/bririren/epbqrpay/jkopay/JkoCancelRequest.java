/*
 * Holds a JKO Pay cancel request. JkoCommonService.getSign builds sign from storeId and
 * merchantTradeNo alone, because it skips sign and any null or empty property, so both must be set
 * before signing.
 */
package com.bririren.epbqrpay.jkopay;

/**
 * Cancels the payment with this merchantTradeNo.
 */
public class JkoCancelRequest {

    private String storeId;
    private String merchantTradeNo;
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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
