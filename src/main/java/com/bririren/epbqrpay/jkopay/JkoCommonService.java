/*
 * Produces the sign for any JKO Pay request bean by reading its getters through reflection, so
 * JkoPayRequest, JkoCancelRequest and JkoRefundRequest share one routine. The JKO Pay test server
 * recomputes the same value to check each request it receives.
 */
package com.bririren.epbqrpay.jkopay;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class JkoCommonService {

    private static final String SIGN = "sign";

    /**
     * The request's non-empty properties other than sign, sorted by name, as name=value joined
     * with &amp;, then "&amp;key=" and the merchant key, hashed with SHA-256 in upper-case hex.
     */
    public static String getSign(Object request, String key) {
        try {
            Map<String, String> params = new TreeMap<>();
            // Stopping at Object.class leaves out getClass, so only the request's own bean
            // properties are read, each under its decapitalised getter name.
            for (PropertyDescriptor property : Introspector.getBeanInfo(request.getClass(), Object.class).getPropertyDescriptors()) {
                // Sign is skipped so that a request can be signed again after sign is set, without
                // the old value changing the result.
                if (property.getReadMethod() == null || SIGN.equals(property.getName())) {
                    continue;
                }
                Object value = property.getReadMethod().invoke(request);
                // A BigDecimal enters as its toString, so scale matters: new BigDecimal(100) gives
                // 100 but new BigDecimal("100.00") gives 100.00, and the two give different signs.
                if (value != null && value.toString().length() != 0) {
                    params.put(property.getName(), value.toString());
                }
            }
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                text.append(param.getKey()).append('=').append(param.getValue()).append('&');
            }
            // Every pair ends with &, so key follows directly. With storeId S1, merchantTradeNo T1
            // and key K, the TreeMap's String order gives merchantTradeNo=T1&storeId=S1&key=K.
            text.append("key=").append(key);

            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // Each of the 32 digest bytes becomes two digits, negative bytes included, so the
                // sign is always 64 characters.
                sign.append(String.format("%02X", b));
            }
            return sign.toString();
        } catch (Exception ex) {
            throw new IllegalStateException("Failed to sign " + request.getClass().getName(), ex);
        }
    }
}
