package jp.co.draderel.jps120;

import android.app.Activity;

public class SearchSubListExpandAnimeActivity extends Activity {
	public static boolean sessionBM = false;
}
