/*
 * The hooks a search list screen supplies: which layout and views to use, the hint text, the full
 * set of rows, and how to build an adapter for a set of rows.
 */
package jp.co.telvivio.endoscopic.society.base;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * What a search list screen is built from: its layout, list, search box and hint, its rows, and
 * the adapter for a set of rows.
 */
public interface SearchListActivityInterface<T> {
	int getLayoutID();

	ListView getListView();

	EditText getEditText();

	String getSearchHint();

	ArrayList<T> getDatabase();

	ListAdapter createListAdapter(ArrayList<T> database);
}
