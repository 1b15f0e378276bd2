/*
 * Points the shared database manager at the English conference, user and exhibitor files through
 * its constructor.
 */
package jp.co.telvivio.endoscopic.society.database;

import android.content.Context;

/**
 * DatabaseManager for the English files.
 */
public class DatabaseManagerEn extends DatabaseManager {

	public DatabaseManagerEn(Context context) {
		super(context, "ConferenceDB_en.", "UserInfo_en.db", "ExhibitorDB_en.sql");
	}
}
