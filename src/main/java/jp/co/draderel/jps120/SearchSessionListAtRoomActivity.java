/*
 * Replaces the base search. The search type comes from the intent and defaults to the room search,
 * and the search text is the room id number as a string, 0 when the extra is missing.
 */
package jp.co.draderel.jps120;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;

/**
 * The sessions of the room in extra INTENT_ROOM_ID (search type INTENT_SEARCH_TYPE, 10 = room),
 * titled INTENT_TITLE_TEXT; opened from a map page's room link.
 */
public class SearchSessionListAtRoomActivity extends SearchSubListExpandAnimeActivity {

	@Override
	protected LinkedHashMap<Integer, ArrayList<AbstractBasicData>> search() {
		return dbManager().selectAbstractLikeSearchText(String.valueOf(getIntent().getIntExtra("INTENT_ROOM_ID", 0)),
				getIntent().getIntExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_ROOM));
	}
}
