package com.quarolio.driverpartner.util;

import com.quarolio.driverpartner.BoaoApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {
    /**
     * The error log, in the app's private files folder.
     */
    public static final String ERROR_LOG = "error.log";

    /**
     * Appends the time and stack trace of e to the error log. It runs in the uncaught-exception
     * handler on any thread, so it never throws: a failure to write is dropped.
     */
    public static synchronized void writeErrorLog(Throwable e) {
        PrintWriter writer = null;
        try {
            File file = new File(BoaoApplication.getInstance().getFilesDir(), ERROR_LOG);
            writer = new PrintWriter(new FileWriter(file, true));
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            e.printStackTrace(writer);
            writer.println();
        } catch (Throwable t) {
            // nothing more can be done here
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
