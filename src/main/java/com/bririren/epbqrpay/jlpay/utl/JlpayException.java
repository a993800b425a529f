/*
 * Unchecked exception that carries an error code, such as ErrorConstants.VALIDATE_ERROR_1,
 * alongside its message.
 */
package com.bririren.epbqrpay.jlpay.utl;

public class JlpayException extends RuntimeException {

    private final String code;

    public JlpayException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
