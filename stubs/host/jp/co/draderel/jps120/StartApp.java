/*
 * Stand-in for the device's launcher: the app runs on no device here, so this starts the
 * manifest's launcher activity under Robolectric (the app's host on these machines) and prints
 * what the first screen shows. Run it with the README's start command; it is no test.
 */
package jp.co.draderel.jps120;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
		StringBuilder out = new StringBuilder("== " + screen.getSimpleName() + " ==\n");
		print(activity.getWindow().getDecorView(), out);
		// On a device the next screen would open. Robolectric only records the started intent, so
		// its name is printed and that activity is never created.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		if (next != null) {
			out.append("then opens: ").append(next.getComponent().getShortClassName()).append('\n');
		}
		System.out.println(out);
	}

	private static void print(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
