/*
 * Reads and writes the abstract page's font size as one int in the app's private
 * "PREFERENCES_FILE" preferences, so both methods must name that same file and key.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;

/**
 * The abstract page's font size: 0 small, 1 middle (until one is saved), 2 large.
 */
public class FontSizeManager {

	private static final String KEY_FONT_SIZE = "FONT_SIZE";

	public static int getFontSize(Context context) {
		// A missing key gives the middle size 1, so a fresh install starts at middle.
		return context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).getInt(KEY_FONT_SIZE, 1);
	}

	public static void saveFontSize(Context context, int size) {
		// commit() writes before returning; its success flag is ignored.
		context.getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).edit().putInt(KEY_FONT_SIZE, size).commit();
	}
}
