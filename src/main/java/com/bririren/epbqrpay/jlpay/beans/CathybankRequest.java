/*
 * Plain holder of one terminal record's fields as Strings; its first fields follow the order of
 * the record the tests build. Setters exist only for transType through ecrResponseCode and for
 * referenceNo and posRequestTime; every other field has only a getter. The offsets noted below are
 * those read by CathybankApiTest, counted from 0 with the end excluded.
 */
package com.bririren.epbqrpay.jlpay.beans;

/**
 * One fixed-width ECR record of the card terminal, as CathybankApi writes it to in.dat and reads it
 * back from out.dat.
 */
public class CathybankRequest {

    /**
     * Two characters at 0–2. The tests expect 01 from pay, 30 from voidPay, 02 from refund and 31
     * from settlement.
     */
    private String transType;
    /**
     * At 2–4. Pay writes the host picked in CathybankView's dialog, and voidPay and refund take it
     * from the original record.
     */
    private String hostId;
    /**
     * Six characters at 4–10. Void and refund copy it from the original record (000123 in the
     * tests).
     */
    private String receiptNo;
    /**
     * 19 characters at 10–29, all spaces in the record the tests feed back.
     */
    private String cardNumber;
    /**
     * Two characters at 29–31, followed by cupFlag at 31–33. For a pay with installment 2 the test
     * reads "2 00" across both fields, and void and refund copy 0301 from the original.
     */
    private String installmentPeriod;
    private String cupFlag;
    /**
     * 12 digits in cents at 33–45: 123.45 gives 000000012345, 40 gives 000000004000, and
     * settlement gives 000000000000.
     */
    private String transAmount;
    /**
     * transDate sits at 45–51 and transTime at 51–57.
     */
    private String transDate;
    private String transTime;
    /**
     * Nine characters at 57–66, followed by authAmount as 12 characters at 66–78.
     */
    private String approvalNo;
    private String authAmount;
    /**
     * Four characters at 78–82. The tests treat 0000 as success, and 0002 comes back as msgId with
     * the message Call Bank Or Referral.
     */
    private String ecrResponseCode;
    /**
     * Eight characters at 82–90.
     */
    private String terminalId;
    /**
     * 12 characters at 90–102, which voidPay and refund copy from the original record.
     */
    private String referenceNo;
    private String reserveBatchNo;
    private String storeId;
    private String startTransType;
    private String reserve;
    private String cardType;
    private String redeemAmt;
    private String redeemPoint;
    private String redeemBalance;
    private String downPaymentAmount;
    private String installmentPayment;
    private String encryptedCardNo;
    private String ticketType;
    private String ticketCardNo;
    private String ticketReferenceNo;
    private String ticketBonusAdd;
    private String ticketBonusDeduct;
    private String ticketBonusAccumulation;
    private String ticketBalance;
    private String posRequestTime;
    private String requestHashValue;
    private String edcResponseTime;
    private String merchantId;
    private String eccTag0211;
    private String eccTag0411;
    private String eccTag4803;
    private String eccTag5501;
    private String eccTag3912;
    private String eccTagStatus;
    private String encryptedCardNoNew;
    private String reserve2;

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getInstallmentPeriod() {
        return installmentPeriod;
    }

    public void setInstallmentPeriod(String installmentPeriod) {
        this.installmentPeriod = installmentPeriod;
    }

    public String getCupFlag() {
        return cupFlag;
    }

    public void setCupFlag(String cupFlag) {
        this.cupFlag = cupFlag;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getApprovalNo() {
        return approvalNo;
    }

    public void setApprovalNo(String approvalNo) {
        this.approvalNo = approvalNo;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    public void setAuthAmount(String authAmount) {
        this.authAmount = authAmount;
    }

    public String getEcrResponseCode() {
        return ecrResponseCode;
    }

    public void setEcrResponseCode(String ecrResponseCode) {
        this.ecrResponseCode = ecrResponseCode;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getReserveBatchNo() {
        return reserveBatchNo;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStartTransType() {
        return startTransType;
    }

    public String getReserve() {
        return reserve;
    }

    public String getCardType() {
        return cardType;
    }

    public String getRedeemAmt() {
        return redeemAmt;
    }

    public String getRedeemPoint() {
        return redeemPoint;
    }

    public String getRedeemBalance() {
        return redeemBalance;
    }

    public String getDownPaymentAmount() {
        return downPaymentAmount;
    }

    public String getInstallmentPayment() {
        return installmentPayment;
    }

    public String getEncryptedCardNo() {
        return encryptedCardNo;
    }

    public String getTicketType() {
        return ticketType;
    }

    public String getTicketCardNo() {
        return ticketCardNo;
    }

    public String getTicketReferenceNo() {
        return ticketReferenceNo;
    }

    public String getTicketBonusAdd() {
        return ticketBonusAdd;
    }

    public String getTicketBonusDeduct() {
        return ticketBonusDeduct;
    }

    public String getTicketBonusAccumulation() {
        return ticketBonusAccumulation;
    }

    public String getTicketBalance() {
        return ticketBalance;
    }

    public String getPosRequestTime() {
        return posRequestTime;
    }

    public void setPosRequestTime(String posRequestTime) {
        this.posRequestTime = posRequestTime;
    }

    public String getRequestHashValue() {
        return requestHashValue;
    }

    public String getEdcResponseTime() {
        return edcResponseTime;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getEccTag0211() {
        return eccTag0211;
    }

    public String getEccTag0411() {
        return eccTag0411;
    }

    public String getEccTag4803() {
        return eccTag4803;
    }

    public String getEccTag5501() {
        return eccTag5501;
    }

    public String getEccTag3912() {
        return eccTag3912;
    }

    public String getEccTagStatus() {
        return eccTagStatus;
    }

    public String getEncryptedCardNoNew() {
        return encryptedCardNoNew;
    }

    public String getReserve2() {
        return reserve2;
    }
}
