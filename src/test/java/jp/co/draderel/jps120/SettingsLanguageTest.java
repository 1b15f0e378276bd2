/*
 * Tests switching the app language, both through the settings screen and through the top menu's
 * language button. The tap, open, top, tapRow and shows helpers come from MenuTestBase. In the
 * settings path, picking a language finishes the settings with RESULT_FIRST_USER; feeding that
 * result back to the menu finishes the menu and starts a new one in the chosen language. The test
 * reads the preferences that each language shows and compares the menu's heading.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

/** Switching the language, from the settings screen and from the top menu's language button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLanguageTest extends MenuTestBase {

	/**
	 * Headings that shows() looks for to tell which language the menu is drawn in.
	 */
	private static final String JAPANESE_MENU = "第120回 学術集会";
	private static final String ENGLISH_MENU = "The 120th Annual Meeting";

	/** Opens the settings from the menu, picks a language in its dialog, and returns the next menu. */
	private static TopActivity chooseLanguage(TopActivity top, int choice) throws Exception {
		Intent intent = tap(top, R.id.settings_button);
		SettingsActivity settings = open(intent);
		// Row 0 of the settings list is the language choice; its dialog lists the languages, with
		// 0 for Japanese and 1 for English.
		tapRow(settings, settings.getListView(), 0);
		// the dialog is titled in the menu's language, as its row is
		assertEquals(((Preference) settings.getListView().getAdapter().getItem(0)).getTitle().toString(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		tapRow(settings, choices, choice);
		// ListPreference posts the dialog's dismiss to its window, which Robolectric never attaches:
		// dismiss it as that posted task would.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
		// RESULT_FIRST_USER is the result that tells the menu to restart.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings).getResultCode());

		// Passing the result to the menu makes it finish and start its replacement, which is built
		// and returned.
		shadowOf(top).receiveResult(intent, shadowOf(settings).getResultCode(), null);
		assertTrue(top.isFinishing());
		return open(shadowOf(top).getNextStartedActivity());
	}

	@Test
	public void changingTheLanguageInTheSettingsRestartsTheMenuInItAndBack() throws Exception {
		TopActivity top = top(0);
		SettingsActivity settings = open(tap(top, R.id.settings_button));
		// In Japanese, only the Japanese bookmark-id preference exists, and the beacon setting
		// starts checked.
		assertNotNull(settings.findPreference("bookmark_id"));
		assertNull(settings.findPreference("bookmark_id_en"));
		assertTrue(((CheckBoxPreference) settings.findPreference("setting_beacon")).isChecked());

		TopActivity english = chooseLanguage(top, 1);
		assertEquals(1, LanguageManager.getLanguage(english));
		assertTrue(shows(english.getWindow().getDecorView(), ENGLISH_MENU));
		settings = open(tap(english, R.id.settings_button));
		assertNotNull(settings.findPreference("bookmark_id_en"));
		assertNull(settings.findPreference("bookmark_id"));
		// In English, row 1 is the English bookmark-id preference, whose dialog title comes from
		// SETTINGS_BOOKMARK_ID_EN.
		tapRow(settings, settings.getListView(), 1);
		assertEquals(english.getString(R.string.SETTINGS_BOOKMARK_ID_EN),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		TopActivity japanese = chooseLanguage(english, 0);
		assertEquals(0, LanguageManager.getLanguage(japanese));
		assertTrue(shows(japanese.getWindow().getDecorView(), JAPANESE_MENU));
	}

	@Test
	public void theMenusLanguageButtonRestartsTheMenuInTheOtherLanguageAndBack() throws Exception {
		TopActivity top = top(0);
		// The language button toggles directly to the other language, without the settings screen,
		// and toggles back on the second tap.
		TopActivity english = open(tap(top, R.id.menu_btn_lang));
		assertTrue(shows(english.getWindow().getDecorView(), ENGLISH_MENU));
		TopActivity japanese = open(tap(english, R.id.menu_btn_lang));
		assertTrue(shows(japanese.getWindow().getDecorView(), JAPANESE_MENU));
	}
}
