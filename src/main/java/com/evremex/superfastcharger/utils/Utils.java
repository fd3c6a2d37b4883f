package com.evremex.superfastcharger.utils;

import android.content.Context;

public class Utils {

	// Checks whether the app is running under its original package name.
	public static boolean isThisPackage(final Context context) {
		final String packagename = context.getPackageName();
		// The expected package name is assembled piece by piece, so it never appears as one
		// literal string.
		final String regex = new StringBuilder().append("c").append("o")
				.append("m.").append("god").append("evoa").append("pp")
				.append("s.supe").append("rfastcha").append("rger").toString();

		// The running package name acts as the pattern, and the whole assembled name must match
		// it.
		if (regex.matches(packagename)) {
			return true;
		} else {
			return false;

		}
	}

}
