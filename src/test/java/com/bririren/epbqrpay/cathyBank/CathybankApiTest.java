/*
 * Tests CathybankApi by standing in for the terminal through in.dat and out.dat in the working
 * directory. It reads back the record that pay, voidPay, refund and settlement write, writes
 * out.dat itself to test cathybankResponse, and clicks the modal dialog that pay opens from a
 * second thread. Each test removes both files afterwards, so a record left by one test cannot
 * answer another.
 */
package com.bririren.epbqrpay.cathyBank;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CathybankApiTest {

    // An approved answer: sale on host 02, receipt 000123, installment 03, cup flag 01, amount 100.00,
    // approval 000000007, reference 000000000042.
    private static final String APPROVED = "0102000123" + String.format("%19s", "") + "0301000000010000"
            + "261217120000" + "000000007" + "000000010000" + "0000" + "TERM0001" + "000000000042";

    /**
     * The tests expect CathybankApi to use these two names in user.dir.
     */
    private final File inFile = new File(System.getProperty("user.dir"), "in.dat");
    private final File outFile = new File(System.getProperty("user.dir"), "out.dat");

    @AfterEach
    void deleteFiles() {
        inFile.delete();
        outFile.delete();
    }

    /**
     * US-ASCII keeps one byte per character, so substring offsets match record positions.
     */
    private String inDat() throws Exception {
        return new String(Files.readAllBytes(inFile.toPath()), StandardCharsets.US_ASCII);
    }

    /** Waits for the dialog, picks host 02 when pressing OK, and presses the button. */
    private static void press(String button) {
        // showDialog blocks its caller until the dialog is disposed, so the click must come from
        // another thread started before pay. This thread checks every 50 ms and keeps polling
        // until some dialog is showing.
        new Thread(() -> {
            try {
                while (true) {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing()) {
                            // invokeAndWait runs the clicks on the Swing event thread, where
                            // component state is meant to be changed.
                            SwingUtilities.invokeAndWait(() -> click((JDialog) window, button));
                            return;
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }).start();
    }

    private static void click(JDialog dialog, String text) {
        for (java.awt.Component component : dialog.getContentPane().getComponents()) {
            // The host is chosen before any button is pressed, because OK reads the combo box's
            // selection at the moment it is clicked.
            if (component instanceof JComboBox) {
                ((JComboBox<?>) component).setSelectedItem("02");
            }
        }
        for (java.awt.Component component : dialog.getContentPane().getComponents()) {
            // Matches on the button label, so only the named button fires.
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                ((AbstractButton) component).doClick();
            }
        }
    }

    @Test
    void payWritesTheSaleOnTheChosenHostOrFailsOnCancel() throws Exception {
        press("OK");
        // The host check below expects 02, the value the click helper selects in the dialog.
        Map<String, Object> result = CathybankApi.pay("01", "01", "SH01", "POS01", "A", "doc001", new Date(), new BigDecimal("123.45"), "2", "");
        assertEquals("OK", result.get("msgId"));
        String record = inDat();
        assertEquals("01", record.substring(0, 2));
        assertEquals("02", record.substring(2, 4));
        // Installment 2 padded to two characters, then cup flag 00.
        assertEquals("2 00", record.substring(29, 33));
        assertEquals("000000012345", record.substring(33, 45));

        // Deleted first, so the exists check below shows that a cancelled pay writes no record.
        inFile.delete();
        press("Cancel");
        result = CathybankApi.pay("01", "01", "SH01", "POS01", "A", "doc002", new Date(), BigDecimal.TEN, null, "");
        assertEquals("Fail", result.get("msgId"));
        assertEquals("Failed to pay", result.get("msg"));
        assertEquals(false, inFile.exists());
    }

    @Test
    void voidAndRefundCopyTheOriginalSale() throws Exception {
        // APPROVED plays the original sale. Its host, receipt, installment, cup flag and reference
        // are expected in the void record.
        assertEquals("OK", CathybankApi.voidPay("01", "01", "SH01", "POS01", "doc001", new Date(), new BigDecimal(100), APPROVED).get("msgId"));
        String record = inDat();
        assertEquals("3002000123", record.substring(0, 10));
        assertEquals("0301000000010000", record.substring(29, 45));
        assertEquals("000000000042", record.substring(90, 102));

        // A partial refund of 40 keeps the original installment and cup flag but writes its own
        // amount.
        assertEquals("OK", CathybankApi.refund("01", "01", "SH01", "POS01", "B", "doc001", new Date(), new BigDecimal(40), APPROVED).get("msgId"));
        record = inDat();
        assertEquals("0202000123", record.substring(0, 10));
        assertEquals("0301000000004000", record.substring(29, 45));
        assertEquals("000000000042", record.substring(90, 102));
    }

    @Test
    void settlementWritesType31() throws Exception {
        assertEquals("OK", CathybankApi.settlement("01", "01", "SH01", "POS01").get("msgId"));
        String record = inDat();
        // Type 31 followed by four blanks, so the host and the start of the receipt are empty for
        // a settlement.
        assertEquals("31    ", record.substring(0, 6));
        assertEquals("000000000000", record.substring(33, 45));
    }

    @Test
    void cathybankResponseReadsOutDat() throws Exception {
        // With no out.dat yet, the answer is Fail.
        assertEquals("Fail", CathybankApi.cathybankResponse().get("msgId"));

        // The terminal has begun writing out.dat but not finished.
        Files.write(outFile.toPath(), APPROVED.substring(0, 50).getBytes(StandardCharsets.US_ASCII));
        // A file holding only 50 characters of a record still counts as no answer, so a
        // half-written file is not taken as a response.
        assertEquals("Fail", CathybankApi.cathybankResponse().get("msgId"));

        // A trailing CRLF is accepted and dropped, so responseData equals the bare record.
        Files.write(outFile.toPath(), (APPROVED + "\r\n").getBytes(StandardCharsets.US_ASCII));
        Map<String, Object> result = CathybankApi.cathybankResponse();
        assertEquals("OK", result.get("msgId"));
        assertEquals(APPROVED, result.get("responseData"));

        // Only the response code changes, from 0000 to 0002, and the non-zero code comes back as
        // msgId with its text.
        Files.write(outFile.toPath(), APPROVED.replace("0000TERM", "0002TERM").getBytes(StandardCharsets.US_ASCII));
        result = CathybankApi.cathybankResponse();
        assertEquals("0002", result.get("msgId"));
        assertEquals("Call Bank Or Referral", result.get("msg"));
    }
}
