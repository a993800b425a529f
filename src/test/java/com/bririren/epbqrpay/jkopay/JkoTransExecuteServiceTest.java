package com.bririren.epbqrpay.jkopay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bririren.epbqrpay.jlpay.utl.ErrorConstants;
import com.bririren.epbqrpay.jlpay.utl.JlpayException;

import java.math.BigDecimal;
import java.net.ServerSocket;

import jkostub.JkoPayServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class JkoTransExecuteServiceTest {

    private static final String KEY = "test-merchant-key";
    private static JkoPayServer server;
    /**
     * Shared by all tests because the server lives for the whole class and refuses a
     * merchantTradeNo it has already paid.
     */
    private static int tradeNo;

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which getPort then reports.
        server = new JkoPayServer(0, KEY);
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @BeforeEach
    void configure() {
        // Reset before every test, since the tests below change or clear both properties.
        System.setProperty("qrcode.jkopay.tradeUrl", "https://localhost:" + server.getPort());
        System.setProperty("qrcode.jkopay.merchantKey", KEY);
    }

    private static String pay(BigDecimal totalPrice, String expectedStatus) {
        JkoPayRequest request = new JkoPayRequest();
        request.setStoreId("STORE01");
        request.setMerchantTradeNo("T" + (++tradeNo));
        request.setCardToken("PAYCODE0001");
        request.setTotalPrice(totalPrice);
        // Sign is never set here, so a 000 answer shows that the executor signs the request with
        // the configured merchant key.
        assertEquals(expectedStatus, JkoTransExecuteService.executor(request, JkoTransBaseResponse.class).getStatusCode());
        return request.getMerchantTradeNo();
    }

    private static String refund(String merchantTradeNo, BigDecimal refundAmount) {
        JkoRefundRequest request = new JkoRefundRequest();
        request.setStoreId("STORE01");
        request.setMerchantTradeNo(merchantTradeNo);
        request.setRefundAmount(refundAmount);
        return JkoTransExecuteService.executor(request, JkoTransBaseResponse.class).getStatusCode();
    }

    @Test
    void paymentCancelAndRefund() {
        JkoCancelRequest cancel = new JkoCancelRequest();
        cancel.setStoreId("STORE01");
        cancel.setMerchantTradeNo(pay(new BigDecimal(100), "000"));
        JkoTransBaseResponse response = JkoTransExecuteService.executor(cancel, JkoTransBaseResponse.class);
        assertEquals("000", response.getStatusCode());
        assertEquals("Success", response.getStatusDesc());

        // Refunds 30 of a 50 payment, which is within what is left.
        assertEquals("000", refund(pay(new BigDecimal(50), "000"), new BigDecimal(30)));
    }

    @Test
    void serverRefusesWrongKeyAndRefundAbovePayment() {
        // The server still checks with KEY, so a sign made with another key is refused with 101.
        System.setProperty("qrcode.jkopay.merchantKey", "wrong-key");
        pay(BigDecimal.ONE, "101");

        System.setProperty("qrcode.jkopay.merchantKey", KEY);
        // 21 exceeds the 20 paid, which gives 105.
        assertEquals("105", refund(pay(new BigDecimal(20), "000"), new BigDecimal(21)));
    }

    @Test
    void executorWithoutUrlOrKnownTypeOrServer() throws Exception {
        System.clearProperty("qrcode.jkopay.tradeUrl");
        // Without the URL property, the executor throws instead of returning a response.
        JlpayException ex = assertThrows(JlpayException.class, () -> JkoTransExecuteService.executor(new JkoPayRequest(), JkoTransBaseResponse.class));
        assertEquals(ErrorConstants.VALIDATE_ERROR_1, ex.getCode());

        System.setProperty("qrcode.jkopay.tradeUrl", "https://localhost:" + server.getPort());
        // A request of no known type gives null, not an exception.
        assertNull(JkoTransExecuteService.executor("not a request", JkoTransBaseResponse.class));

        int closedPort;
        // Binding and then closing a socket leaves a port that nothing listens on. The refused
        // connection is expected to be reported as the status Timeout.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("qrcode.jkopay.tradeUrl", "https://localhost:" + closedPort);
        pay(BigDecimal.ONE, "Timeout");
    }
}
