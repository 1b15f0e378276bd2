/*
 * Writes list type 5 into its own intent before calling the base onCreate, so the type is in place
 * when that onCreate starts.
 */
package jp.co.draderel.jps120;

import android.os.Bundle;

/**
 * The members' highlights: the common list of type 5.
 */
public class SocialActivity extends CommonListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(LISTTYPE, 5);
		super.onCreate(savedInstanceState);
	}
}
