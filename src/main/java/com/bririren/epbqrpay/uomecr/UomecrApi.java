/*
 * Builds the request frame for a sale of a given amount and converts frames between hex and text
 * with EpbqrpayUtils helpers. getSaleRequestData assembles the message text from the amount in
 * cents plus length prefixes made by getLengthHexString. getHexString then wraps that text with
 * the STX and ETX pairs and a two-digit XOR check value. replaceHexString turns a reply's hex back
 * into a UTF-8 string.
 */
package com.bririren.epbqrpay.uomecr;

import com.bririren.epbqrpay.utility.EpbqrpayUtils;
import com.bririren.epbutl.string.EpbStringUtil;
import com.bririren.framework.BundleControl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UomecrApi {

        public static void main(String[] args) {
            System.out.println(getSaleRequestData(new BigDecimal("12.34")));
        }

        
        
        /**
         * 取得request data
         * @param payMoney
         * @return 
         */
        public static String getSaleRequestData(BigDecimal payMoney){
            //pay money 12 byte
            String payMoneyStr = EpbStringUtil.lpad((payMoney.multiply(HUNDRED)).setScale(0, RoundingMode.UP).longValue() + STRING_EMPTY, 12, '0');
            //pay money field data
            String payMoneyFieldData = getLengthHexString(payMoneyStr.length()) + payMoneyStr+ EpbqrpayUtils.hexStringToString(ASCII_HEX_FS);
            //Purchase request
            String messageData = "60000000001020000"+ EpbqrpayUtils.hexStringToString(ASCII_HEX_FS)+ "40"+payMoneyFieldData ;  
            //length
            int length = messageData.length();
            
            // The amount was turned into whole cents, rounding any fraction up (12.34 gives
            // 000000001234, 12.345 gives 000000001235), and padded to 12 characters with its own
            // length prefix; the whole message's length is now encoded the same way and placed
            // before it.
            String messageDataLength = getLengthHexString(length);
            // A new instance is used because getHexString stores its check value in the instance
            // field suffix.
            String value = new UomecrApi().getHexString(messageDataLength + messageData);
            
            System.out.println("value:" + value);
            return value;
        }
    
        
        /**
         * dataLength string轉16進制的值
         * @param length
         * @return 
         */
        private static String getLengthHexString(int length){
            // The length is split into hundreds and the remainder below 100, and each part's
            // decimal digits are passed to hexStringToString as a hex pair; a length of 27 gives
            // the parts "00" and "27".
            System.out.println(length/100);
            System.out.println(length%100);
            
            String dataLength = EpbqrpayUtils.hexStringToString(EpbStringUtil.lpad((length/100)+"",2,'0'))+
                                EpbqrpayUtils.hexStringToString(((length%100)+""));
            return dataLength;
        }

        private String getHexString(String requestData) {
            // The text becomes hex and gets the ETX pair appended, and the XOR check is taken over
            // that upper-case hex, so it covers the data and ETX but not the leading STX.
            String str = EpbqrpayUtils.stringToHex(requestData);
            str += ASCII_HEX_ETX;

            LOG.info("String:" + str.toUpperCase());

            suffix = EpbqrpayUtils.getCheckXOR(str.toUpperCase());

            
            // A one-digit check value is padded, so "A" becomes "0A" and the frame keeps whole
            // byte pairs.
            if (suffix.length() == 1) {
                suffix = ("0" + suffix).toUpperCase();
            } 
            LOG.info("LRC value:" + suffix);
            // STX, data, ETX and check are converted back from hex to the characters actually
            // sent.
            String newString = EpbqrpayUtils.hexStringToString(ASCII_HEX_STX+ str+ suffix);
            LOG.info("newString:" + newString);
            LOG.info("newString to 16:" + EpbqrpayUtils.stringToHex(newString));
            return newString;
        }

        private String replaceHexString(String responseData){
            // A null or empty reply gives an empty string, and a pair that cannot be parsed or
            // bytes that cannot be decoded give null.
            if(responseData==null||responseData.length()==0){
                return STRING_EMPTY;
            }
            String s = EpbqrpayUtils.stringToHex(responseData);
            s = s.replace(" ", "");
            byte[] baKeyword = new byte[s.length() / 2 - 3];

            for (int i = 1; i < baKeyword.length; i++) {
                try {
                    baKeyword[i - 1] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
                } catch (Exception e) {
                    return null;
                }
            }
            try {
                s = new String(baKeyword, "UTF-8");
            } catch (Exception e1) {
                LOG.error("Failed to replaceHexString", e1);
                return null;
            }
            return s;
        
        }
        
        
        
// Fields  
	private static final Log LOG = LogFactory.getLog(UomecrApi.class);
        private static final ResourceBundle bundle = ResourceBundle.getBundle("epbqrpay", BundleControl.getLibBundleControl());
        private static final String ASCII_HEX_FS = "1C";
        private static final String ASCII_HEX_STX = "02";
        private static final String ASCII_HEX_ETX = "03";
        private static final String STRING_EMPTY = "";
        private static final BigDecimal HUNDRED = new BigDecimal(100);
	/**
	 * Holds the last check value computed by getHexString and is overwritten on every call.
	 */
	private String suffix = "0";
        
        
}
