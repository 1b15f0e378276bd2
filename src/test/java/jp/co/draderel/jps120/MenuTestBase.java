/*
 * Shared steps for the top menu tests: top builds the menu on an installed device with the network
 * cleared; tap and tapRow trigger a view or a list row and return the intent they started; open
 * builds the activity named by an intent. rows, title, web, page and shows read what a screen
 * displays, and changeConference edits the installed database between steps. Each returned intent
 * is consumed from the shadow, so steps must be taken in order: one tap, then one read of what it
 * started.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;

import jp.co.telvivio.endoscopic.society.ui.WebViewLayout;

/** Shared steps of the top menu's tests: the menu, its buttons, the screens they open. */
abstract class MenuTestBase {

	/** The top menu of an installed device, offline (no update check, no download offer). */
	static TopActivity top(int language) throws Exception {
		// The language picks which conference data the device has installed; the tests here pass
		// 0.
		TestSupport.installedDevice(language);
		shadowOf((ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// Built without an intent, which is enough for the menu itself.
		return Robolectric.buildActivity(TopActivity.class).setup().get();
	}

	/** Taps a view and returns the screen it starts (null when it starts none). */
	static Intent tap(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// Consumes the started intent, so it is not seen again by a later tap.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen of an explicit intent, as the system would. */
	@SuppressWarnings("unchecked")
	static <A extends Activity> A open(Intent intent) throws Exception {
		assertNotNull("no screen started", intent);
		// The screen class is loaded from the intent's component name, so the intent must be
		// explicit; the unchecked cast fails at the caller's assignment if the type does not
		// match.
		Class<A> screen = (Class<A>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps a row of a list and returns the screen it starts. */
	static Intent tapRow(Activity activity, ListView list, int position) {
		// The row view is freshly built by the adapter, and the click listener gets the same
		// position and id that a real tap would pass.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		return shadowOf(activity).getNextStartedActivity();
	}

	static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each item's toString is followed by '|', so an empty list gives "" and three items
			// give "a|b|c|".
			text.append(list.getAdapter().getItem(i)).append('|');
		}
		return text.toString();
	}

	static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_bar)).getText().toString();
	}

	static WebView web(Activity activity, int layoutId) {
		return ((WebViewLayout) activity.findViewById(layoutId)).getWebView();
	}

	static String page(WebView view) {
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** Changes the installed Japanese conference file, as another download would. */
	static void changeConference(String sql, Object... args) {
		// The database is opened read-write on each call and closed straight after, so the app's
		// next read sees the change; the args fill the SQL's ? placeholders in order.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(TestSupport.DOWNLOAD, "ConferenceDB.").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	static boolean shows(View view, String text) {
		// Depth-first search for a TextView whose whole text equals text exactly.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		// Reached when neither the view nor any of its descendants shows the text.
		return false;
	}
}
