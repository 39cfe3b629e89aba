/*
 * Appends one timestamped line per call to a daily log file and creates the log directory when it
 * is missing.
 */
package com.raltaro.framework.file;

import com.raltaro.framework.debug.YLog;
import com.raltaro.jcenterprise.common.Constant;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 运行日志：按天追加到 Constant.FILE_LOG_DIR 下的 yyyy-MM-dd.log
 */
public class YXFile {

    private static final String TAG = YXFile.class.getSimpleName();

    /**
     * synchronized stops lines from concurrent callers in this process from interleaving in the
     * file.
     */
    public static synchronized void writeLog(String text) {
        // One Date feeds both the file name and the line prefix, so a line written across midnight
        // lands in the file that matches its own time.
        Date now = new Date();
        File dir = new File(Constant.FILE_LOG_DIR);
        dir.mkdirs();
        try {
            // The true flag opens the file in append mode and creates the day's file if it does
            // not exist yet.
            FileWriter writer = new FileWriter(new File(dir,
                    new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log"), true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now) + " " + text + "\n");
            writer.close();
        } catch (IOException e) {
            YLog.e(TAG, e.toString());
        }
    }
}
