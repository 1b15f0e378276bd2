package jp.co.telvivio.android.customui;

import android.app.Activity;

/**
 * The base activity of the abstract page. The page needs nothing from it beyond an Activity.
 */
public class DOLActivity extends Activity {
}
