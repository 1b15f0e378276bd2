/*
 * Reads a whole file from the app's databases folder as trimmed UTF-8 text, turning every read
 * failure into an empty string.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text files of the download folder.
 */
public class GetReadFileText {

	public static File getFile(String fileName, Context context) {
		// The path is built from the package name, so it always points inside this app's own data
		// folder.
		return new File("/data/data/" + context.getPackageName() + "/databases/" + fileName);
	}

	public static boolean isFileExists(String fileName, Context context) {
		return getFile(fileName, context).exists();
	}

	/** The file's text without surrounding blanks; "" when it cannot be read. */
	public static String getFileText(String fileName, Context context) {
		try {
			InputStream in = new FileInputStream(getFile(fileName, context));
			try {
				// The buffer is sized by the file's length when read starts; the cast to int
				// limits it to files under 2 GB.
				byte[] data = new byte[(int) getFile(fileName, context).length()];
				int read = 0;
				// read may return fewer bytes than asked, so the loop keeps going until the buffer
				// is full or the stream ends.
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				return new String(data, 0, read, "UTF-8").trim();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing file also lands here through FileInputStream's FileNotFoundException.
			return "";
		}
	}
}
