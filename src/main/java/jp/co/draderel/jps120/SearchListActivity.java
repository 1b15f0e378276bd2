/*
 * Subclasses supply one SearchListActivityInterface. onCreate builds it first and uses it for the
 * layout and the hint, so every later call depends on it. The full row list lives in mDatabase and
 * typing never changes it. Each keystroke calls refilter, which builds a new list of matching rows
 * and gets a fresh adapter for it from the interface.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.telvivio.endoscopic.society.base.SearchListActivityInterface;
import jp.co.telvivio.endoscopic.society.base.SectionListInterface;

/**
 * A list screen with a search box: built from createSearchListActivityInterface(), it shows all
 * rows and, as the user types, only those whose text holds what was typed.
 */
public abstract class SearchListActivity<T> extends Activity {

	/**
	 * Created in onCreate before setContentView and null until then, so getListActivityInterface
	 * must not be called earlier.
	 */
	private SearchListActivityInterface<T> mInterface;
	/**
	 * Every row that getDatabase returned. refilter walks it, so reload has to run before the
	 * first filter.
	 */
	private ArrayList<T> mDatabase;

	protected abstract SearchListActivityInterface<T> createSearchListActivityInterface();

	/** No section headers, unless a screen gives them. */
	protected SectionListInterface<T> createSectionListInterface() {
		return null;
	}

	/** The parts of an interface that the common_list layout gives: layout, list and search box. */
	protected abstract class CommonListInterface implements SearchListActivityInterface<T> {
		public int getLayoutID() {
			return R.layout.common_list;
		}

		public ListView getListView() {
			return (ListView) findViewById(R.id.search_listView);
		}

		public EditText getEditText() {
			return (EditText) findViewById(R.id.search_editText);
		}
	}

	public SearchListActivityInterface<T> getListActivityInterface() {
		return mInterface;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInterface = createSearchListActivityInterface();
		setContentView(mInterface.getLayoutID());
		mInterface.getEditText().setHint(mInterface.getSearchHint());
	}

	/**
	 * The rows are read, and the search box followed, once the subclass's onCreate has set up what
	 * getDatabase() reads (and a restored search text is back).
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mInterface.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refilter(s.toString());
			}
		});
		reload();
	}

	/** Reads the rows again and shows those that match the search box. */
	protected void reload() {
		mDatabase = mInterface.getDatabase();
		refilter(mInterface.getEditText().getText().toString());
	}

	private void refilter(String text) {
		// Spaces are trimmed and case is folded with Locale.ROOT. For example, typing " Ab"
		// matches a row whose text is "xaby". An empty query matches every row, because every
		// string contains the empty string.
		String query = text.trim().toLowerCase(Locale.ROOT);
		ArrayList<T> rows = new ArrayList<T>();
		for (T row : mDatabase) {
			// Matching uses each row's toString, so the searched text is whatever the subclass's
			// type prints. String.valueOf turns a null row into "null".
			if (String.valueOf(row).toLowerCase(Locale.ROOT).contains(query)) {
				rows.add(row);
			}
		}
		// Positions in the list's adapter always refer to the filtered rows, never to mDatabase.
		mInterface.getListView().setAdapter(mInterface.createListAdapter(rows));
	}
}
