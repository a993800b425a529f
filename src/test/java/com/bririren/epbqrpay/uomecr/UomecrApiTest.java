package com.bririren.epbqrpay.uomecr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class UomecrApiTest {

    @Test
    void saleFrameFor1234() {
        String expected = "\u0002\u0000\u0035" + "60000000001020000" + "\u001C" + "40" + "\u0000\u0012"
                + "000000001234" + "\u001C" + "\u0003" + "\u0011";
        assertEquals(expected, UomecrApi.getSaleRequestData(new BigDecimal("12.34")));
    }
}
