/*
 * Checks that CLog.fLogToFile appends a message to the day's file log/test/test<yyyyMMdd>.log
 * under user.dir, ended by the platform line separator.
 */
package com.bririren.epbqrpay.utility;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class CLogTest {

    @Test
    void messageLandsInTheDayFile() throws Exception {
        // nanoTime makes the message unique, so lines written by earlier runs to the same day file
        // cannot satisfy the check.
        String message = "test message " + System.nanoTime();
        CLog.fLogToFile("test", message);
        File logFile = new File(System.getProperty("user.dir"), "log/test/test" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
        assertTrue(new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8).contains(message + System.lineSeparator()));
    }
}
