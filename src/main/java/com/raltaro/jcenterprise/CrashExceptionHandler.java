/*
 * Process-wide uncaught-exception handler, created lazily as a singleton. init installs it in
 * front of the previous default handler. On a crash it writes a timestamped log with the package
 * name and stack trace, then passes the exception on to the previous handler.
 */
package com.raltaro.jcenterprise;

import android.content.Context;

import com.raltaro.jcenterprise.common.Constant;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃处理：未捕获的异常写入 Constant.FILE_CRASH_DIR 下的日志文件，再交给系统原来的处理器。
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static CrashExceptionHandler mInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashExceptionHandler() {
	}

	public static synchronized CrashExceptionHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashExceptionHandler();
		}
		return mInstance;
	}

	/**
	 * 重复调用只登记一次。
	 */
	public void init(Context context) {
		mContext = context;
		// Without this check, a second init would store this instance as mDefaultHandler, and
		// uncaughtException would then call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(ex);
		// The previous handler runs only after the log is written, so its usual termination of the
		// process cannot cut the write short.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Throwable ex) {
		// The same time string names the file (crash_yyyy-MM-dd_HH-mm-ss.log) and starts its first
		// line.
		String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
		File dir = new File(Constant.FILE_CRASH_DIR);
		dir.mkdirs();
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")));
			try {
				pw.println(time + " " + (mContext != null ? mContext.getPackageName() : ""));
				ex.printStackTrace(pw);
			} finally {
				pw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
