/*
 * Fills a plain one-line list from the language's sponsor string array and sets the title by
 * language. The row position is passed unchanged to IntentMap.SponserPDF, so the order of entries
 * in both arrays must match the positions that method serves. Adding or reordering an entry in one
 * language's array changes which entry a tap opens.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

/**
 * The sponsors' guide: the entries that IntentMap.SponserPDF serves (0 hospitality booth, 1-3
 * luncheon seminars 3, 5 and 20); a tap opens the entry.
 */
public class SphoneActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);

		int lang = LanguageManager.getLanguage(this);
		((TextView) findViewById(R.id.title_bar)).setText(lang == LanguageManager.LANGUAGE_JP ? R.string.TITLE_SPONSOR : R.string.TITLE_SPONSOR_EN);

		ListView list = (ListView) findViewById(R.id.simple_listView);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(lang == LanguageManager.LANGUAGE_JP ? R.array.SPONSOR_ITEMS : R.array.SPONSOR_ITEMS_EN)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IntentMap.SponserPDF(SphoneActivity.this, getApplicationContext(), position);
			}
		});
	}
}
