/*
 * Reads an asset file into a string in the given charset, one buffer at a time, and closes the
 * stream even when reading fails.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;

/**
 * The template of an abstract page, read from the app's assets.
 */
public class DetailHTML {

	private final Context mContext;

	public DetailHTML(Context context, AbstractBasicData data) {
		mContext = context;
	}

	/**
	 * Throws IOException when the asset is missing or unreadable; the loop ends when read returns
	 * -1 at the end of the stream.
	 */
	public String getAssetsHTMLString(String path, String charset) throws IOException {
		InputStream in = mContext.getAssets().open(path);
		try {
			Reader reader = new InputStreamReader(in, charset);
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[4096];
			for (int n; (n = reader.read(buffer)) > 0;) {
				text.append(buffer, 0, n);
			}
			return text.toString();
		} finally {
			in.close();
		}
	}
}
