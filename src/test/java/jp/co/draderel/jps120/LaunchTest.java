/*
 * Starts the app through its launcher intent on a device with no downloaded data, and checks what
 * the top menu does next. With a network, the first start goes on to the download screen. Without
 * one it shows the network toast and starts nothing. A menu button pressed before any conference
 * data exists answers with the no-file message.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app starts through its launcher intent on the Japanese top menu. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Rebuilt in every setUp from the package manager, so each test starts the app the way the
	 * home screen would.
	 */
	private Intent launcher;

	@Before
	public void setUp() {
		// Must run before the intent is read, because it resets the device state the package
		// manager reports.
		TestSupport.freshDevice();
		Context context = TestSupport.context();
		launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	@Test
	public void firstStartShowsTopMenuAndOffersTheDownload() {
		TopActivity top = Robolectric.buildActivity(TopActivity.class, launcher).setup().get();

		// Proves that the manifest's launcher entry is TopActivity and not another screen.
		assertEquals(TopActivity.class.getName(), launcher.getComponent().getClassName());
		assertNotNull((ImageView) top.findViewById(R.id.top_btn_schedule));
		// The first thing the menu starts on an empty device is the download screen.
		assertEquals(TopDownloadActivity.class.getName(),
				shadowOf(top).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartWithoutNetworkSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the first start fail its connectivity check.
		shadowOf(cm).setActiveNetworkInfo(null);

		TopActivity top = Robolectric.buildActivity(TopActivity.class, launcher).setup().get();

		assertEquals(top.getString(R.string.NETWORK_ERR), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(top).getNextStartedActivity());
	}

	@Test
	public void menuWithoutConferenceDataSaysThereIsNone() {
		TopActivity top = Robolectric.buildActivity(TopActivity.class, launcher).setup().get();
		// Consumes the download screen the first start opened, so the null check below sees only
		// what the button starts.
		shadowOf(top).getNextStartedActivity();

		top.findViewById(R.id.top_btn_searchDay).performClick();

		// With no conference data the button shows the no-file toast instead of opening the day
		// search.
		assertEquals(top.getString(R.string.MESSAGE_SQL_NOFILE), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(top).getNextStartedActivity());
	}
}
