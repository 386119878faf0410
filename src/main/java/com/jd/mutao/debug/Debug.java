/*
 * Wraps android.util.Log so that callers need not pass a tag: each method takes a stack trace,
 * reads the caller's frame and uses its class name as the tag and its method name as a message
 * prefix. All output is gated by the static sIsDebug switch. There are also a stdout hex dump for
 * byte arrays and a dump of the current thread's call stack.
 */
package com.jd.mutao.debug;

import android.util.Log;

import java.util.Map;

public class Debug {
	
	/**
	 * These values equal the android.util.Log priority constants VERBOSE through ASSERT, so print
	 * can map them one to one onto Log calls.
	 */
	public static final int LOG_TYPE_VERBOSE = 2;
	public static final int LOG_TYPE_DEBUG = 3;
	public static final int LOG_TYPE_INFO = 4;
	public static final int LOG_TYPE_WARNING = 5;
	public static final int LOG_TYPE_ERROR = 6;
	public static final int LOG_TYPE_ASSERT = 7;
	
	/**
	 * Public and mutable, so any code can silence every method here at run time by setting it to
	 * false.
	 */
	public static boolean sIsDebug = true;
	
	/**
	 * Each byte is masked with 0xFF so negative bytes become 0 to 255, then padded to two digits
	 * and upper-cased; for example -1 gives "FF" and 10 gives "0A". Output goes to System.out with
	 * no separator or trailing newline.
	 */
	public static void printHexString(byte[] b) { 
		for (int i = 0; i < b.length; i++) { 
			String hex = Integer.toHexString(b[i] & 0xFF); 
			if (hex.length() == 1) { 
				hex = '0' + hex; 
			} 
			System.out.print(hex.toUpperCase());
		} 
	}
	public static void print(int type, String msg) {
		if (sIsDebug) {
			// Frame 0 is this method itself, so frame 1 is the direct caller, whose class name
			// becomes the tag; calling through another helper would tag that helper instead.
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String tag = ste.getClassName();
			
			// LOG_TYPE_ASSERT and any unlisted value reach default and log nothing.
			switch (type) {
			case LOG_TYPE_VERBOSE:
				Log.v(tag, msg);
				break;
			case LOG_TYPE_DEBUG:
				Log.d(tag, msg);
				break;
			case LOG_TYPE_INFO:
				Log.i(tag, msg);
				break;
			case LOG_TYPE_WARNING:
				Log.w(tag, msg);
				break;
			case LOG_TYPE_ERROR:
				Log.e(tag, msg);
				break;
			default:
				break;
		}
			
		}
		
	}
	/**
	 * The message is prefixed with the caller's method name, so d("loaded") from onCreate logs
	 * "onCreate | loaded" under the caller's class name.
	 */
	public static void d(String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();
			
			Log.d(clazz, methed + " | "+msg);
		}
		

	}

	public static void d(String tag, String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();
			
			// A null tag falls back to the caller's class name, so d(null, msg) behaves like
			// d(msg).
			if (tag == null) {
				tag = clazz;
			}
			Log.d(tag, methed + " | " + msg);
		}

	}

	public static void e(String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();
			
			Log.e(clazz, methed + " | "+msg);
		}

	}

	public static void e(String tag, String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();

			if (tag == null) {
				tag = clazz;
			}
			Log.e(tag, methed + " | " + msg);
		}

	}

	public static void i(String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();
			
			Log.i(clazz, methed + " | "+msg);
		}

	}

	public static void i(String tag, String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();

			if (tag == null) {
				tag = clazz;
			}
			Log.i(tag, methed + " | " + msg);
		}

	}

	public static void v(String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();
			
			Log.v(clazz, methed + " | "+msg);
		}

	}

	public static void v(String tag, String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();

			if (tag == null) {
				tag = clazz;
			}
			Log.v(tag, methed + " | " + msg);
		}

	}

	public static void w(String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();
			
			Log.w(clazz, methed + " | "+msg);
		}

	}

	public static void w(String tag, String msg) {
		if (sIsDebug) {
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement ste = elements[1];
			String clazz = ste.getClassName();
			String methed = ste.getMethodName();

			if (tag == null) {
				tag = clazz;
			}
			Log.w(tag, methed + " | " + msg);
		}

	}
	/**
	 * Looks up the current thread in the map of all live threads' stacks and logs each frame at
	 * verbose level under the fixed tag "Call Stack: ".
	 */
	public static void printCallStack() {
		if (sIsDebug) {
			Map<Thread, StackTraceElement[]> ts = Thread.getAllStackTraces();
			StackTraceElement[] ste = ts.get(Thread.currentThread());

			for (StackTraceElement element : ste) {
				Log.v("Call Stack: ", element.toString());
			}
		}
	}

}
