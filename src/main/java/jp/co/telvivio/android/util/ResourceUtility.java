/*
 * Reads a text file through GetReadFileText and splits it into trimmed lines, dropping blank ones;
 * "a\r\n\r\n b " gives "a" and "b".
 */
package jp.co.telvivio.android.util;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.logic.GetReadFileText;

/**
 * Files of the download folder.
 */
public class ResourceUtility {

	/** The non-blank lines of a file of the download folder; none when it cannot be read. */
	public static ArrayList<String> fileRead(String fileName, Context context) {
		ArrayList<String> lines = new ArrayList<String>();
		// "\r?\n" accepts both Windows and Unix line ends.
		for (String line : GetReadFileText.getFileText(fileName, context).split("\r?\n")) {
			if (line.trim().length() > 0) {
				lines.add(line.trim());
			}
		}
		return lines;
	}
}
