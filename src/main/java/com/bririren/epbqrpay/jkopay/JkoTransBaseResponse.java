package com.bririren.epbqrpay.jkopay;

/**
 * The answer of the JKO Pay server. On a network failure executor sets statusCode to "Fail" or
 * "Timeout" and statusDesc to the reason.
 */
public class JkoTransBaseResponse {

    private String statusCode;
    private String statusDesc;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
