/*
 * Keeps one boolean in the private "PREFERENCES_FILE" preferences file under KEY_PERSON_BOOKMARK,
 * written by setPersonBookmarkFast and read by getPersonBookmarkFast.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingManager {

    static final String PREFERENCES_FILE_NAME = "PREFERENCES_FILE";
    static final String KEY_PERSON_BOOKMARK = "PERSON_ADD_BOOKMARK";
	public static void setPersonBookmarkFast(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(KEY_PERSON_BOOKMARK, value);
        // commit writes synchronously before returning.
        editor.commit();
	}

    public static boolean getPersonBookmarkFast(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        // Returns false until a value has been stored.
        return settings.getBoolean(KEY_PERSON_BOOKMARK, false);
    }
}
