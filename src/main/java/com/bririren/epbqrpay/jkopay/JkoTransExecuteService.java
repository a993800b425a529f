/*
 * Sends a JKO payment, cancel or refund request as signed JSON over HTTPS and turns the reply into
 * a response object. executor signs the request with the merchant key, picks the endpoint from the
 * request's type, and hands the JSON to httpPost, which reports its outcome as a map holding a
 * "msgId" status and a "msg" text. A reply of "OK" is parsed straight into the caller's response
 * class, and any other outcome is copied into that class's status code and description by
 * reflection. Network failures therefore come back as a response object rather than an exception.
 * createConnection supplies the HTTPS connection, and every step is written to the "jko" log
 * through CLog.
 */
package com.bririren.epbqrpay.jkopay;

import com.alibaba.fastjson.JSON;
import com.bririren.epbcrm.utl.TLSSocketConnectionFactory;
import com.bririren.epbqrpay.jlpay.utl.ErrorConstants;
import com.bririren.epbqrpay.jlpay.utl.JlpayException;
import com.bririren.epbqrpay.utility.CLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class JkoTransExecuteService {

    public static final String POST_METHOD = "POST";
        
    /**
     * Read timeout in milliseconds, applied to each connection; no connect timeout is set from it.
     */
    private static final int MS_TIMEOUT = 15000;
    private static final String UTF8 = "UTF-8";
    private static final String EMPTY = ""; 
    
        
    /**
     * Reads the server base URL and merchant key from system properties on every call, so they can
     * change between calls; only a missing URL is rejected here. The result is cast to T
     * unchecked, so clazz has to match the type the caller assigns it to.
     */
    public static <T extends JkoTransBaseResponse> T executor(Object request,Class<? extends JkoTransBaseResponse> clazz) {
        String tradeUrl = System.getProperty("qrcode.jkopay.tradeUrl");
        String key = System.getProperty("qrcode.jkopay.merchantKey");
        
        if(null == tradeUrl){
            throw new JlpayException(ErrorConstants.VALIDATE_ERROR_1,"Please set API parameters");    
        }
        
        // Signing happens before the request type is checked, so an unsupported request is still
        // signed before null is returned.
        String sign = JkoCommonService.getSign(request,key);//產生簽名
         
        String callUrl;
        // Each supported type receives its sign and a path appended to the base URL, so a base
        // value B with a JkoCancelRequest posts to B/Cancel.
        if (request instanceof JkoPayRequest) {
            ((JkoPayRequest)request).setSign(sign);
            callUrl = tradeUrl + "/" + "Payment";
        } else if (request instanceof JkoCancelRequest) {
            ((JkoCancelRequest)request).setSign(sign);
            callUrl = tradeUrl + "/" + "Cancel";
        } else if (request instanceof JkoRefundRequest) {
            ((JkoRefundRequest)request).setSign(sign);
            callUrl = tradeUrl + "/" + "Refund";
        }else{
             // Any other request type returns null without contacting the server.
             return null;
        }

        String responseStr;
        
        Map<String,String> returnMap = httpPost(callUrl,JSON.toJSONString(request));
        // httpPost sets "OK" only for an HTTP 200 reply, whose body is then parsed as it is; any
        // failure reported inside that body is left to clazz's own fields.
        if("OK".equals(returnMap.get("msgId"))){
            responseStr = returnMap.get("msg");
        }else{
            //新增該物件的實體  
            Object obj = null;
            try {
                // On failure the response is built by hand: a new clazz instance gets httpPost's
                // msgId, such as "Fail" or "Timeout", as status code and its message as status
                // description.
                obj = clazz.newInstance();
            } catch (IllegalAccessException ex) {
                CLog.fLogToFile(CLog.FILE_JKO, ex.getMessage());
            }catch (InstantiationException ex) {
                CLog.fLogToFile(CLog.FILE_JKO, ex.getMessage());
            }
            
            //設定狀態碼與狀態說明
            try {
                // getDeclaredMethod finds only methods declared on clazz itself, so if these
                // setters are inherited from a superclass a NoSuchMethodException is logged and
                // the status fields stay unset.
                Method method = clazz.getDeclaredMethod("setStatusCode", String.class);
                method.invoke(obj, returnMap.get("msgId"));
                    
                method = clazz.getDeclaredMethod("setStatusDesc", String.class);
                method.invoke(obj, returnMap.get("msg"));
            } catch (NoSuchMethodException ex) {
                CLog.fLogToFile(CLog.FILE_JKO, ex.getMessage());
            }catch (IllegalAccessException ex) {
                CLog.fLogToFile(CLog.FILE_JKO, ex.getMessage());
            }catch (IllegalArgumentException ex) {
                CLog.fLogToFile(CLog.FILE_JKO, ex.getMessage());
            }catch (InvocationTargetException ex) {
                CLog.fLogToFile(CLog.FILE_JKO, ex.getMessage());
            }
            // The hand-built instance is serialized and parsed again so both outcomes go through
            // the same parseObject call below.
            responseStr = JSON.toJSONString(obj);
        }
        return (T)JSON.parseObject(responseStr, clazz);
    }
    
    //打api
     private static Map<String,String> httpPost(String tradeUrl,String requestDataJson){
        // Posts the JSON and never throws: an HTTP 200 yields msgId "OK" with the body, any other
        // status yields "Fail" with the code and error text, and exceptions become "Timeout" or
        // "Fail" entries as caught below.
        Map<String,String> returnMapping = new HashMap<String,String>();
        HttpURLConnection connection = null;
        OutputStream out = null;
        BufferedReader reader = null;
        
        try {
            CLog.fLogToFile(CLog.FILE_JKO,"call URL:"+tradeUrl);
            
            // createConnection casts to HttpsURLConnection, so a URL that does not use https fails
            // here and ends in the generic catch with msgId "Fail".
            connection = createConnection(new URI(tradeUrl));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod(POST_METHOD);
	    connection.setUseCaches(false);
	    connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            //防止cache
            connection.setRequestProperty("Cache-Control", "no-cache");  
	    connection.setReadTimeout(MS_TIMEOUT);
	    // Every setter above has to run before connect(), which fixes the request settings; the
	    // body can still be written afterwards.
	    connection.connect();
                                        
            // A null or empty body is not written, so the POST then goes out with no content.
            if (requestDataJson != null && requestDataJson.length() != 0) {
                CLog.fLogToFile(CLog.FILE_JKO,"Request Data:"+requestDataJson);
                
                out = connection.getOutputStream();
                out.write(requestDataJson.getBytes(UTF8));
                out.flush();
                out.close();
           }

            //正常回應
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),UTF8));
                StringBuilder sb = new StringBuilder(EMPTY);
                String lines;
                // Lines are joined without their line breaks, so a multi-line reply reaches the
                // caller as one string.
                while ((lines = reader.readLine()) != null) {
                    lines = new String(lines.getBytes(UTF8), UTF8);
                    sb.append(lines);
                }
                String jsonReturn=sb.toString();
                
                CLog.fLogToFile(CLog.FILE_JKO,"Response Data:"+sb);
                
		reader.close();
		connection.disconnect();
                
                returnMapping.put("msgId", "OK");
                returnMapping.put("msg", jsonReturn);
                
            }else{
                
                // For non-200 replies the text comes from the error stream, and the result reads
                // like "Network Error,ResponseCode=500 msg=" followed by that text.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getErrorStream(), UTF8));
                String line = "";
                String msg = "";
                while (line != null) {
                    line = in.readLine();
                    if (line != null) {
                        msg += line;
                    }
                }
                in.close();
                CLog.fLogToFile(CLog.FILE_JKO,"Network Error,ResponseCode=" + connection.getResponseCode() + " msg=" + msg);
                
                returnMapping.put("msgId", "Fail");
                returnMapping.put("msg", "Network Error,ResponseCode=" + connection.getResponseCode() + " msg=" + msg);
                
            }
            
        } catch (SocketTimeoutException ex) {
            // Read timeouts, unknown hosts and other socket errors all report msgId "Timeout" and
            // differ only in msg; SocketTimeoutException is not a SocketException, so it needs its
            // own catch.
            returnMapping.put("msgId", "Timeout");
            returnMapping.put("msg", "Timeout");
            
            CLog.fLogToFile(CLog.FILE_JKO,ex.toString());
            
        } catch (UnknownHostException ex) {
            returnMapping.put("msgId", "Timeout");
            returnMapping.put("msg", "unkowned");
            
            CLog.fLogToFile(CLog.FILE_JKO,ex.toString());
            
        } catch (SocketException ex) {
            returnMapping.put("msgId", "Timeout");
            returnMapping.put("msg", "can not connect");
            
            CLog.fLogToFile(CLog.FILE_JKO,ex.toString());
            
        } catch(Exception ex) {
            // Anything else, such as a malformed URL or a connection that is not HTTPS, reports
            // "Fail" with the exception text.
            returnMapping.put("msgId", "Fail");
            returnMapping.put("msg", ex.toString());
            
            CLog.fLogToFile(CLog.FILE_JKO,ex.toString());
        
        }
            
        return returnMapping;
    }

    /**
     * Opens the connection and installs a TLSSocketConnectionFactory as its socket factory;
     * nothing is sent until the caller connects.
     */
    private static HttpURLConnection createConnection(final URI uri) throws IOException {
        URL url;
        URLConnection connection;
        final HttpsURLConnection httpsURLConnection;
        url = uri.toURL();
        connection = url.openConnection();
        httpsURLConnection = (HttpsURLConnection) connection;
        httpsURLConnection.setSSLSocketFactory(new TLSSocketConnectionFactory());
        return httpsURLConnection;
    }

    /**
     * Sample payment of 100 to the server named by qrcode.jkopay.tradeUrl, signed with
     * qrcode.jkopay.merchantKey. The first argument, if given, is the customer's payment code.
     */
    public static void main(String[] args) {
        // The trade number takes the current time in milliseconds so each run sends a new number.
        JkoPayRequest request = new JkoPayRequest();
        request.setStoreId("STORE01");
        request.setMerchantTradeNo("doc" + System.currentTimeMillis());
        request.setCardToken(args.length > 0 ? args[0] : "PAYCODE0001");
        request.setTotalPrice(new BigDecimal(100));
        JkoTransBaseResponse response = executor(request, JkoTransBaseResponse.class);
        System.out.println("statusCode:" + response.getStatusCode() + " statusDesc:" + response.getStatusDesc());
    }
    
}
