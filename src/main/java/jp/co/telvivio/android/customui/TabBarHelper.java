/*
 * Sets the selected look and the tap action of up to three tab views in the current layout.
 * mSelectedTabNo is static, so the tab chosen on one screen is shown selected by the helper built
 * on the next screen.
 */
package jp.co.telvivio.android.customui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.co.draderel.jps120.NowSessionActivity;
import jp.co.draderel.jps120.R;
import jp.co.draderel.jps120.SearchListExpandActivity;
import jp.co.draderel.jps120.TopActivity;

/**
 * Wires the tab bar that a screen's layout includes: top (0), sessions now (102) and search (104).
 * The tab of mSelectedTabNo shows selected; a tap opens that tab's screen.
 */
public class TabBarHelper {

	public static int mSelectedTabNo = 0;

	public TabBarHelper(Activity activity) {
		bind(activity, R.id.tab_top, 0, TopActivity.class);
		bind(activity, R.id.tab_now, 102, NowSessionActivity.class);
		bind(activity, R.id.tab_search, 104, SearchListExpandActivity.class);
	}

	/**
	 * A layout without this tab view is skipped.
	 */
	private static void bind(final Activity activity, int viewId, final int tabNo, final Class<?> screen) {
		View tab = activity.findViewById(viewId);
		if (tab == null) {
			return;
		}
		tab.setSelected(mSelectedTabNo == tabNo);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before startActivity, because the new screen reads it while building its own
				// tab bar.
				mSelectedTabNo = tabNo;
				Intent intent = new Intent(activity, screen);
				// These flags reuse a running instance of the screen and close the screens above
				// it, instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
			}
		});
	}
}
