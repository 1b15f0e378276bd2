/*
 * Robolectric tests of the two banner footers, which are fed from banner files placed in the app's
 * databases folder. The top menu's WebView footer is checked by reading the last HTML loaded into
 * it and by advancing the main looper's clock through each banner's display time. The audience
 * screen's ImageView footer is checked by its bitmap and by the intent a click starts. Each test
 * begins with TestSupport.installedDevice(0) and then copies or writes only the files it needs.
 */
package jp.co.draderel.jps120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The downloaded banners: the top menu's rotating footer and the audience screen's footer. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/**
	 * The footer HTML refers to banner images by absolute path under this folder, which is why the
	 * assertions search for the full path.
	 */
	private static final String FOLDER = "/data/data/jp.co.draderel.jps120/databases/";

	private static String shown(WebView footer) {
		// The shadow records the last loadDataWithBaseURL call, so this returns the HTML of the
		// banner currently shown.
		return shadowOf(footer).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void topMenuFooterShowsTheBannersInTurnAndOpensTheirLinks() throws Exception {
		TestSupport.installedDevice(0);
		TestSupport.copyDataFile("banner.txt");
		TestSupport.copyDataFile("banner1.png");
		TestSupport.copyDataFile("banner2.png");

		ActivityController<TopActivity> controller = TopDownloadActivityTest.startTop();
		TopActivity top = controller.get();
		WebView footer = (WebView) top.findViewById(R.id.imageView_footer_anime);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The animated footer and the static one are exclusive: showing the WebView hides the
		// ImageView.
		assertEquals(View.GONE, top.findViewById(R.id.imageView_footer).getVisibility());
		assertTrue(shown(footer).contains(FOLDER + "banner1.png"));

		// banner1's line says 5 seconds, banner2's 3
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// With 4 of banner1's 5 seconds gone, banner1 still shows. One more second reaches 5 and
		// the footer switches to banner2.
		assertTrue(shown(footer).contains(FOLDER + "banner1.png"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shown(footer).contains(FOLDER + "banner2.png"));

		((TopActivity.Web1) shadowOf(footer).getJavascriptInterface("web1")).web_1();
		// Calls the interface registered as web1 directly, as a tap inside the page would. Idling
		// the looper then runs the posted work so the started activity is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The link opened is banner2's because banner2 is the one showing. The VIEW intent arrives
		// wrapped in a chooser.
		assertEquals("https://www.conference-host.example/sponsor2", view.getDataString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After banner2's 3 seconds the rotation wraps back to the first banner. The next check
		// confirms the old image is no longer in the HTML.
		assertTrue(shown(footer).contains(FOLDER + "banner1.png"));
		assertFalse(shown(footer).contains("banner2.png"));

		// A closed top menu turns no banner further.
		controller.pause().stop().destroy();
		// bannar_no is read only after destroy. If a timer had outlived the activity, the 5
		// seconds below would change it.
		SharedPreferences prefs = top.getSharedPreferences(TopActivity.SessingName, Context.MODE_PRIVATE);
		int next = prefs.getInt("bannar_no", -1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(next, prefs.getInt("bannar_no", -1));
	}

	@Test
	public void topMenuFooterStopsAtTheBannersOfAPairLine() throws Exception {
		TestSupport.installedDevice(0);
		TestSupport.copyDataFile("banner1.png");
		TestSupport.copyDataFile("banner2.png");
		// A timed line, then file/url pairs with an unpaired last field
		Files.write(new File(FOLDER, "banner.txt").toPath(), ("banner1.png,https://www.conference-host.example/sponsor1,1\n"
				+ "banner2.png,https://www.conference-host.example/sponsor2,banner3.png,https://www.conference-host.example/sponsor3,"
				+ "banner4.png\n").getBytes(StandardCharsets.UTF_8));

		// The file's first line is file, link and seconds. The second line holds two file/link
		// pairs and a lone file name, with no time field at all.
		WebView footer = (WebView) TopDownloadActivityTest.startTop().get().findViewById(R.id.imageView_footer_anime);
		assertTrue(shown(footer).contains(FOLDER + "banner1.png"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shown(footer).contains(FOLDER + "banner2.png"));
		// The pairs have no timer: the rotation stops there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Ten seconds is far beyond any display time, so banner2 staying on shows that no timer
		// was set for the pair line.
		assertTrue(shown(footer).contains(FOLDER + "banner2.png"));
	}

	@Test
	public void audienceFooterShowsBanner2AndOpensItsLink() throws Exception {
		TestSupport.installedDevice(0);
		TestSupport.copyDataFile("banner2.txt");
		TestSupport.copyDataFile("hospitality_banner.png");
		TestSupport.copyDataFile("hospitality.png");
		// as IntentMap opens the hospitality page
		Intent intent = new Intent(TestSupport.context(), AudienceActivity.class);
		intent.putExtra("FILE_NAME", "hospitality.png");
		intent.putExtra("INTENT_TYPE", AudienceActivity.kTypeFile);
		intent.putExtra("INTENT_ISAUDIENCE", 1);
		intent.putExtra("INTENT_TITLE", "ホスピタリティーブースのご案内");

		// The extras mirror those IntentMap passes for the hospitality page; building the activity
		// with setup runs it through to resume.
		AudienceActivity audience = Robolectric.buildActivity(AudienceActivity.class, intent).setup().get();
		ImageView footer = (ImageView) audience.findViewById(R.id.imageView_footer);
		Bitmap image = ((BitmapDrawable) footer.getDrawable()).getBitmap();
		assertNotNull(image);
		// The footer holds a decoded bitmap of the copied banner rather than an empty drawable.
		assertEquals(64, image.getWidth());

		footer.performClick();
		Intent view = shadowOf(audience).getNextStartedActivity();
		// Here the click opens a plain VIEW intent with no chooser, unlike the top menu footer.
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.conference-host.example/hospitality", view.getDataString());
	}
}
