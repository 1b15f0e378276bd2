package jp.co.draderel.jps120;

import android.app.Activity;

public class GreetingChairman_1 extends Activity {
}
