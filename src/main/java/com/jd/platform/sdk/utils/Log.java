/*
 * Logs to logcat and, when enabled, to a daily file. The public LOG switch gates everything, and
 * while it is false no method writes anywhere. Once setNeedPrintToFile turns file output on, each
 * v/d/i/w/e call formats an entry with time, level letter, tag and thread id and appends it under
 * a lock to a date-named file, but only if the call's level is at least the static level
 * threshold. Logcat output through DefaultLog ignores that threshold.
 */
package com.jd.platform.sdk.utils;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class Log {

	public static boolean LOG = false;
	public static final int DEBUG_LEVEL = 2;
	public static final int ERROR_LEVEL = 5;
	public static final int INFO_LEVEL = 3;
	public static final int VERBOSE_LEVEL = 1;
	public static final int WARN_LEVEL = 4;

	private static boolean isNeedPrintToFile = false;
	private static String logDir = null;

	/**
	 * A call writes to the file when level is at most its own level, so with DEBUG_LEVEL (2),
	 * verbose calls (1) skip the file while debug through error reach it.
	 */
	public static int level = DEBUG_LEVEL;

	private Log() {
	}

	public static boolean isNeedPrintToFile() {
		return isNeedPrintToFile;
	}

	/**
	 * This is the only place that sets isNeedPrintToFile, and it always sets logDir too, so logDir
	 * is non-null whenever file output is on. With clearHistoryFile, rm -rf runs in a separate
	 * process, and exec returns without waiting for it.
	 */
	public static void setNeedPrintToFile(boolean isNeedPrintToFile, String className, boolean clearHistoryFile) {
		Log.isNeedPrintToFile = isNeedPrintToFile;
		logDir = className + "/log/";
		if (clearHistoryFile) {
			try {
				Runtime.getRuntime().exec(new String[] { "rm", "-rf", logDir });
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void v(String tag, String msg) {
		if (LOG) {
			if (isNeedPrintToFile && level <= VERBOSE_LEVEL) {
				write(getLogMessage("V", tag, msg));
			}
			DefaultLog.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (LOG) {
			if (isNeedPrintToFile && level <= VERBOSE_LEVEL) {
				write(getLogMessage("V", tag, msg, tr));
			}
			DefaultLog.v(tag, msg, new Exception(tr));
		}
	}

	public static void d(String tag, String msg) {
		if (LOG) {
			if (isNeedPrintToFile && level <= DEBUG_LEVEL) {
				write(getLogMessage("D", tag, msg));
			}
			DefaultLog.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (LOG) {
			if (isNeedPrintToFile && level <= DEBUG_LEVEL) {
				write(getLogMessage("D", tag, msg));
			}
			DefaultLog.d(tag, msg, new Exception(tr));
		}
	}

	public static void i(String tag, String msg) {
		if (LOG) {
			if (isNeedPrintToFile && level <= INFO_LEVEL) {
				write(getLogMessage("I", tag, msg));
			}
			DefaultLog.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (LOG) {
			if (isNeedPrintToFile && level <= INFO_LEVEL) {
				write(getLogMessage("I", tag, msg, tr));
			}
			DefaultLog.i(tag, msg, new Exception(tr));
		}
	}

	public static void w(String tag, String msg) {

		if (LOG) {
			if (isNeedPrintToFile && level <= WARN_LEVEL) {
				write(getLogMessage("W", tag, msg));
			}
			DefaultLog.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (LOG) {
			if (isNeedPrintToFile && level <= WARN_LEVEL) {
				write(getLogMessage("W", tag, msg, tr));
			}
			// Copying tr's frames onto the wrapper makes DefaultLog.w print the original throw
			// site rather than this line; with a null tr, the wrapper keeps its own frames.
			Exception ex = new Exception(tr);
			if (tr != null) {
				ex.setStackTrace(tr.getStackTrace());
			}
			DefaultLog.w(tag, msg, ex);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG) {
			if (isNeedPrintToFile && level <= ERROR_LEVEL) {
				write(getLogMessage("E", tag, msg));
			}
			DefaultLog.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOG) {
			if (isNeedPrintToFile && level <= ERROR_LEVEL) {
				write(getLogMessage("E", tag, msg, tr));
			}
			Exception ex = new Exception(tr);
			if (tr != null) {
				ex.setStackTrace(tr.getStackTrace());
			}
			DefaultLog.e(tag, msg, ex);
		}
	}

	/**
	 * 输出到文件的message。
	 * 
	 * @param cate
	 *            消息的类型
	 * @param tag
	 *            TAG
	 * @param msg
	 *            message
	 * @return message
	 */
	private static String getLogMessage(String cate, String tag, String msg) {
		return getLogMessage(cate, tag, msg, null);
	}

	/**
	 * Layout: time stamp, level letter, '/', tag, thread id in parentheses, ':' and msg. With a
	 * throwable, its text, ':' and msg share one line, followed by one line per stack frame. The
	 * entry always ends with a newline.
	 */
	private static String getLogMessage(String cate, String tag, String msg, Throwable tr) {
		StringBuilder sb = new StringBuilder();
		sb.append(getSystemTime()).append(cate).append('/').append(tag).append("(").append(Thread.currentThread().getId())
				.append("):");

		if (null != tr) {
			sb.append(tr).append(":").append(msg).append("\n");
			sb.append(getTrackInfo(tr));
		} else {
			sb.append(msg);
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * The lock serializes appends from threads of this process, and the file is reopened for each
	 * entry, with I/O errors only printed. Because getLogMessage already ends in a newline, the
	 * extra one here leaves a blank line after each entry.
	 */
	private static void write(String info) {
		try {

			lock.lock();
			File dir = new File(logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File logFile = new File(dir, getLogFileName());
			FileWriter wr = null;
			try {
				if (!logFile.exists()) {
					logFile.createNewFile();
				}

				wr = new FileWriter(logFile, true);
				wr.append(info + "\n");
				wr.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (wr != null) {
					try {
						wr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * One file per calendar day, named from the date at write time, so entries after midnight go
	 * to a new file.
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getLogFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return String.format("log-platform-sdk-%s.log", sdf.format(new Date()));
	}

	/**
	 * 获得当前系统时间。
	 * 
	 * @return 系统时间
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getSystemTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS: ");
		return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 获取Throwable的堆栈信息。
	 * 
	 * @param exception
	 * @return stackinfo
	 */
	private static StringBuilder getTrackInfo(Throwable exception) {

		// Each frame becomes ClassName.methodName(lineNumber) on its own line; a null throwable
		// yields an empty builder.
		StringBuilder sb = new StringBuilder();
		if (exception != null) {
			StackTraceElement[] strs = exception.getStackTrace();
			for (StackTraceElement str : strs) {
				sb.append(str.getClassName()).append(".").append(str.getMethodName()).append("(").append(str.getLineNumber())
						.append(")");
				sb.append("\n");
			}
		}
		return sb;
	}

	/**
	 * Thin logcat wrappers that check LOG again; the exception overloads log ex.toString() with
	 * msg in brackets, and only e and w also log each stack frame as a separate line.
	 */
	public static class DefaultLog {

		public static void i(String tag, String msg) {
			if (LOG) {
				android.util.Log.i(tag, msg);
			}
		}

		public static void i(String tag, String msg, Exception ex) {
			if (LOG) {
				android.util.Log.i(tag, ex.toString() + ":  [" + msg + "]");
			}
		}

		public static void e(String tag, String msg) {
			if (LOG) {
				android.util.Log.e(tag, msg);
			}
		}

		public static void e(String tag, String msg, Exception ex) {
			if (LOG) {
				android.util.Log.e(tag, ex.toString() + ":  [" + msg + "]");
				StackTraceElement[] stackTraceElements = ex.getStackTrace();
				for (StackTraceElement element : stackTraceElements) {
					android.util.Log.e(tag, "        at\t " + element.toString());
				}
			}
		}

		public static void d(String tag, String msg) {
			if (LOG) {
				android.util.Log.d(tag, msg);
			}
		}

		public static void d(String tag, String msg, Exception ex) {
			if (LOG) {
				android.util.Log.d(tag, ex.toString() + ":  [" + msg + "]");
			}
		}

		public static void w(String tag, String msg) {
			if (LOG) {
				android.util.Log.w(tag, msg);
			}
		}

		public static void w(String tag, String msg, Exception ex) {
			if (LOG) {
				android.util.Log.w(tag, ex.toString() + ":  [" + msg + "]");
				StackTraceElement[] stackTraceElements = ex.getStackTrace();
				for (StackTraceElement element : stackTraceElements) {
					android.util.Log.w(tag, "        at\t " + element.toString());
				}
			}
		}

		public static void v(String tag, String msg) {
			if (LOG) {
				android.util.Log.v(tag, msg);
			}
		}

		public static void v(String tag, String msg, Exception ex) {
			if (LOG) {
				android.util.Log.v(tag, ex.toString() + ":  [" + msg + "]");
			}
		}
	}

	/**
	 * Declared last but set when the class initializes, before any logging method can run.
	 */
	private static Lock lock = new ReentrantLock();
}
