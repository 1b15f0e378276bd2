/*
 * Shows a session chair's greeting taken only from intent extras. The title bar uses "HOST
 * GREETINGTITLE" when that is not empty, and otherwise a string resource chosen by the app
 * language. When the INTENT_GLOBAL_DATA flag is set, the data the caller pushed onto
 * SocietyApplication is popped and then thrown away.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;

/**
 * The chair's greeting of a session: its title ("HOST GREETINGTITLE", or the default heading the
 * abstract page shows) and text ("HOST GREETING").
 */
public class HostGreetingActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.host_greeting);
		// The flag defaults to false, so a pop happens only when the caller set it.
		if (getIntent().getBooleanExtra("INTENT_GLOBAL_DATA", false)) {
			// The abstract page hands its abstract along; the extras hold all this screen shows.
			((SocietyApplication) getApplication()).popData();
		}
		String title = getIntent().getStringExtra("HOST GREETINGTITLE");
		TextView titleBar = (TextView) findViewById(R.id.title_bar);
		// A null title and an empty title both fall back to the resource heading.
		if (title != null && title.length() > 0) {
			titleBar.setText(title);
		} else {
			titleBar.setText(LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP ? R.string.HOST_GREETING_TITLE
					: R.string.HOST_GREETING_TITLE_EN);
		}
		((TextView) findViewById(R.id.greeting_text)).setText(getIntent().getStringExtra("HOST GREETING"));
	}

	@Override
	public void onStart() {
		super.onStart();
		new TabBarHelper(this);
	}
}
