package com.bririren.epbqrpay.jlpay.utl;

public class ErrorConstants {

    /**
     * The API parameters (system properties) are not set.
     */
    public static final String VALIDATE_ERROR_1 = "V0001";
}
