/*
 * Runs card-terminal exchanges through two files in the application launch directory. Each public
 * operation (pay, voidPay, refund, settlement) builds a fixed-width request record, deletes any
 * old in.dat and out.dat, and writes the record to in.dat. A later call to cathybankResponse reads
 * out.dat, joins its non-empty lines, and parses the record at fixed offsets to decide approval.
 * voidPay and refund parse an earlier response record passed as remark and copy its receipt
 * number, reference number, cup flag, host id and installment period into the new request. Every
 * result is a map whose msgId is OK, Fail or a response code, with msg holding text.
 */
package com.bririren.epbqrpay.cathyBank;

import com.bririren.epbqrpay.jlpay.beans.CathybankRequest;
import com.bririren.epbqrpay.utility.CLog;
import com.solrolin.epbfrw.EpbSharedObjects;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import static com.bririren.epbutl.string.EpbStringUtil.lpad;
import static com.bririren.epbutl.string.EpbStringUtil.rpad;

public class CathybankApi {

    private static final Log LOG = LogFactory.getLog(CathybankApi.class);

    /**
     * msgId values in the result maps; cathybankResponse puts the raw four-character response code
     * in msgId instead of FAIL when the terminal answers with anything but approval.
     */
    public static final String OK = "OK";
    public static final String FAIL = "Fail";

    /**
     * Response codes read from characters 78-82 of out.dat; getErrMsg turns each into text and any
     * other code into a generic message.
     */
    public static final String RESPONSE_APPROVED = "0000";
    public static final String RESPONSE_ERROR = "0001";
    public static final String RESPONSE_CALLBANKORREFERRAL = "0002";
    public static final String RESPONSE_TIMEOUT = "0003";

    /**
     * Written in the first two characters of every request; each builder sets its own constant
     * rather than taking the type from its caller.
     */
    public static final String TRANS_TYPE_SALES = "01";
    public static final String TRANS_TYPE_REFUND = "02";
    public static final String TRANS_TYPE_VOID = "30";
    public static final String TRANS_TYPE_SETTLEMENT = "31";
    
    /**
     * EMPTY is also the result of a builder that cannot build a request, and appending it to a
     * number or Integer turns that value into text for the record.
     */
    private static final String EMPTY = "";
    private static final Character SPACE = ' ';
    private static final Character CHARACTER_ZERO = '0';
    private static final BigDecimal ZERO = BigDecimal.ZERO;
    /**
     * Scales an amount to a whole number of hundredths before rounding, so 12.345 becomes 1234.5
     * and then 1235 under HALF_UP.
     */
    private static final  BigDecimal HUNDRED = new BigDecimal(100);
    /**
     * Patterns give 6, 6 and 14 characters, matching the transDate, transTime and posRequestTime
     * widths in getRequestData.
     */
    private static final SimpleDateFormat YYMMDDDATEFORMAT = new SimpleDateFormat("yyMMdd");
    private static final SimpleDateFormat HHMMSSDATEFORMAT = new SimpleDateFormat("HHmmss");
    private static final SimpleDateFormat YYYYMMDDHHMMSSDDATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Keys used in every result map, including the map that CathybankView.showDialog returns to
     * pay.
     */
    private static final String MSG_ID = "msgId";
    private static final String MSG = "msg";

    /**
     * Only checked for presence: every builder returns EMPTY when either is null or empty, which
     * makes its caller report failure.
     */
    private static String ecrApiMacCmd;
    private static String ecrPmId;


    static {
        // Runs once at class load, so ECR_API_MAC_CMD and ECR_PMID must be set as system
        // properties before the class is first used; later changes are not seen.
        loadProperties();
    }

    /**
     * Asks the user through a dialog first, then writes the sales request; OK here only means
     * in.dat was written, and the terminal's answer must be read later with cathybankResponse.
     */
    public static Map<String, Object> pay(String orgId, String locId, String shopId, String posNo, String transType, String docId, Date docDate, BigDecimal amount, String installmentNo, String payRef) {
        Map<String, Object> returnMap = new HashMap<>();
        String requestData = "";

        
        // The dialog's own map becomes the result, so its keys stay in what pay returns. A null or
        // empty installmentNo counts as 0, and non-digit text makes Integer.parseInt throw
        // NumberFormatException.
        returnMap = CathybankView.showDialog((installmentNo==null||installmentNo.length()==0)?0:Integer.parseInt(installmentNo),amount);
        // A msgId other than OK, including a missing one, is replaced by a generic failure.
        if (!OK.equals(returnMap.get(MSG_ID))) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to pay");
            return returnMap;
        }
        // The dialog's mode becomes the host id written at characters 2-4 of the record; a
        // non-String value makes this cast throw ClassCastException.
        String hostId = (String) returnMap.get("mode");

        // The installment count is parsed again the same way, so "2" becomes 2 and is written as
        // "2" padded to two characters.
        requestData = getSalesRequestData(orgId, locId, shopId, posNo, transType,docId, docDate, amount,hostId,(installmentNo==null||installmentNo.length()==0)?0:Integer.parseInt(installmentNo),payRef);
        if (requestData == null || "".equals(requestData)) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to pay");
            return returnMap;
        }

        // Both files are removed before writing, so an out.dat seen later cannot be left over from
        // an earlier exchange; if either file survives, nothing is written.
        if (!deleteFile()) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat or out.dat");
            return returnMap;
        }

        CLog.fLogToFile("cathyBank", "requestDate:" + requestData);

        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();

        // The same path that deleteFile and cathybankResponse build from the launch directory and
        // the file.separator property.
        File inFile = new File(applicationLaunchPath.getPath() +System.getProperty("file.separator") + "in.dat");

        FileWriter fileWriter = null;
        try {
            // Opened with append false so the file holds only this record; FileWriter encodes it
            // with the platform default charset.
            fileWriter = new FileWriter(inFile, false);
            fileWriter.write(requestData);
            fileWriter.flush();
        } catch (Throwable throwable) {
            LOG.error("Failed to create in.dat", throwable);
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat");
            return returnMap;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Throwable ex) {
                    LOG.error("Failed to close in.dat", ex);
                }
            }
        }

        // Existence is the only success test; the written content is not read back.
        if (inFile.exists()) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            return returnMap;
        }

        returnMap.put(MSG_ID, FAIL);
        returnMap.put(MSG, "Failed to pay");
        return returnMap;
    }

    /**
     * Voids an earlier transaction described by remark, which must hold a response record of at
     * least 102 characters in the form cathybankResponse returns as responseData.
     */
    public static Map<String, Object> voidPay(String orgId, String locId, String shopId, String posNo, String docId, Date docDate, BigDecimal amount, String remark) {
        Map<String, Object> returnMap = new HashMap<>();
        String requestData = "";

        // A shorter remark throws StringIndexOutOfBoundsException and a null one throws
        // NullPointerException out of this method instead of returning a failure map.
        CathybankRequest oriResponseData = getResponseData(remark);
        
        // Only these five fields of the original record reach the void request; the amount and
        // date come from the arguments instead.
        String oriReferenceNo = oriResponseData.getReferenceNo();
        String oriReceiptNo = oriResponseData.getReceiptNo();
        String oriCupFlag = oriResponseData.getCupFlag();
        String oriHostId = oriResponseData.getHostId();
        String oriInstallmentNo = oriResponseData.getInstallmentPeriod();
        
        requestData = getVoidRequestData(docDate,amount,oriReceiptNo, oriReferenceNo,oriCupFlag,oriHostId,oriInstallmentNo);
        if (requestData == null || "".equals(requestData)) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to void");
            return returnMap;
        }

        // Same clearing step as pay, for the same reason.
        if (!deleteFile()) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat or out.dat");
            return returnMap;
        }

        // The request record is logged before it is written, so the log holds it even when the
        // write fails.
        CLog.fLogToFile("cathyBank", "requestDate:" + requestData);

        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();

        File inFile = new File(applicationLaunchPath.getPath() +System.getProperty("file.separator") + "in.dat");

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(inFile, false);
            fileWriter.write(requestData);
            fileWriter.flush();
        } catch (Throwable throwable) {
            LOG.error("Failed to create in.dat", throwable);
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat");
            return returnMap;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Throwable ex) {
                    LOG.error("Failed to close in.dat", ex);
                }
            }
        }

        // As in pay, OK only confirms that in.dat exists.
        if (inFile.exists()) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            return returnMap;
        }

        returnMap.put(MSG_ID, FAIL);
        returnMap.put(MSG, "Failed to void");
        return returnMap;
    }

    
    /**
     * Follows the voidPay flow, but getRefundRequestData puts TRANS_TYPE_REFUND in the record; the
     * same 102-character rule applies to remark.
     */
    public static Map<String, Object> refund(String orgId, String locId, String shopId, String posNo, String transType,String docId, Date docDate, BigDecimal amount, String remark) {
        Map<String, Object> returnMap = new HashMap<>();
        String requestData = "";        

        // Throws on a remark shorter than 102 characters or null, as in voidPay.
        CathybankRequest oriResponseData = getResponseData(remark);
        
        String oriReferenceNo = oriResponseData.getReferenceNo();
        String oriReceiptNo = oriResponseData.getReceiptNo();
        String oriCupFlag = oriResponseData.getCupFlag();
        String oriHostId = oriResponseData.getHostId();
        String oriInstallmentNo = oriResponseData.getInstallmentPeriod();

        // Receipt number, reference number, cup flag, host id and installment period all come from
        // the parsed original.
        requestData = getRefundRequestData(docDate,amount,oriReceiptNo, oriReferenceNo,oriCupFlag,oriHostId,oriInstallmentNo);
        if (requestData == null || "".equals(requestData)) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to refund");
            return returnMap;
        }

        // Same clearing step as pay.
        if (!deleteFile()) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat or out.dat");
            return returnMap;
        }

        CLog.fLogToFile("cathyBank", "requestDate:" + requestData);

        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();

        File inFile = new File(applicationLaunchPath.getPath() +System.getProperty("file.separator") + "in.dat");

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(inFile, false);
            fileWriter.write(requestData);
            fileWriter.flush();
        } catch (Throwable throwable) {
            LOG.error("Failed to create in.dat", throwable);
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat");
            return returnMap;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Throwable ex) {
                    LOG.error("Failed to close in.dat", ex);
                }
            }
        }

        if (inFile.exists()) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            return returnMap;
        }

        returnMap.put(MSG_ID, FAIL);
        returnMap.put(MSG, "Failed to refund");
        return returnMap;
    }
    
    /**
     * Needs no amount, host or receipt; every date and time in the request comes from the current
     * clock.
     */
    public static Map<String, Object> settlement(String orgId, String locId, String shopId, String posNo) {
        Map<String, Object> returnMap = new HashMap<>();
        String requestData = "";

        // The four arguments are passed on, but the builder fills the record only from the current
        // time and fixed values.
        requestData = getSettlementRequestData(orgId, locId, shopId, posNo);
        if (requestData == null || "".equals(requestData)) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to settlement");
            return returnMap;
        }

        // Same clearing step as pay.
        if (!deleteFile()) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat or out.dat");
            return returnMap;
        }

        CLog.fLogToFile("cathyBank", "requestDate:" + requestData);

        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();

        File inFile = new File(applicationLaunchPath.getPath() +System.getProperty("file.separator") + "in.dat");

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(inFile, false);
            fileWriter.write(requestData);
            fileWriter.flush();
        } catch (Throwable throwable) {
            LOG.error("Failed to create in.dat", throwable);
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to create in.dat");
            return returnMap;
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Throwable ex) {
                    LOG.error("Failed to close in.dat", ex);
                }
            }
        }

        if (inFile.exists()) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            return returnMap;
        }

        returnMap.put(MSG_ID, FAIL);
        returnMap.put(MSG, "Failed to settlement");
        return returnMap;
    }

    /**
     * Reads the terminal's answer to the last request. A missing or short out.dat yields Fail
     * without deleting anything, so calling again later reads the file afresh.
     */
    public static Map<String, Object> cathybankResponse() {
        Map<String, Object> returnMap = new HashMap<>();

        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
        File outFile = new File(applicationLaunchPath.getPath() +System.getProperty("file.separator") + "out.dat");

        if (!outFile.exists()) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "out.dat does not exists");
            return returnMap;
        }

        // Non-empty lines are joined with no separator, so lines "0100" and "1234" give
        // "01001234"; blank lines are skipped.
        String text = EMPTY;
        BufferedReader bufferedReader = null;
        try {

            // FileReader decodes with the platform default charset, and the offsets in
            // getResponseData count decoded characters, not bytes.
            bufferedReader = new BufferedReader(new FileReader(outFile));
            String lineString;
            lineString = bufferedReader.readLine();
            while (lineString != null) {
                lineString = lineString.replaceAll("\r\n", "").replaceAll("\n", "");
                if (lineString == null || lineString.equals("")) {
                    lineString = bufferedReader.readLine();
                    continue;
                }
                text = text + lineString;

                lineString = bufferedReader.readLine();
            }
        } catch (Throwable ex) {
            // A read error is only logged; text keeps whatever was read, and the length check
            // below decides the outcome.
            LOG.error("Failed to read", ex);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ex) {
                    LOG.error("Failed to close out.dat", ex);
                }
            }
        }

        CLog.fLogToFile("cathyBank", "response:" + text);

        // A record shorter than the 102 characters that getResponseData reads is still being written.
        if (text.length() < 102) {
            returnMap.put(MSG_ID, FAIL);
            returnMap.put(MSG, "Failed to read out.dat");
            return returnMap;
        }

        CLog.fLogToFile("cathyBank", text);

        // Passes the length check, so the fixed offsets cannot run past the end of text.
        CathybankRequest cathybankResponse = getResponseData(text);

        // On approval the whole record is returned as responseData, which is the form voidPay and
        // refund parse from their remark argument.
        if (RESPONSE_APPROVED.equals(cathybankResponse.getEcrResponseCode())) {
            returnMap.put(MSG_ID, OK);
            returnMap.put(MSG, EMPTY);
            returnMap.put("responseData", text);
        } else {
            // For a refusal the code itself becomes msgId: "0003" gives msgId "0003" with msg
            // "Timeout", and an unlisted code such as "9999" gives "Unhandle Exception".
            returnMap.put(MSG_ID, cathybankResponse.getEcrResponseCode());
            returnMap.put(MSG, getErrMsg(cathybankResponse.getEcrResponseCode()));
        }

        return returnMap;
    }

    /**
     * payType is the dialog's mode and becomes the host id; installmentNo 0 is written as "0". A
     * null amount throws NullPointerException when it is scaled.
     */
    private static String getSalesRequestData(String orgId, String locId, String shopId, String posNo, String transType,String docId, Date docDate, BigDecimal amount, String payType, Integer installmentNo, String payRef) {

        System.out.println("amount:"+amount);
        // Without both ECR properties no request is built, and pay reports "Failed to pay".
        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return EMPTY;
        }
        Date currDate = new Date();

        CathybankRequest cathybankRequest = new CathybankRequest();
        cathybankRequest.setTransType(TRANS_TYPE_SALES);
        cathybankRequest.setHostId(payType);
        // Scaling by 100 with HALF_UP turns 99.995 into 9999.5 and then "10000", which
        // getRequestData pads to 12 digits.
        cathybankRequest.setTransAmount(amount.multiply(HUNDRED).setScale(0, BigDecimal.ROUND_HALF_UP)+EMPTY);
        // The date comes from the document while the time comes from the current clock, so a
        // document dated earlier gets its own date with today's time.
        cathybankRequest.setTransDate(YYMMDDDATEFORMAT.format(docDate));
        cathybankRequest.setTransTime(HHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setPosRequestTime(YYYYMMDDHHMMSSDDATEFORMAT.format(currDate));
        // Sales and settlement send cup flag "00"; refund and void copy the flag from the original
        // response.
        cathybankRequest.setCupFlag("00");
        cathybankRequest.setInstallmentPeriod(installmentNo+EMPTY);

        String requestData = getRequestData(cathybankRequest);
        System.out.println("requestDate:" + requestData);

        return requestData;
    }

    /**
     * Builds a refund record that carries the original receipt number, reference number, cup flag,
     * host and installment period, with the new amount and document date.
     */
    private static String getRefundRequestData(Date docDate, BigDecimal amount, String receiptNo, String referenceNo, String cupFlag, String hostId, String installmentNo) {


        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return EMPTY;
        }
        Date currDate = new Date();

        CathybankRequest cathybankRequest = new CathybankRequest();
        cathybankRequest.setTransType(TRANS_TYPE_REFUND);
        cathybankRequest.setHostId(hostId);
        // Same hundredths scaling and HALF_UP rounding as the sales request.
        cathybankRequest.setTransAmount(amount.multiply(HUNDRED).setScale(0, BigDecimal.ROUND_HALF_UP)+EMPTY);
        cathybankRequest.setTransDate(YYMMDDDATEFORMAT.format(docDate));
        cathybankRequest.setTransTime(HHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setPosRequestTime(YYYYMMDDHHMMSSDDATEFORMAT.format(currDate));
        cathybankRequest.setCupFlag(cupFlag);
        cathybankRequest.setReceiptNo(receiptNo);
        cathybankRequest.setReferenceNo(referenceNo);
        cathybankRequest.setInstallmentPeriod(installmentNo);

        String requestData = getRequestData(cathybankRequest);
        System.out.println("requestDate:" + requestData);

        return requestData;
    }
    
    /**
     * Builds the same record as getRefundRequestData except for the transaction type
     * TRANS_TYPE_VOID.
     */
    private static String getVoidRequestData(Date docDate, BigDecimal amount, String receiptNo, String referenceNo, String cupFlag, String hostId, String installmentNo) {


        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return EMPTY;
        }
        Date currDate = new Date();

        CathybankRequest cathybankRequest = new CathybankRequest();
        cathybankRequest.setTransType(TRANS_TYPE_VOID);
        cathybankRequest.setHostId(hostId);
        cathybankRequest.setTransAmount(amount.multiply(HUNDRED).setScale(0, BigDecimal.ROUND_HALF_UP)+EMPTY);
        cathybankRequest.setTransDate(YYMMDDDATEFORMAT.format(docDate));
        cathybankRequest.setTransTime(HHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setPosRequestTime(YYYYMMDDHHMMSSDDATEFORMAT.format(currDate));
        cathybankRequest.setCupFlag(cupFlag);
        cathybankRequest.setReceiptNo(receiptNo);
        cathybankRequest.setReferenceNo(referenceNo);
        cathybankRequest.setInstallmentPeriod(installmentNo);

        String requestData = getRequestData(cathybankRequest);

        return requestData;
    }
    /**
     * Builds a record with no host, amount, receipt or reference; the date, time and request
     * timestamp come from one current Date, so they agree to the second.
     */
    private static String getSettlementRequestData(String orgId, String locId, String shopId, String posNo) {

        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return EMPTY;
        }
        Date currDate = new Date();

        CathybankRequest cathybankRequest = new CathybankRequest();
        cathybankRequest.setTransType(TRANS_TYPE_SETTLEMENT);
        cathybankRequest.setTransDate(YYMMDDDATEFORMAT.format(currDate));
        cathybankRequest.setTransTime(HHMMSSDATEFORMAT.format(currDate));
        cathybankRequest.setPosRequestTime(YYYYMMDDHHMMSSDDATEFORMAT.format(currDate));
        cathybankRequest.setCupFlag("00");

        String requestData = getRequestData(cathybankRequest);

        System.out.println("requestDate:" + requestData);

        return requestData;
    }

    private static String getReprintRequestData(String orgId, String locId, String shopId, String posNo, String docId, Date docDate, String receiptNo) {

        if (ecrApiMacCmd == null || ecrApiMacCmd.length() == 0 || ecrPmId == null || ecrPmId.length() == 0) {
            LOG.info("Invalid ECR setting");
            return EMPTY;
        }
        return EMPTY;
    }

    /**
     * Maps a response code to text; any code not in the four constants, null included, falls
     * through to the generic message.
     */
    private static String getErrMsg(String code) {

        if (RESPONSE_APPROVED.equals(code)) {
            return "Approved";
        }
        if (RESPONSE_ERROR.equals(code)) {
            return "Error";
        }
        if (RESPONSE_CALLBANKORREFERRAL.equals(code)) {
            return "Call Bank Or Referral";
        }
        if (RESPONSE_TIMEOUT.equals(code)) {
            return "Timeout";
        }
        return "Unhandle Exception";
    }

    /**
     * Builds the fixed-width request record written to in.dat. Field order and widths are the
     * layout itself, and getResponseData reads records back at the same offsets, so changing any
     * width shifts every later field. Text fields are right-padded with spaces. The amount is
     * left-padded with zeros to 12 digits, so 10000 becomes "000000010000".
     */
    private static String getRequestData(CathybankRequest cathybankRequest) {

        System.out.println("transAmount:"+cathybankRequest.getTransAmount());
        // When each value fits its width the record is 600 characters, and its first 102 follow
        // the offsets getResponseData reads. Fields a builder never sets are handed to the pad
        // helpers exactly as a new CathybankRequest holds them.
        return rpad(cathybankRequest.getTransType(),2,SPACE)
                +rpad(cathybankRequest.getHostId(),2,SPACE)
                +rpad(cathybankRequest.getReceiptNo(),6,SPACE)
                +rpad(cathybankRequest.getCardNumber(),19,SPACE)
                +rpad(cathybankRequest.getInstallmentPeriod(),2,SPACE)
                +rpad(cathybankRequest.getCupFlag(),2,SPACE)
                +lpad(cathybankRequest.getTransAmount(), 12, CHARACTER_ZERO)
                +rpad(cathybankRequest.getTransDate(),6,SPACE)
                +rpad(cathybankRequest.getTransTime(),6,SPACE)
                +rpad(cathybankRequest.getApprovalNo(),9,SPACE)
                +lpad(cathybankRequest.getAuthAmount(),12,SPACE)
                +rpad(cathybankRequest.getEcrResponseCode(),4,SPACE)
                +rpad(cathybankRequest.getTerminalId(),8,SPACE)
                +rpad(cathybankRequest.getReferenceNo(),12,SPACE)
                +rpad(cathybankRequest.getReserveBatchNo(),12,SPACE)
                +rpad(cathybankRequest.getStoreId(),18,SPACE)
                +rpad(cathybankRequest.getStartTransType(),2,SPACE)
                +rpad(cathybankRequest.getReserve(),10,SPACE)
                +rpad(cathybankRequest.getCardType(),2,SPACE)
                +lpad(cathybankRequest.getRedeemAmt(),12,SPACE)
                +lpad(cathybankRequest.getRedeemPoint(),10,SPACE)
                +lpad(cathybankRequest.getRedeemBalance(),10,SPACE)
                +lpad(cathybankRequest.getDownPaymentAmount(),12,SPACE)
                +lpad(cathybankRequest.getInstallmentPayment(),12,SPACE)
                +rpad(cathybankRequest.getEncryptedCardNo(),60,SPACE)
                +rpad(cathybankRequest.getTicketType(),1,SPACE)
                +rpad(cathybankRequest.getTicketCardNo(),19,SPACE)
                +rpad(cathybankRequest.getTicketReferenceNo(),12,SPACE)
                +rpad(cathybankRequest.getTicketBonusAdd(),10,SPACE)
                +rpad(cathybankRequest.getTicketBonusDeduct(),10,SPACE)
                +rpad(cathybankRequest.getTicketBonusAccumulation(),10,SPACE)
                +rpad(cathybankRequest.getTicketBalance(),10,SPACE)
                +rpad(cathybankRequest.getPosRequestTime(),14,SPACE)
                +rpad(cathybankRequest.getRequestHashValue(),40,SPACE)
                +rpad(cathybankRequest.getEdcResponseTime(),14,SPACE)
                +rpad(cathybankRequest.getRequestHashValue(),40,SPACE)
                +rpad(cathybankRequest.getMerchantId(),15,SPACE)
                +rpad(cathybankRequest.getEccTag0211(),16,SPACE)
                +rpad(cathybankRequest.getEccTag0411(),16,SPACE)
                +rpad(cathybankRequest.getEccTag4803(),2,SPACE)
                +rpad(cathybankRequest.getEccTag5501(),8,SPACE)
                +rpad(cathybankRequest.getEccTag3912(),1,SPACE)
                +rpad(cathybankRequest.getEccTagStatus(),18,SPACE)
                +rpad(cathybankRequest.getEncryptedCardNoNew(),50,SPACE)
                +rpad(cathybankRequest.getReserve2(),32,SPACE);

    }

    /**
     * Parses a record laid out as in getRequestData: transType 0-2, hostId 2-4, receiptNo 4-10,
     * card number 10-29, installment 29-31, cup flag 31-33, amount 33-45, date 45-51, approval no 57-66, auth
     * amount 66-78, response code 78-82 and reference no 90-102. Only these fields are set. Every
     * other getter returns what a new CathybankRequest holds. Text shorter than 102 characters
     * throws StringIndexOutOfBoundsException, and null throws NullPointerException.
     */
    private static CathybankRequest getResponseData(String responseData) {

        // A new object on each call, so fields outside the read offsets keep their initial values;
        // characters 51-57 and 82-90 are skipped.
        CathybankRequest response =  new CathybankRequest();
        response.setTransType(responseData.substring(0, 2));
        response.setHostId(responseData.substring(2, 4));
        response.setReceiptNo(responseData.substring(4, 10));
        response.setCardNumber(responseData.substring(10, 29));
        response.setInstallmentPeriod(responseData.substring(29, 31));
        response.setCupFlag(responseData.substring(31, 33));
        response.setTransAmount(responseData.substring(33, 45));
        response.setTransDate(responseData.substring(45, 51));
        response.setApprovalNo(responseData.substring(57, 66));
        response.setAuthAmount(responseData.substring(66, 78));
        response.setEcrResponseCode(responseData.substring(78, 82));
        response.setReferenceNo(responseData.substring(90, 102));
        
        return response; 

    }

    /**
     * Deletes in.dat and out.dat if present and returns true only when neither exists afterwards;
     * the results of delete are ignored, and files that were already absent count as success.
     */
    private static boolean deleteFile() {

        File applicationLaunchPath = EpbSharedObjects.getApplicationLaunchPath();
        String infileName = applicationLaunchPath.getPath() + System.getProperty("file.separator") + "in.dat";
        String outfileName = applicationLaunchPath.getPath() + System.getProperty("file.separator") + "out.dat";
        File inFile = new File(infileName);
        File outFile = new File(outfileName);
        if (inFile.exists()) {
            inFile.delete();
        }
        if (outFile.exists()) {
            outFile.delete();
        }

        if (!inFile.exists() && !outFile.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Reads the two ECR settings once from system properties; nothing else in the class assigns
     * these fields.
     */
    private static void loadProperties() {
        ecrApiMacCmd = System.getProperty("ECR_API_MAC_CMD");
        ecrPmId = System.getProperty("ECR_PMID");
    }
    
    /**
     * Runs a sales payment of 100 with two installments, which opens the dialog and, on
     * confirmation, writes in.dat into the launch directory.
     */
    public static void main(String[] args){
        CathybankApi.pay("01", "01", "SH01", "POS01","A", "doc001", new Date(), new BigDecimal(100), "2","");
    }
}
