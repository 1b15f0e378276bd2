/*
 * Finds the type-10 common list row whose ListNo equals INTENT_MAP_NO, uses that row's
 * mInformation as the image file name, and loads the room points placed on that file. showImage
 * builds an image with boxes placed at absolute positions over it. PosterActivity shares showImage
 * and passes links=false, which draws red frames instead of tappable links.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.database.RoomPoint;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

/**
 * One map of the map list (INTENT_MAP_NO, the row's ListNo): its image from the download folder
 * with a link "list_<NN>" on each room that tblRoomPoint places on it, which WebViewLayout opens
 * as the room's sessions.
 */
public class MapDetailActivity extends Activity {

	public static final String INTENT_MAP_NO = "INTENT_MAP_NO";
	static final String MAP_BASE_URL = "file:///android_asset/webview/map/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int mapNo = getIntent().getIntExtra(INTENT_MAP_NO, 0);
		// Starting from an empty row keeps map non-null when no row matches. When several rows
		// share the number, the last one wins.
		CommonListData map = new CommonListData();
		for (CommonListData row : LibraryManager.selectCommonListAtType(this, 10, true)) {
			if (row.mListNo == mapNo) {
				map = row;
			}
		}
		showImage(this, map.mTitle, map.mInformation,
				LibraryManager.getDatabaseManager(this).selectRoomPoints(map.mInformation, null), true);
	}

	/**
	 * Shows an image of the download folder with the points over it: as links to the rooms'
	 * sessions, or as marks.
	 */
	static void showImage(Activity activity, String title, String fileName, ArrayList<RoomPoint> points, boolean links) {
		StringBuilder html = new StringBuilder("<html><body style='margin:0'><div style='position:relative'><img src='file://");
		// The image sits inside a div with position:relative, so each box's left and top are
		// measured from the image's top-left corner, in CSS pixels.
		html.append(LibraryManager.getDatabaseManager(activity).GetUserInfoDatabaseFolderPath(true)).append(fileName).append("'/>");
		for (RoomPoint point : points) {
			// Locale.ROOT keeps the digits ASCII whatever the device locale is. Example: a point
			// at 10,20 of size 30x40 gives left:10px;top:20px;width:30px;height:40px;. The style
			// attribute is left open so the branch below can add to it and close it.
			String box = String.format(Locale.ROOT, "style='position:absolute;left:%dpx;top:%dpx;width:%dpx;height:%dpx;",
					point.mX, point.mY, point.mWidth, point.mHeight);
			if (!links) {
				html.append("<div ").append(box).append("border:3px solid red'></div>");
			} else if (point.mRoomNo.matches("\\d{1,2}")) {
				html.append(String.format(Locale.ROOT, "<a href='list_%02d' ", Integer.parseInt(point.mRoomNo)))
						.append(box).append("display:block'></a>");
			}
		}
		html.append("</div></body></html>");

		WebView view = WebActivity.showPage(activity, title);
		// Zoom controls let the user enlarge the image, which is shown at its own pixel size.
		view.getSettings().setBuiltInZoomControls(true);
		view.loadDataWithBaseURL(MAP_BASE_URL, html.toString(), "text/html", "utf-8", null);
	}
}
