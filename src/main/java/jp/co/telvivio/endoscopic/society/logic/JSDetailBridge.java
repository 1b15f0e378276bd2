/*
 * Connects the web page's button to the screen: the page calls onButtonHostGreeting, and the call
 * is moved onto the main thread before it reaches the Event.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The abstract page's "detailInfo" object: a call from the page is handed to the screen on the
 * main thread.
 */
public class JSDetailBridge {

	public interface Event {
		void onButtonHostGreeting();
	}

	private final Event mEvent;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public JSDetailBridge(Event event) {
		mEvent = event;
	}

	/**
	 * WebView runs JavaScript interface calls on a background thread, so the event is posted to
	 * the main looper before any view is touched.
	 */
	@JavascriptInterface
	public void onButtonHostGreeting() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mEvent.onButtonHostGreeting();
			}
		});
	}
}
