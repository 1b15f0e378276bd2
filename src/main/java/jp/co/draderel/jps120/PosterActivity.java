/*
 * Loads all room points for the "ROOM_NO" extra and picks one image file: the "FILE_NAME" extra,
 * or else the file of the first point. It keeps only the points on that file and passes them to
 * MapDetailActivity.showImage with links off, so they are drawn as marks.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.telvivio.endoscopic.society.database.RoomPoint;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * Where a room is (ROOM_NO): the floor image FILE_NAME, or without it the first image that
 * tblRoomPoint places the room on, with the room's point marked.
 */
public class PosterActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String fileName = getIntent().getStringExtra("FILE_NAME");
		ArrayList<RoomPoint> marks = new ArrayList<RoomPoint>();
		for (RoomPoint point : LibraryManager.getDatabaseManager(this).selectRoomPoints(null, getIntent().getStringExtra("ROOM_NO"))) {
			// The first point decides the file when no file name was given, and later points on
			// other images are dropped. Example: points on a.png, b.png and a.png give a.png with
			// two marks.
			if (fileName == null) {
				fileName = point.mFileName;
			}
			if (point.mFileName.equals(fileName)) {
				marks.add(point);
			}
		}
		String title = getString(LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP ? R.string.TITLE_MAP : R.string.TITLE_MAP_EN);
		MapDetailActivity.showImage(this, title, fileName, marks, false);
	}
}
