/*
 * Shows the president names from the first app-setting row as a plain list. Tapping row i starts
 * GreetingChairman_1 with INTENT_PRESIDENT_INDEX set to i. Because the list position is passed on
 * as the index, the greeting screen reads the same lists in the same order as this one.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The presidents of a conference with several: their names; a tap opens that one's greeting.
 */
public class GreetingChairman_Select extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);

		int lang = LanguageManager.getLanguage(this);
		((TextView) findViewById(R.id.title_bar)).setText(lang == LanguageManager.LANGUAGE_JP ? R.string.TITLE_GREETING : R.string.TITLE_GREETING_EN);

		ListView list = (ListView) findViewById(R.id.simple_listView);
		// The adapter is built straight on mPresidentCnvNames, so the row order is the order of
		// that list.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				LibraryManager.getDatabaseManager(this).selectAppSettingInfoData().get(0).mPresidentCnvNames));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(GreetingChairman_Select.this, GreetingChairman_1.class);
				// Example: tapping the second row passes 1, and GreetingChairman_1 then shows
				// mPresidentCnvNames.get(1) and mPresidentGreetings.get(1).
				intent.putExtra(GreetingChairman_1.INTENT_PRESIDENT_INDEX, position);
				startActivity(intent);
			}
		});
	}
}
