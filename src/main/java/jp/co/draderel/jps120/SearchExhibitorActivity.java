package jp.co.draderel.jps120;

import android.app.Activity;

public class SearchExhibitorActivity extends Activity {
}
