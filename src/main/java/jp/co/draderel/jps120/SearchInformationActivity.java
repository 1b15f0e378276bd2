/*
 * Reads every information entry once in onCreate and then marks them read through the database
 * manager, so the rows are loaded before the read step runs. The rows are drawn by an ArrayAdapter
 * whose getView fills three text views from each entry and reuses recycled rows. The empty-view
 * text is set by language and takes the list's place when there are no entries. The tab bar helper
 * is created last, after the content view exists.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.InformationData;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * The information screen of the top menu: the stored information entries, newest first, with
 * title, date and body. Opening it marks them read, which clears the top menu's badge.
 */
public class SearchInformationActivity extends Activity {

	private TabBarHelper mTabBarHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_list);
		int lang = LanguageManager.getLanguage(getApplicationContext());
		((TextView) findViewById(R.id.title_bar)).setText(lang == LanguageManager.LANGUAGE_JP ? R.string.TITLE_INFORMATION
				: R.string.TITLE_INFORMATION_EN);
		TextView empty = (TextView) findViewById(R.id.information_empty);
		empty.setText(lang == LanguageManager.LANGUAGE_JP ? R.string.INFORMATION_EMPTY : R.string.INFORMATION_EMPTY_EN);

		DatabaseManager dbManager = LibraryManager.getDatabaseManager(this);
		ArrayList<InformationData> infos = dbManager.selectInformationAll();
		dbManager.setInformationRead();

		ListView listView = (ListView) findViewById(R.id.information_listView);
		// With no rows the list hands its place to this view, so an empty database shows the
		// language's empty message instead of a blank list.
		listView.setEmptyView(empty);
		listView.setAdapter(new ArrayAdapter<InformationData>(this, R.layout.information_list_item, infos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				// A recycled row already holds the three text views, so only new rows are
				// inflated. Every field is set again below so the previous entry's text is
				// overwritten.
				if (row == null) {
					row = getLayoutInflater().inflate(R.layout.information_list_item, parent, false);
				}
				InformationData info = getItem(position);
				((TextView) row.findViewById(R.id.information_title)).setText(info.cTitle);
				((TextView) row.findViewById(R.id.information_date)).setText(info.cUpDate);
				((TextView) row.findViewById(R.id.information_body)).setText(info.cBody);
				return row;
			}
		});
		mTabBarHelper = new TabBarHelper(this);
	}
}
