/*
 * Fetches one URL over HttpURLConnection into a file. download() does the work and is shared with
 * DownloadTaskArray: it streams into the given file, checks for cancellation between reads and
 * removes the file on failure. doInBackground uses it with a ".part" file, renames that file to
 * the real path on success, and then tells whichever listener is set at that time.
 */
package jp.co.telvivio.android.net.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one file to a path. The listeners are called on the download's own thread. Error
 * codes: 1 cancelled, 2 network, 3 server refused (not 200), 4 the file could not be written,
 * 5 bad URL. The file appears only when the download is whole.
 */
public class DownloadTaskHttps extends AsyncTask<Void, Void, Integer> {

	public static final int OK = 0;
	public static final int ERROR_CANCEL = 1;
	public static final int ERROR_NETWORK = 2;
	public static final int ERROR_SERVER = 3;
	public static final int ERROR_FILE = 4;
	public static final int ERROR_URL = 5;

	public interface OnProgressChangedEventListener {
		void onProgressChanged(double progress);

		void onCompleted();
	}

	public interface OnErrorEventListener {
		void onError(int errorCode);
	}

	/** Progress of one download, 0 to 1. */
	interface Progress {
		void onProgress(double progress);
	}

	private final String mUrl;
	private final String mPath;
	private OnProgressChangedEventListener mProgressListener = null;
	private OnErrorEventListener mErrorListener = null;

	public DownloadTaskHttps(String url, String path, Context context) {
		mUrl = url;
		mPath = path;
	}

	public void setOnProgressChangedEventListener(OnProgressChangedEventListener listener) {
		mProgressListener = listener;
	}

	public void setOnErrorEventListener(OnErrorEventListener listener) {
		mErrorListener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int result = download(mUrl, new File(mPath + ".part"), this, new Progress() {
			@Override
			public void onProgress(double progress) {
				// The field is read once into a local, so the null check and the call use the same
				// listener.
				OnProgressChangedEventListener listener = mProgressListener;
				if (listener != null) {
					listener.onProgressChanged(progress);
				}
			}
		});
		// The rename is what makes the file appear; if it fails, the part stays where it is and
		// ERROR_FILE is reported.
		if (result == OK && !new File(mPath + ".part").renameTo(new File(mPath))) {
			result = ERROR_FILE;
		}
		OnProgressChangedEventListener progressListener = mProgressListener;
		OnErrorEventListener errorListener = mErrorListener;
		if (result == OK && progressListener != null) {
			progressListener.onCompleted();
		} else if (result != OK && errorListener != null) {
			errorListener.onError(result);
		}
		return result;
	}

	/** Downloads url into file; returns OK or an error code. A failed download leaves no file. */
	static int download(String url, File file, AsyncTask<?, ?, ?> task, Progress progress) {
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
		} catch (MalformedURLException e) {
			return ERROR_URL;
		} catch (IOException e) {
			return ERROR_NETWORK;
		}
		InputStream in;
		try {
			// Any status other than 200 counts as refused; no file has been created at this point.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return ERROR_SERVER;
			}
			in = conn.getInputStream();
		} catch (IOException e) {
			return ERROR_NETWORK;
		}
		int result = OK;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// getContentLength gives -1 when the server sends no length, and then no progress is
			// reported.
			long total = conn.getContentLength();
			long done = 0;
			byte[] buffer = new byte[8192];
			for (int n; (n = read(in, buffer)) >= 0;) {
				// Cancellation is checked after each read, so the chunk just read is dropped and
				// the loop ends.
				if (task.isCancelled()) {
					result = ERROR_CANCEL;
					break;
				}
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					progress.onProgress((double) done / total);
				}
			}
		} catch (NetworkException e) {
			// Caught ahead of the plain IOException, so a read failure counts as a network error
			// and a write failure as a file error.
			result = ERROR_NETWORK;
		} catch (IOException e) {
			result = ERROR_FILE;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// A close failure replaces only OK, so an earlier error code is kept.
				result = result == OK ? ERROR_FILE : result;
			}
		}
		if (result != OK) {
			// This also removes a part left behind by cancellation, so callers never find a
			// partial file under this name.
			file.delete();
		}
		return result;
	}

	/** A read failure of the connection, told apart from a write failure of the file. */
	private static class NetworkException extends IOException {
		private static final long serialVersionUID = 1L;
	}

	private static int read(InputStream in, byte[] buffer) throws NetworkException {
		try {
			return in.read(buffer);
		} catch (IOException e) {
			throw new NetworkException();
		}
	}
}
