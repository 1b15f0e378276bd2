/*
 * Parses trimmed text as an int; null, non-numeric or out-of-range text all land in the
 * RuntimeException catch and give 0.
 */
package jp.co.telvivio.endoscopic.society.logic;

/**
 * Number parsing that does not throw.
 */
public class StringNumParse {

	/** The number in the string, or 0 when it holds none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
