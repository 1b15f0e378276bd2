/*
 * Reads and writes the app's language choice in the default shared preferences, under the key
 * named by the settings_language string resource, and turns the stored string into either an int
 * constant or the LanguageType enum.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.content.Context;
import android.preference.PreferenceManager;

import jp.co.draderel.jps120.R;

public class LanguageManager {
	/**
	 * getLanguage results are compared against these, so a stored "0" means Japanese and "1" means
	 * US.
	 */
	public static final int LANGUAGE_JP = 0;
	public static final int LANGUAGE_US = 1;
	public static enum LanguageType {
		LANGUAGE_JP,
		LANGUAGE_US
	}

    /**
     * 言語設定のSharedPreferencesから言語設定を取得
     * 
     * @param context
     */
    public static String getLanguageString(Context context) {
        String set_lang = context.getString(R.string.settings_language);
        final String set_lang_def = context.getString(R.string.settings_language_default);
        // When nothing is stored yet, the settings_language_default resource string is returned.
        final String languageNum = PreferenceManager.getDefaultSharedPreferences(context).getString(set_lang, set_lang_def);
        return languageNum;
    }

	/**
	 * 言語設定のSharedPreferencesから言語設定を取得
	 * 
	 * @param context
	 */
	public static int getLanguage(Context context) {
        // The stored string must be a decimal integer, otherwise parseInt throws
        // NumberFormatException.
        return Integer.parseInt(getLanguageString(context));
	}

    /**
     *  LanguageType を返す
     *
     * @param context
     */
    public static LanguageType getLanguageType(Context context) {
        String set_lang = context.getString(R.string.settings_language);
        final String set_lang_def = context.getString(R.string.settings_language_default);
        final String lanNum = PreferenceManager.getDefaultSharedPreferences(context).getString(set_lang, set_lang_def);
        String[] LanguageArray = context.getResources().getStringArray(R.array.settings_language_values);

        int lnag = LANGUAGE_US;

        // Finds the stored value's position in the settings_language_values array; the last
        // matching index wins, and no match leaves LANGUAGE_US (1).
        for(int i=0;i<LanguageArray.length;i++){
            if(LanguageArray[i].equals(lanNum)){
                lnag = i;
            }
        }

        LanguageType result;
        switch(lnag){
            case 0:
                result = LanguageType.LANGUAGE_JP;
                break;
            case 1:
                result = LanguageType.LANGUAGE_US;
                break;
            // Any index of 2 or more also maps to Japanese, so only position 1 or no match gives
            // LANGUAGE_US.
            default:
                result = LanguageType.LANGUAGE_JP;
                break;
        }

        return result;
    }

    /**
     * 言語設定のSharedPreferencesから言語設定を設定
     *
     * @param context
     */
    public static void setLanguageString(Context context,String setint) {
        String set_lang = context.getString(R.string.settings_language);
        // commit writes synchronously on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(set_lang, setint).commit();
    }

    /**
     * 言語設定済みか
     *
     * @param context
     */
    public static Boolean isLanguageString(Context context) {
        // Reads a separate "Lang_Flg" flag rather than the language key, returning false until
        // true is stored there.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("Lang_Flg", false);
    }
}
