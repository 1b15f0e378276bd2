/*
 * Puts the emulated device into known states for the tests. freshDevice wipes the app's data
 * folder and resets statics that can survive from one test to the next. installedDevice starts
 * with freshDevice, then builds the two conference and two exhibitor SQLite files from SQL
 * scripts, stores the conference file sizes in preferences and sets the language. waitFor drives
 * the main looper until a condition set by background work holds.
 */
package jp.co.draderel.jps120;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/** Shared set-up of the tests: a clean device, the sample conference installed, waiting on tasks. */
public final class TestSupport {

	public static final File STUBS = new File(System.getProperty("stubs.dir", "stubs"));
	public static final File DOWNLOAD = new File("/data/data/jp.co.draderel.jps120/databases/");

	private TestSupport() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A device that never ran the app: no files, no static state left from another test. */
	public static void freshDevice() {
		delete(new File("/data/data/jp.co.draderel.jps120"));
		// These statics are not cleared by wiping files, so a previous test's schedule filter,
		// selected tab or bookmark flag would otherwise leak into the next test.
		LibraryManager.mScheduleFilterDataSource = null;
		TabBarHelper.mSelectedTabNo = 0;
		SearchSubListExpandAnimeActivity.sessionBM = false;
	}

	/**
	 * Deletes children depth first, because File.delete fails on a folder that is not empty.
	 * listFiles gives null for a plain file or a missing path, so those go straight to the delete,
	 * which does nothing for a missing path.
	 */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** A device that downloaded the sample conference in both languages, in the given language. */
	public static void installedDevice(int language) throws Exception {
		freshDevice();
		DOWNLOAD.mkdirs();
		build("ConferenceDB.", "ConferenceDB.sql", true);
		build("ConferenceDB_en.", "ConferenceDB_en.sql", true);
		build("ExhibitorDB.sql", "ExhibitorDB.sql", false);
		build("ExhibitorDB_en.sql", "ExhibitorDB_en.sql", false);
		context().getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).edit().putBoolean("FASTLOGIN", false)
				.putLong("sql_Size_JP", new File(DOWNLOAD, "ConferenceDB.").length())
				.putLong("sql_Size_US", new File(DOWNLOAD, "ConferenceDB_en.").length()).commit();
		LanguageManager.setLanguageString(context(), String.valueOf(language));
	}

	private static void build(String fileName, String script, boolean withSchema) throws Exception {
		String sql = new String(Files.readAllBytes(new File(STUBS, "data/scripts/" + script).toPath()), StandardCharsets.UTF_8);
		if (withSchema) {
			sql = new String(Files.readAllBytes(new File(STUBS, "../src/main/sql/ConferenceDB.sql").toPath()),
					StandardCharsets.UTF_8) + sql;
		}
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(DOWNLOAD, fileName), null);
		// Removes whole-line comments starting with --, then splits on a semicolon followed by
		// optional whitespace and a newline, so a semicolon inside a line stays in its statement.
		// For example, "A;\n-- note\nB;\n" becomes "A;\n\nB;\n" and splits into "A" and "B".
		// Pieces that are only whitespace are skipped below.
		for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
		db.close();
	}

	/** Copies a file of the stand-in's data folder into the download folder, as a download would. */
	public static void copyDataFile(String name) throws Exception {
		Files.copy(new File(STUBS, "data/files/" + name).toPath(), new File(DOWNLOAD, name).toPath());
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up 15 seconds after the call. Each round idles the main looper so posted callbacks
		// run, checks the condition, then sleeps 20 ms so worker threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}
