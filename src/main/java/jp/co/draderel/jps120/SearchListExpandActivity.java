/*
 * Adds a search box and button to the shared session list. Both the keyboard's search action and
 * the button copy the box into mQuery and call reload. search returns an empty map until there is
 * a non-blank query. reload hides the no-result text while nothing has been searched yet, because
 * the base reload shows it whenever the list is empty. The base onCreate already calls this reload
 * before this onCreate body runs, while mQuery is still null.
 */
package jp.co.draderel.jps120;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

/**
 * The top menu's search (tab 104): the abstracts whose number, title, people, keywords or text
 * hold every word typed in the search box, listed by session. Empty input or no hit says so.
 */
public class SearchListExpandActivity extends SearchSubListExpandAnimeActivity {

	/** What was searched; null until the first search, when nothing is listed or said. */
	private String mQuery = null;
	private EditText mEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEditText = (EditText) findViewById(R.id.search_editText);
		mEditText.setHint(mLang == LanguageManager.LANGUAGE_JP ? R.string.PLACEHOLDER_SEARCH : R.string.PLACEHOLDER_SEARCH_EN);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Other editor actions return false, so their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchText();
					return true;
				}
				return false;
			}
		});
		Button button = (Button) findViewById(R.id.search_button);
		button.setText(mLang == LanguageManager.LANGUAGE_JP ? R.string.TITLE_SEARCH : R.string.TITLE_SEARCH_EN);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchText();
			}
		});
	}

	private void searchText() {
		// A full-width blank is a blank too: input of blanks alone searches nothing.
		mQuery = mEditText.getText().toString().replace('\u3000', ' ').trim();
		reload();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.search_list_expand;
	}

	@Override
	protected String getTitleText() {
		return getString(mLang == LanguageManager.LANGUAGE_JP ? R.string.TITLE_SEARCH : R.string.TITLE_SEARCH_EN);
	}

	@Override
	protected LinkedHashMap<Integer, ArrayList<AbstractBasicData>> search() {
		// A blank search reaches here as an empty string and yields an empty map without running
		// the words search.
		if (mQuery == null || mQuery.length() == 0) {
			return new LinkedHashMap<Integer, ArrayList<AbstractBasicData>>();
		}
		return dbManager().selectAbstractLikeSearchText(mQuery, DatabaseManager.SEARCH_WORDS);
	}

	@Override
	protected void reload() {
		super.reload();
		if (mQuery == null) {
			findViewById(R.id.no_search_textView).setVisibility(View.GONE);
		}
	}
}
