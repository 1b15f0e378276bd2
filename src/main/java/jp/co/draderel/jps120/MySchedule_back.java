package jp.co.draderel.jps120;

import android.app.Activity;

public class MySchedule_back extends Activity {
}
