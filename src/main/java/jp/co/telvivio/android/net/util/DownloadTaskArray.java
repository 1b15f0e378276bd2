/*
 * Fetches a list of files one after another on a background thread through
 * DownloadTaskHttps.download and reports progress for the whole run. At the end it moves all of
 * the files into place or throws all of them away. target() decides each file's folder, and the
 * partial name and the final name are both built from it, so the two always match.
 */
package jp.co.telvivio.android.net.util;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;

/**
 * Downloads several files in turn, PDFs into pdfFolder and the rest into downloadFolder. Each goes
 * to a partial file first; only when all have arrived do they replace the old files, so a failed
 * run leaves the old files as they were. The listener is called on the main thread.
 */
public class DownloadTaskArray extends AsyncTask<Void, Double, Integer> {

	public interface OnDownloadListener {
		/** progress of the whole run, 0 to 1 */
		void onProgress(double progress);

		/** result is DownloadTaskHttps.OK or one of its error codes */
		void onFinished(int result);
	}

	private final ArrayList<SQLUpdateData> mFiles;
	private final String mDownloadFolder;
	private final String mPdfFolder;
	private final OnDownloadListener mListener;

	public DownloadTaskArray(ArrayList<SQLUpdateData> files, String downloadFolder, String pdfFolder,
			OnDownloadListener listener) {
		mFiles = files;
		mDownloadFolder = downloadFolder;
		mPdfFolder = pdfFolder;
		mListener = listener;
	}

	/** Where a file of the server goes on the device. */
	public File target(SQLUpdateData data) {
		return new File(data.mFileName.toLowerCase().endsWith(".pdf") ? mPdfFolder : mDownloadFolder, data.mFileName);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ArrayList<File> parts = new ArrayList<File>();
		int result = DownloadTaskHttps.OK;
		// The loop stops at the first failure, and the files after it are not fetched.
		for (int i = 0; i < mFiles.size() && result == DownloadTaskHttps.OK; i++) {
			final int index = i;
			File part = new File(target(mFiles.get(i)).getPath() + ".part");
			parts.add(part);
			result = DownloadTaskHttps.download(mFiles.get(i).mUrl, part, this, new DownloadTaskHttps.Progress() {
				@Override
				public void onProgress(double progress) {
					// Progress for the whole run: with three files and the second one half done,
					// (1 + 0.5) / 3 = 0.5.
					publishProgress((index + progress) / mFiles.size());
				}
			});
		}
		// parts holds only the files that were tried, so on failure only those are removed.
		for (int i = 0; i < parts.size(); i++) {
			if (result == DownloadTaskHttps.OK) {
				File target = target(mFiles.get(i));
				// The old file is removed first so the part can take its name.
				target.delete();
				parts.get(i).renameTo(target);
			} else {
				parts.get(i).delete();
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Double... values) {
		mListener.onProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Integer result) {
		mListener.onFinished(result);
	}

	@Override
	protected void onCancelled(Integer result) {
		// A cancelled run always reports ERROR_CANCEL, whatever the background step returned.
		mListener.onFinished(DownloadTaskHttps.ERROR_CANCEL);
	}
}
