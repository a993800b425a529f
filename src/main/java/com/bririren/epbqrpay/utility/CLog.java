/*
 * Appends timestamped messages to one log file per category and day, under a log folder in the
 * working directory. The base folder and the two date formats are fixed once in the static block.
 * fLogToFile builds the path from a category constant such as FILE_JKO and the current date,
 * creating folders as needed.
 */
package com.bririren.epbqrpay.utility;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CLog {
    
    /**
     * Taken from user.dir once when the class loads, so a later change to that property does not
     * move the logs.
     */
    private static final String logFolderPath;
    
    public static final String FILE_JKO = "jko";
    public static final String FILE_JIALIAN = "jialian";
    public static final String FILE_EASIPOS = "easipos";
    public static final String FILE_TWTAISHIN = "twtaishin";
    public static final String FILE_CATHYBANK = "cathyBank";
    
    
    private static final String FOLDER_LOG = "log";

    private static final SimpleDateFormat DATETIMEFORMAT;
    private static final SimpleDateFormat DATEFORMAT;
    
    static {
            System.out.println("user dir:"+System.getProperty("user.dir"));
            logFolderPath = System.getProperty("user.dir");
            DATETIMEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DATEFORMAT = new SimpleDateFormat("yyyyMMdd");
    }
    
    /**
     * Each call opens the file in append mode, writes a timestamp line and then the message line,
     * and closes it; for category "jko" the file is log/jko/jko followed by the yyyyMMdd date and
     * ".log". Any failure is printed to standard output and never thrown to the caller.
     */
    public static void fLogToFile(String fileType, String messageInput)
    {
        
        try
        {
            PrintWriter oLogFile;
            String sLog_File;
            Date dCur = new Date();
            dCur.getTime();
            String sFileName = fileType + DATEFORMAT.format(dCur) + ".log";
            
            File logFolder = new File(logFolderPath+System.getProperty("file.separator")+FOLDER_LOG);
            if (!logFolder.exists()) {
                logFolder.mkdir();
            }
            
            File logFileFolder = new File(logFolderPath+System.getProperty("file.separator")+FOLDER_LOG+System.getProperty("file.separator")+fileType);
            if (!logFileFolder.exists()) {
                logFileFolder.mkdir();
            }
            
            
            String  logPath = logFolderPath+System.getProperty("file.separator")+FOLDER_LOG+System.getProperty("file.separator")
                    +fileType+System.getProperty("file.separator");
            sLog_File = logPath + sFileName;
            
            File logFilePath = new File(logPath);
            // mkdirs creates the category folder together with any missing parents if the
            // single-level mkdir calls above did not.
            if (!logFilePath.exists()) {
                logFilePath.mkdirs();
            }
            // The second true turns on autoflush, so each println is written through at once.
            oLogFile = new PrintWriter(new FileWriter(sLog_File, true), true);

            oLogFile.println(DATETIMEFORMAT.format(dCur));
            oLogFile.println(messageInput);
            oLogFile.close();
        }
        catch (Exception e)
        {
            System.out.println("CLog.fLogToFile(): " + e.toString());
        }
    }
    
    public static void main(String[] args) {
    }
}
