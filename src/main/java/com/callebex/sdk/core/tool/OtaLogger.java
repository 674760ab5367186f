/*
 * Static logging front end over Timber. Loading the class plants a tree that forwards only error,
 * warn and assert messages to Logcat. The three-argument log emits only while debug mode is on,
 * which is off by default. addTree plants further trees, and Timber sends every emitted message to
 * each planted tree.
 */
package com.callebex.sdk.core.tool;

import android.util.Log;

import timber.log.Timber;

public class OtaLogger {

	private static boolean	DEBUG;
	private static Timber.Tree	logcatTree	= new Timber.Tree() {
										@Override
										protected final void log(int priority,String tag,String message,Throwable t) {
											// Verbose, debug and info have no case and are dropped
											// by this tree, and the Throwable is ignored.
											switch (priority) {
												case Log.ERROR:
													Log.e(tag,message);
													return;
												case Log.WARN:
													Log.w(tag,message);
													return;
												case Log.ASSERT:
													Log.wtf(tag,message);
													return;
											}
										}
									};
		static {
			Timber.plant(logcatTree);
		}
	
		public static void addTree(Timber.Tree tree) {
			Timber.plant(tree);
		}
	
		public static boolean isInDebugMode() {
			return DEBUG;
		}
	
		// If DEBUG mode is set to true, the debug message will be displayed in
		// any case (even production)
		public static void log(int priority,String tag,String message) {
			// Out-of-range priorities are clamped into VERBOSE..ASSERT, so 0 becomes VERBOSE and 9
			// becomes ASSERT, and logClassic always finds a matching case.
			if (priority < Log.VERBOSE)
				priority = Log.VERBOSE;
			if (priority > Log.ASSERT)
				priority = Log.ASSERT;
			if (DEBUG) {
				OtaLogger.logClassic(priority,tag,message);
			}
		}
	
		private static void logClassic(int priority,String tag,String message) {
			switch (priority) {
				case Log.VERBOSE:
					Timber.tag(tag).v(message);
					break;
				case Log.DEBUG:
					Timber.tag(tag).d(message);
					break;
				case Log.INFO:
					Timber.tag(tag).i(message);
					break;
				case Log.WARN:
					Timber.tag(tag).w(message);
					break;
				case Log.ERROR:
					Timber.tag(tag).e(message);
					break;
				case Log.ASSERT:
					Timber.tag(tag).wtf(message);
					break;
			}
		}
		
		public static void setDebugMode(boolean debug) {
			DEBUG=debug;
		}
	
		/**
		 * Unlike the three-argument log, this calls logClassic at DEBUG priority without checking
		 * the debug flag.
		 */
		public static void log(String TAG,String message) {
			logClassic(Log.DEBUG,TAG,message);
		}

}
