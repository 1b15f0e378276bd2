/*
 * Loads the settings layout, keeps only the bookmark id entry of the current language and, in
 * English, retitles the remaining entries. The change listener compares the chosen value with the
 * current language string. When they differ, it stores a flag in PREFERENCES_FILE, sets the result
 * and closes. Returning true lets the new value be saved in either case.
 */
package jp.co.draderel.jps120;

import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

/**
 * The settings the app reads: the language (a change returns RESULT_FIRST_USER, so that the top
 * menu restarts in it), the bookmark user id of the current language and the beacon switch.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		Preference language = findPreference(getString(R.string.settings_language));
		if (LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP) {
			// Each language keeps its own bookmark id preference, so the other language's entry is
			// removed from this screen.
			getPreferenceScreen().removePreference(findPreference("bookmark_id_en"));
		} else {
			getPreferenceScreen().removePreference(findPreference("bookmark_id"));
			language.setTitle(R.string.SETTINGS_LANGUAGE_EN);
			((DialogPreference) language).setDialogTitle(R.string.SETTINGS_LANGUAGE_EN);
			findPreference("bookmark_id_en").setTitle(R.string.SETTINGS_BOOKMARK_ID_EN);
			((DialogPreference) findPreference("bookmark_id_en")).setDialogTitle(R.string.SETTINGS_BOOKMARK_ID_EN);
			findPreference("setting_beacon").setTitle(R.string.SETTINGS_BEACON_EN);
		}

		language.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Choosing the language already in use still returns true, but the screen stays
				// open and no result is set.
				if (!newValue.equals(LanguageManager.getLanguageString(SettingsActivity.this))) {
					// As the top menu's language button does: the next top menu offers the download.
					getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE).edit()
							.putBoolean("ChageLanguage", true).commit();
					// The flag is written with commit before the result is set, so it is already
					// stored when the top menu reads it.
					setResult(RESULT_FIRST_USER);
					finish();
				}
				return true;
			}
		});
	}
}
