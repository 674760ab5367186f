/*
 * Provides a check that returns false for any activity, including null.
 */
package com.lordedex.massiv.activity;

public final class ActivityUtils {

	public static boolean canAutoDismiss(LoadingCapableActivity activity) {
		return false;
	}
}
