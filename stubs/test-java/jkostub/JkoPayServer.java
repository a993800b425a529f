// Stand-in for the JKO Pay server, which can't be had here: an HTTPS server on localhost that
// answers POST /Payment, /Cancel and /Refund, checks each request's sign with the merchant key it
// was started with, and keeps the trades in memory. Not part of epbqrpay; a real installation
// talks to the real server.
package jkostub;

import com.alibaba.fastjson.JSON;
import com.bririren.epbqrpay.jkopay.JkoCancelRequest;
import com.bririren.epbqrpay.jkopay.JkoCommonService;
import com.bririren.epbqrpay.jkopay.JkoPayRequest;
import com.bririren.epbqrpay.jkopay.JkoRefundRequest;
import com.bririren.epbqrpay.jkopay.JkoTransBaseResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class JkoPayServer {

    public static final String KEYSTORE = "stubs/jko-localhost.p12";
    public static final String KEYSTORE_PASSWORD = "changeit";

    private final String merchantKey;
    private final HttpsServer server;
    private final Map<String, BigDecimal> paid = new HashMap<>();
    private final Map<String, BigDecimal> left = new HashMap<>();
    private final Set<String> cancelled = new HashSet<>();

    /**
     * Starts the server on localhost at port (0 takes a free one), with the keystore KEYSTORE.
     */
    public JkoPayServer(int port, String merchantKey) throws Exception {
        this.merchantKey = merchantKey;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/Payment", exchange -> answer(exchange, payment(JSON.parseObject(body(exchange), JkoPayRequest.class))));
        server.createContext("/Cancel", exchange -> answer(exchange, cancel(JSON.parseObject(body(exchange), JkoCancelRequest.class))));
        server.createContext("/Refund", exchange -> answer(exchange, refund(JSON.parseObject(body(exchange), JkoRefundRequest.class))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JkoTransBaseResponse payment(JkoPayRequest request) {
        if (!signed(request, request.getSign())) {
            return response("101", "Invalid sign");
        }
        if (paid.containsKey(request.getMerchantTradeNo())) {
            return response("102", "Duplicate merchantTradeNo");
        }
        paid.put(request.getMerchantTradeNo(), request.getTotalPrice());
        left.put(request.getMerchantTradeNo(), request.getTotalPrice());
        return response("000", "Success");
    }

    private synchronized JkoTransBaseResponse cancel(JkoCancelRequest request) {
        String tradeNo = request.getMerchantTradeNo();
        if (!signed(request, request.getSign())) {
            return response("101", "Invalid sign");
        }
        if (!paid.containsKey(tradeNo)) {
            return response("103", "Trade not found");
        }
        if (cancelled.contains(tradeNo) || left.get(tradeNo).compareTo(paid.get(tradeNo)) < 0) {
            return response("104", "Trade already cancelled or refunded");
        }
        cancelled.add(tradeNo);
        return response("000", "Success");
    }

    private synchronized JkoTransBaseResponse refund(JkoRefundRequest request) {
        String tradeNo = request.getMerchantTradeNo();
        if (!signed(request, request.getSign())) {
            return response("101", "Invalid sign");
        }
        if (!paid.containsKey(tradeNo)) {
            return response("103", "Trade not found");
        }
        if (cancelled.contains(tradeNo)) {
            return response("104", "Trade already cancelled");
        }
        if (request.getRefundAmount() == null || request.getRefundAmount().compareTo(left.get(tradeNo)) > 0) {
            return response("105", "Refund amount above what is left: " + left.get(tradeNo));
        }
        left.put(tradeNo, left.get(tradeNo).subtract(request.getRefundAmount()));
        return response("000", "Success");
    }

    private boolean signed(Object request, String sign) {
        return JkoCommonService.getSign(request, merchantKey).equals(sign);
    }

    private static JkoTransBaseResponse response(String statusCode, String statusDesc) {
        JkoTransBaseResponse response = new JkoTransBaseResponse();
        response.setStatusCode(statusCode);
        response.setStatusDesc(statusDesc);
        return response;
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, JkoTransBaseResponse response) throws IOException {
        byte[] bytes = JSON.toJSONString(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Arguments: port and merchant key. Runs until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        JkoPayServer server = new JkoPayServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("JKO Pay stand-in listening on https://localhost:" + server.getPort());
    }
}
