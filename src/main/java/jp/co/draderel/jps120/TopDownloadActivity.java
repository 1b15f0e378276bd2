/*
 * onCreate either shows the full page and closes it on a timer, or starts the update chain. In
 * that chain a server request carries the last stamp, its listener chooses between error, finish
 * or download, and the download listener records the stamps and finishes. Each task field is set
 * while its task runs and cleared in its callback, so onDestroy cancels only what is still
 * running, along with any pending close. Every path ends in finish, either directly or through
 * error, which shows a toast first.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import jp.co.telvivio.android.net.util.DownloadTaskArray;
import jp.co.telvivio.android.net.util.DownloadTaskHttps;
import jp.co.telvivio.android.util.ResourceUtility;
import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.parser.SQLParser;
import jp.co.telvivio.parser.ServerRequest;

/**
 * The download screen that TopActivity opens: asks the server for the language's files changed
 * since webupdate_pref_JP/_US, downloads them with progress (PDFs into the external .app_name
 * folder, the rest into the download folder), then records the newest stamp, the conference
 * file's size and that data came from the server, and returns to the top menu. Without network
 * or on a failed download it shows the network error and leaves the old files.
 * Opened by TopActivity's start as the full-page screen, it shows the language's full page instead.
 */
public class TopDownloadActivity extends Activity {

	/**
	 * Read once in onCreate; it picks every per-language preference key, file name and string
	 * below.
	 */
	private int lang;

	private ProgressBar mProgress;

	/**
	 * Non-null only while the update request runs, so onDestroy knows whether to cancel it.
	 */
	private ServerRequest mTaskSQL = null;

	private DownloadTaskArray mTaskDownload = null;

	private Handler mHandler = new Handler();

	/**
	 * Posted by showFullPage with the page's delay and removed in onDestroy, so the callback does
	 * not outlive the screen.
	 */
	private Runnable mClose = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	private SQLParser.NewUserIDParserListenerSQL mListenerSQL = new SQLParser.NewUserIDParserListenerSQL() {
		@Override
		public void onFinishParse(ArrayList<SQLUpdateData> webUpFile, int StateFlag) {
			mTaskSQL = null;
			// A non-zero state counts as failure. A null list with state 0 means there is nothing
			// to fetch, so the screen closes without touching the stored stamps.
			if (StateFlag != 0) {
				error();
			} else if (webUpFile == null) {
				finish();
			} else {
				download(webUpFile);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_download);
		lang = LanguageManager.getLanguage(getApplicationContext());
		mProgress = (ProgressBar) findViewById(R.id.download_progress);
		((TextView) findViewById(R.id.download_message))
				.setText(lang == LanguageManager.LANGUAGE_JP ? R.string.DOWNLOAD_MESSAGE : R.string.DOWNLOAD_MESSAGE_EN);
		// The full-page mode returns before the network check, so it works offline from files
		// already stored.
		if (getIntent().getBooleanExtra("isFullPage", false)) {
			showFullPage();
			return;
		}

		if (!TopActivity.isConnected(getApplicationContext())) {
			error();
			return;
		}
		SharedPreferences settings = getSharedPreferences(TopActivity.SessingName, Context.MODE_PRIVATE);
		// With no stamp stored, the fixed early date is sent, so the first run asks for every file
		// of the language.
		String localdate = settings.getString(lang == LanguageManager.LANGUAGE_JP ? "webupdate_pref_JP" : "webupdate_pref_US",
				"1900/01/01 00:00:00");
		mTaskSQL = SQLParser.request(mListenerSQL, getApplicationContext(), localdate);
		mTaskSQL.execute();
	}

	/**
	 * The full-page file's line has banner.txt's form, "file,url,seconds": the image of the
	 * download folder (en_ in English, as the banners), a tap opens the url, the seconds close it.
	 */
	private void showFullPage() {
		// Only the first line of the file is used. Example: the line "top.png,,5" shows top.png
		// from the download folder (en_top.png in English), ignores taps because the url is empty,
		// and closes after 5 seconds.
		String[] page = ResourceUtility.fileRead(lang == LanguageManager.LANGUAGE_JP ? "fullpage.txt" : "en_fullpage.txt", this).get(0).split(",");
		String folder = LibraryManager.getDatabaseManager(this).GetUserInfoDatabaseFolderPath(true);
		mProgress.setVisibility(View.GONE);
		findViewById(R.id.download_message).setVisibility(View.GONE);
		ImageView image = (ImageView) findViewById(R.id.fullpage_image);
		image.setVisibility(View.VISIBLE);
		image.setImageBitmap(BitmapFactory.decodeFile(folder + (lang == LanguageManager.LANGUAGE_JP ? "" : "en_") + page[0]));
		final Uri uri = Uri.parse(page[1]);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!uri.toString().equals("")) {
					startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "起動アプリ選択"));
				}
			}
		});
		// The seconds field is trimmed so surrounding spaces do not break parseInt, then
		// multiplied by 1000 for the millisecond delay: "5" gives 5000.
		mHandler.postDelayed(mClose, Integer.parseInt(page[2].trim()) * 1000);
	}

	private void download(final ArrayList<SQLUpdateData> files) {
		final String folder = LibraryManager.getDatabaseManager(this).GetUserInfoDatabaseFolderPath(true);
		// PDFs go to a hidden folder on external storage named after the app, written as a slash,
		// a dot, app_name and a trailing slash.
		String pdfFolder = Environment.getExternalStorageDirectory().getPath() + "/." + getString(R.string.app_name) + "/";
		mTaskDownload = new DownloadTaskArray(files, folder, pdfFolder, new DownloadTaskArray.OnDownloadListener() {
			@Override
			public void onProgress(double progress) {
				// The listener reports a fraction that is scaled by 100 and truncated, so 0.425
				// sets the bar to 42.
				mProgress.setProgress((int) (progress * 100));
			}

			@Override
			public void onFinished(int result) {
				mTaskDownload = null;
				if (result == DownloadTaskHttps.OK) {
					// The conference file's path is built from the download folder and a
					// per-language name. Its length is recorded as the size.
					record(files, new File(folder + (lang == LanguageManager.LANGUAGE_JP ? "ConferenceDB." : "ConferenceDB_en.")));
					finish();
				} else if (!isFinishing()) {
					error();
				}
			}
		});
		mTaskDownload.execute();
	}

	/** Records what TopActivity reads: the newest stamp, the conference file's size, the info and full-page flags. */
	private void record(ArrayList<SQLUpdateData> files, File sqlFile) {
		// Starts empty so that any stamp compares greater. Stamps compare as strings, which orders
		// same-width "yyyy/MM/dd HH:mm:ss" stamps by time. An empty file list stores the empty
		// string as the stamp.
		String newest = "";
		Editor editor = getSharedPreferences(TopActivity.SessingName, Context.MODE_PRIVATE).edit();
		for (SQLUpdateData data : files) {
			if (data.mUpDate.compareTo(newest) > 0) {
				newest = data.mUpDate;
			}
			// the next starts show the full page that this download stored
			if (data.mFileName.equals(lang == LanguageManager.LANGUAGE_JP ? "fullpage.txt" : "en_fullpage.txt")) {
				editor.putBoolean("isFullPage", true);
			}
		}
		editor.putString(lang == LanguageManager.LANGUAGE_JP ? "webupdate_pref_JP" : "webupdate_pref_US", newest);
		// File.length gives 0 when the file does not exist, so a download without the conference
		// file records size 0.
		editor.putLong(lang == LanguageManager.LANGUAGE_JP ? "sql_Size_JP" : "sql_Size_US", sqlFile.length());
		editor.putBoolean(lang == LanguageManager.LANGUAGE_JP ? TopActivity.settingFlgInfo_JP : TopActivity.settingFlgInfo_US, true);
		// The notice is done with: TopActivity's onResume would show it again otherwise.
		editor.putBoolean("NEED_UPDATE", false);
		editor.commit();
	}

	private void error() {
		Toast.makeText(getApplicationContext(), getString(lang == LanguageManager.LANGUAGE_JP ? R.string.NETWORK_ERR : R.string.NETWORK_ERR_EN),
				Toast.LENGTH_SHORT).show();
		// Returns to the top menu with the stored stamps untouched, so the next attempt asks the
		// server from the same stamp.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the close callback stops a delayed finish from reaching a destroyed screen, and
		// any task still running is cancelled.
		mHandler.removeCallbacks(mClose);
		if (mTaskSQL != null) {
			mTaskSQL.cancel(true);
		}
		if (mTaskDownload != null) {
			mTaskDownload.cancel(true);
		}
	}
}
