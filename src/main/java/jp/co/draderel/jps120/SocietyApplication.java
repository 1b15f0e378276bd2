/*
 * Creates both database managers once when the application starts, so every screen shares the same
 * two instances through the getters. The handed-over object lives in a single slot: a second
 * pushData before popData replaces the first, and popData clears the slot, so a second pop returns
 * null.
 */
package jp.co.draderel.jps120;

import android.app.Application;

import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.DatabaseManagerEn;

/**
 * Holds one database manager per language, and hands a list or an object from one screen to the
 * next: pushData keeps it, popData returns it once.
 */
public class SocietyApplication extends Application {

	private DatabaseManager mDatabaseManager;
	private DatabaseManagerEn mDatabaseManagerEn;
	private Object mPushedData;

	@Override
	public void onCreate() {
		super.onCreate();
		mDatabaseManager = new DatabaseManager(this);
		mDatabaseManagerEn = new DatabaseManagerEn(this);
	}

	public DatabaseManager getDatabaseManager() {
		return mDatabaseManager;
	}

	public DatabaseManagerEn getDatabaseManagerEn() {
		return mDatabaseManagerEn;
	}

	public void pushData(Object data) {
		mPushedData = data;
	}

	public Object popData() {
		Object data = mPushedData;
		mPushedData = null;
		return data;
	}
}
