/*
 * Reads the first app-setting row and shows the president name and greeting found at the index
 * given in the intent. mPresidentCnvNames and mPresidentGreetings are read at the same index, so
 * the code expects them to be parallel lists.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import jp.co.telvivio.endoscopic.society.database.AppSettingInfo;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * A president's greeting: the name and greeting of the president at INTENT_PRESIDENT_INDEX (the
 * first when absent) from the conference data.
 */
public class GreetingChairman_1 extends Activity {

	public static final String INTENT_PRESIDENT_INDEX = "INTENT_PRESIDENT_INDEX";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.greeting);

		int lang = LanguageManager.getLanguage(this);
		((TextView) findViewById(R.id.title_bar)).setText(lang == LanguageManager.LANGUAGE_JP ? R.string.TITLE_GREETING : R.string.TITLE_GREETING_EN);

		// Only the first setting row is used; the code expects at least one row to exist.
		AppSettingInfo info = LibraryManager.getDatabaseManager(this).selectAppSettingInfoData().get(0);
		// The default of 0 shows the first president when the extra is missing. The index has to
		// be inside both lists.
		int index = getIntent().getIntExtra(INTENT_PRESIDENT_INDEX, 0);
		((TextView) findViewById(R.id.greeting_name)).setText(info.mPresidentCnvNames.get(index));
		((TextView) findViewById(R.id.greeting_text)).setText(info.mPresidentGreetings.get(index));
	}
}
