/*
 * Writes server-merged bookmarks into the database of the current language, one write per entry.
 * Entries that are off are written too, so removals made elsewhere reach this device.
 */
package jp.co.telvivio.parser;

import android.content.Context;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * Writes the merged bookmark sets that the server returns into the user database.
 */
public class MargeDataBase {

	/** type 0 abstracts, 1 sessions; each bookmark keeps its on/off state and update stamp. */
	public static void perse(ArrayList<BookmarkData> bookmarks, Context context, int type) {
		// The database comes from LibraryManager, so the current language picks where the
		// bookmarks go.
		DatabaseManager dbManager = LibraryManager.getDatabaseManager(context);
		for (BookmarkData data : bookmarks) {
			// Each entry is written with an empty string as its third argument, along with its
			// number, state, stamp and type.
			dbManager.writeBookmarkAtNo(data.mNo, data.mIsBookmarked, "", data.mUpDate, type);
		}
	}

	public static void MargeDatabasePerson(Context context, ArrayList<PersonBookmarkData> bookmarks) {
		DatabaseManager dbManager = LibraryManager.getDatabaseManager(context);
		for (PersonBookmarkData data : bookmarks) {
			// Each person bookmark is handed over whole, one write per entry.
			dbManager.writePersonBookmark(data);
		}
	}
}
