/*
 * Shows one abstract at a time from a list in a WebView, building each page by filling
 * placeholders in the asset template webview/detail.htm with session, date and room, people,
 * abstract text, image and PDF links. The list comes in one of three ways: from the application's
 * data slot, from saved instance state, or from a database search on a tmp number. mPageIndex
 * points into that list, and prev/next buttons or horizontal flicks move it and call updateView to
 * rebuild the page. webviewCreate registers the JavaScript interface objects, whose methods post
 * work to a Handler and act on the abstract at mPageIndex; they must be registered before
 * updateView loads the page. Bookmarking flips a flag in the language-specific database, may add
 * or delete a calendar event, and reports counts to the server when LikeCount_flag is on.
 * Per-society login flags in SharedPreferences decide whether a password dialog hides the whole
 * page or only the abstract body.
 */
package jp.co.draderel.jps120;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jp.co.telvivio.android.customui.DOLActivity;
import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.android.debug.TrackerDebugLog;
import jp.co.telvivio.android.net.util.DownloadTaskHttps;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.AbstractLike;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.DatabaseManagerEn;
import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;
import jp.co.telvivio.endoscopic.society.database.PersonInfo;
import jp.co.telvivio.endoscopic.society.logic.AddGoogleCalendar;
import jp.co.telvivio.endoscopic.society.logic.DeleteGoogleCalendar;
import jp.co.telvivio.endoscopic.society.logic.DetailHTML;
import jp.co.telvivio.endoscopic.society.logic.FontSizeManager;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.co.telvivio.endoscopic.society.logic.JSDetailBridge;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;
import jp.co.telvivio.endoscopic.society.ui.WebViewLayout;
import jp.co.telvivio.parser.GetAbstractLikeParser;
import jp.co.telvivio.parser.GetBookmarkRegisteredParser;
import jp.co.telvivio.parser.PostAbstractLikeParser;
import jp.co.telvivio.parser.PostBookmarkRegisteredParser;

/**
 * Activity on DOLActivity. The static favorite flag and the shared application data slot link it
 * to the screens it opens and to the screens that open it.
 */
public class DetailActivity extends DOLActivity {
	/**
	 * Extra keys shared with callers and with the screens opened from here: the start index into
	 * the list, the search type handed to the session list, a tmp number that triggers a database
	 * search, and a flag saying the list is waiting in the application's data slot.
	 */
	public static final String INTENT_START_PAGE_INDEX = "INTENT_START_PAGE_INDEX";
	public static final String INTENT_SEARCH_TYPE = "INTENT_SEARCH_TYPE";
	public static final String INTENT_TMP_NO = "INTENT_TMP_NO";
	public static final String INTENT_ALL_PAGE_INDEX = "INTENT_ALL_PAGE_INDEX";
	public static final String INTENT_GLOBAL_DATA = "INTENT_GLOBAL_DATA";

	/**
	 * Option menu ids are offset from Menu.FIRST. BOOKMARK is the submenu holder, BOOKMARK_1 adds
	 * the bookmark (and a calendar event when a calendar is set), and BOOKMARK_2 cancels.
	 */
	private static final int MENU_ID_MAP = Menu.FIRST + 1;
	private static final int MENU_ID_BOOKMARK = Menu.FIRST + 2;

	private static final int MENU_ID_BOOKMARK_1 = Menu.FIRST + 3;
	private static final int MENU_ID_BOOKMARK_2 = Menu.FIRST + 4;
	private Button btnMap;
	private ToggleButton tglBtnBookmark;
	private ToggleButton tglBtnMemo;
	/**
	 * Running PDF download, or null when idle. Both download listeners detach themselves and reset
	 * it to null when the task ends.
	 */
	DownloadTaskHttps mTask = null;

	/**
	 * Person kinds passed to createPersonTableTag. The number also becomes the suffix of the
	 * generated element ids open<n>, expandImgID<n> and expandTitleID<n>, and is the first
	 * argument of expandFunc in the page.
	 */
	static final int kPersonType_Host = 0;
	static final int kPersonType_Presenter = 1;
	static final int kPersonType_Author = 2;
	static final int kPersonType_Commentator = 3;
	static final int kPersonType_Cosponsorship = 4;

	/**
	 * The only unit that addSchedule handles; the menu and the bookmark dialog always pass this
	 * value.
	 */
	private static final int UNIT_ID_SUBJECT = 0;

	/**
	 * Index into mDetailDataArray of the abstract on screen. Every button, menu item, JavaScript
	 * callback and network listener reads the current abstract through it at the moment it runs,
	 * not at the moment it was set up.
	 */
	private int mPageIndex;
	private String mTmpNo;
	/**
	 * Font step, from 0 (small) to 2 (large). It is persisted through FontSizeManager and mapped
	 * to a CSS size in updateView and to a page function in webZoom.
	 */
	private int mTextScale;
	/**
	 * Society number of the current abstract. passCheck and dialog_pass both switch on this field,
	 * so it must be set before either one is called.
	 */
	private int mSociety_No;
	/**
	 * Passwords read from string resources in onCreate. dialog_pass compares the entered text
	 * against the ones allowed for mSociety_No.
	 */
	String password_1;
	String password_2;
	String password_3;
	/**
	 * Static mirror of the current abstract's bookmark state, shared by every instance.
	 * BookmarkChange reads it to choose between the add dialog (false) and immediate removal
	 * (true), and menu item BOOKMARK_2 uses it to restore the toggle.
	 */
	public static boolean favorite = false;
	/**
	 * Abstracts being paged through. It is saved in onSaveInstanceState, and changeFavorite and
	 * PostLikeCountJS change its elements in place, so the flags stay current while paging.
	 */
	private ArrayList<AbstractBasicData> mDetailDataArray;
	private Button mButtonPrev;
	private Button mButtonNext;
	private Button mButtonTop;
	/**
	 * True when the list was taken from the application's data slot instead of saved state or a
	 * search.
	 */
	boolean globalData;
	int trylogin = 0;
	/**
	 * Set true by BookmarkChange and saveLoginStatus so that the next updateView keeps the current
	 * title text. updateView clears it at its end.
	 */
	boolean updateControl = false;
	private TabBarHelper mTabBarHelper = null;
	/**
	 * PDF target for the current abstract, set by updateView and pdf_download. Abstruct_URL and
	 * the download-complete callback open whatever file it names when they run.
	 */
	File file_pdf = null;
	String pdf_fold_path = null;
	String PDF_URL = null;
	/**
	 * Touch coordinates kept between the events of one gesture by the flick listener in
	 * webviewCreate.
	 */
	private float x_view_OLD = 0;
	private float x_view_NEW = 0;
	private float y_view_OLD = 0;
	private float y_view_NEW = 0;
	/**
	 * A flick needs more than 160 px of horizontal travel and less than 100 px of vertical drift.
	 */
	private final int flic_move = 160;
	private final int flic_move_y = 100;

	/**
	 * One-time guide image overlay shown after the first successful login. It is null when not
	 * showing.
	 */
	Dialog GuideDialog = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Globalのpassword
		password_1 = getString(R.string.PASSWORD_1);
		password_2 = getString(R.string.PASSWORD_2);
		password_3 = getString(R.string.PASSWORD_3);

		// detail_flag chooses the layout. True uses detail or detail_en, with flick paging and a
		// tab bar. False uses attending_detail, which has prev, next and top buttons.
		boolean detail_flag = getResources().getBoolean(R.bool.detail_flag);

		// フォントサイズの設定を取得
		mTextScale = FontSizeManager.getFontSize(this);
		// The language decides the layout here and, everywhere else in the class, whether
		// DatabaseManager or DatabaseManagerEn is used.
		int lang = LanguageManager.getLanguage(getBaseContext());
		if (detail_flag == true) {
			if (lang == LanguageManager.LANGUAGE_JP) {
				setContentView(R.layout.detail);
			} else {
				setContentView(R.layout.detail_en);
			}
		} else {
			setContentView(R.layout.attending_detail);
		}

		// Intentからデータを読み出す
		Intent intent = getIntent();

		// A missing start index means page 0.
		mPageIndex = intent.getIntExtra(INTENT_START_PAGE_INDEX, 0);
		mTmpNo = intent.getStringExtra(INTENT_TMP_NO);

		// Without a tmp number the list must have been handed over. With INTENT_GLOBAL_DATA it is
		// popped from the application slot; otherwise it is read from savedInstanceState, so a
		// fresh start on this path needs the flag set to true.
		if (mTmpNo == null) {
			globalData = intent.getBooleanExtra(INTENT_GLOBAL_DATA, false);
			if (globalData == true) {
				SocietyApplication app = (SocietyApplication) getApplication();
				mDetailDataArray = (ArrayList<AbstractBasicData>) app.popData();
			} else {
				// 前回取得したデータリストを復元(通常はここが呼び出される)
				mDetailDataArray = (ArrayList<AbstractBasicData>) savedInstanceState
						.getSerializable("mDetailDataArray");
			}
		} else {
			// A tmp number runs an abstract search. Results come grouped per section in a
			// LinkedHashMap and are flattened in insertion order, so page indices follow section
			// order. For example, sections {1:[a,b], 2:[c]} give [a,b,c], and index 2 is c.
			if (lang == LanguageManager.LANGUAGE_JP) {
				DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
				LinkedHashMap<Integer, ArrayList<AbstractBasicData>> database = dbManager
						.selectAbstractLikeSearchText(mTmpNo, DatabaseManager.SEARCH_ABSTRACT);
				mDetailDataArray = new ArrayList<AbstractBasicData>();

				// セクション毎にデータ取得
				Iterator<Map.Entry<Integer, ArrayList<AbstractBasicData>>> listDatas = database
						.entrySet().iterator();
				while (listDatas.hasNext()) {
					Map.Entry<Integer, ArrayList<AbstractBasicData>> entry = listDatas
							.next();
					ArrayList<AbstractBasicData> aray = entry.getValue();
					for (int i = 0; i < aray.size(); i++) {
						mDetailDataArray.add(aray.get(i));
					}
				}
			} else {
				DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
				LinkedHashMap<Integer, ArrayList<AbstractBasicData>> database = dbManager
						.selectAbstractLikeSearchText(mTmpNo, DatabaseManager.SEARCH_ABSTRACT);
				mDetailDataArray = new ArrayList<AbstractBasicData>();

				// セクション毎にデータ取得
				Iterator<Map.Entry<Integer, ArrayList<AbstractBasicData>>> listDatas = database
						.entrySet().iterator();
				while (listDatas.hasNext()) {
					Map.Entry<Integer, ArrayList<AbstractBasicData>> entry = listDatas
							.next();
					ArrayList<AbstractBasicData> aray = entry.getValue();
					for (int i = 0; i < aray.size(); i++) {
						mDetailDataArray.add(aray.get(i));
					}
				}
			}
		}
		// mPageIndex must be below the list size; the index is not checked against the list size.
		AbstractBasicData data = mDetailDataArray.get(mPageIndex);

		if (data != null) {
			// The header shows the abstract ID on a single line, cut with an ellipsis at the end.
			TextView tv = (TextView) findViewById(R.id.title_text);
			tv.setText(data.mAbstractID);
			tv.setSingleLine();
			tv.setEllipsize(TextUtils.TruncateAt.END);
		}

		if (detail_flag == true) {

		} else {
			mButtonPrev = (Button) findViewById(R.id.detail_button_back);
			mButtonNext = (Button) findViewById(R.id.detail_button_fw);
			mButtonTop = (Button) findViewById(R.id.detail_button_top);
		}

		// These three controls exist in every layout, unlike the prev, next and top buttons.
		tglBtnBookmark = (ToggleButton) findViewById(R.id.tglBtnBookmark);
		tglBtnMemo = (ToggleButton) findViewById(R.id.tglBtnMemo);
		btnMap = (Button) findViewById(R.id.btnMap);

		// ブックマーク状態を取得してトグルボタンに適用
		if (data.mIsBookmarked == true) {
			tglBtnBookmark.setChecked(true);
			favorite = true;
		} else {
			tglBtnBookmark.setChecked(false);
			favorite = false;
		}

		// マップ情報が無いときはマップボタンを非表示にする
		if (data.mRoomInvalidMap == 1) {
			btnMap.setVisibility(View.INVISIBLE);
		}

		// Reads the abstract at click time so that the map always follows the page now shown.
		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbstractBasicData data = mDetailDataArray.get(mPageIndex);
				IntentMap.MapMove(DetailActivity.this, getApplicationContext(),
						data);
			}
		});

		// Only abstracts with a start date can be bookmarked; otherwise the toggle is disabled.
		// onCreateOptionsMenu applies the same rule to the bookmark submenu.
		if (data.mStartDate.length() > 0) {
			tglBtnBookmark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BookmarkChange();
					// ToggleButton flips itself on tap, so the stored flag is applied again here.
					// When BookmarkChange only opened the choice dialog, the flag has not changed
					// yet, and the button snaps back until changeFavorite updates it.
					if (mDetailDataArray.get(mPageIndex).mIsBookmarked == true) {
						tglBtnBookmark.setChecked(true);
						favorite = true;
					} else {
						tglBtnBookmark.setChecked(false);
						favorite = false;
					}

				}
			});
		} else {
			tglBtnBookmark.setEnabled(false);
		}

		tglBtnMemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				funcMemo();
			}
		});

		if (detail_flag == true) {

		} else {
			// トップ画面へ戻るボタン
			mButtonTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DetailActivity.this,
							TopActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 0);
					finish();
				}
			});

			// 前へボタン
			if (mButtonPrev != null) {
				mButtonPrev.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bounds are checked first. updateView then rebuilds the page for the
						// new index, and updateControl refreshes which arrows are enabled, for
						// example disabling Prev on reaching index 0.
						if (canPrevPage()) {
							mPageIndex--;
							updateView(mPageIndex);
							updateControl();
						}
					}
				});
			}
			// 次へボタン
			if (mButtonNext != null) {
				mButtonNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (canNextPage()) {
							mPageIndex++;
							updateView(mPageIndex);
							updateControl();
						}
					}
				});
			}
		}

		// updateControl dereferences mButtonPrev and mButtonNext, which are only looked up in the
		// attending_detail layout.
		if (detail_flag == true) {

		} else {
			// ボタンの状態更新
			updateControl();
		}

		// フォントサイズ変更ボタン
		Button btnFontBig = (Button) findViewById(R.id.btnFontBig);
		// The buttons keep mTextScale between 0 and 2. Each tap moves one step, updates the live
		// page through webZoom, enables the opposite button and saves the step. For example, at 1
		// a tap on Big gives 2, calls larger() and disables Big.
		if (mTextScale == 2) {
			btnFontBig.setEnabled(false);
		}
		btnFontBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTextScale < 2) {
					mTextScale += 1;
					webZoom();
					if (mTextScale == 2) {
						v.setEnabled(false);
					}
					if (mTextScale > 0) {
						Button btnFontSmall = (Button) findViewById(R.id.btnFontSmall);
						btnFontSmall.setEnabled(true);
					}
					FontSizeManager.saveFontSize(DetailActivity.this, mTextScale);
				}
			}
		});

		Button btnFontSmall = (Button) findViewById(R.id.btnFontSmall);
		if (mTextScale == 0) {
			btnFontSmall.setEnabled(false);
		}
		btnFontSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTextScale > 0) {
					mTextScale -= 1;
					webZoom();
					if (mTextScale == 0) {
						v.setEnabled(false);
					}
					if (mTextScale > 0) {
						Button btnFontBig = (Button) findViewById(R.id.btnFontBig);
						btnFontBig.setEnabled(true);
					}
					FontSizeManager.saveFontSize(DetailActivity.this, mTextScale);
				}
			}
		});
		// With abstract_pass_flag off, nothing is built until the society is logged in; the
		// dialog's successful login then builds the page through saveLoginStatus. With it on, the
		// page is always built and only the abstract body is gated.
		boolean abstract_pass_flag = getResources().getBoolean(
				R.bool.abstract_pass_flag);
		if (abstract_pass_flag == false) {
			mSociety_No = data.nSocietyNo;
			if (passCheck(mSociety_No)) {
				webviewCreate(mPageIndex);
				updateView(mPageIndex);

			} else {

				// The page stays empty here. saveLoginStatus calls webviewCreate and updateView
				// once a correct password is entered.
				dialog_pass();
			}
		} else {
			// updateView asks for the password before it shows the abstract.
			webviewCreate(mPageIndex);
			updateView(mPageIndex);
		}

	}

	/**
	 * mTextScale に応じて文字サイズを変更 (0-小さい，1-中，2-大きい)
	 */
	public void webZoom() {
		WebViewLayout wvl = (WebViewLayout) findViewById(R.id.WebViewIntroduction);
		WebView webView = wvl.getWebView();
		webView.getSettings().setJavaScriptEnabled(true);
		// Calls functions that the loaded template is expected to define, and changes only the
		// current page. updateView sets the starting size through the ##SCRIPT## placeholder.
		switch (mTextScale) {
		case 0:
			webView.loadUrl("javascript:smaller();");
			break;
		case 1:
			webView.loadUrl("javascript:middle();");
			break;
		case 2:
			webView.loadUrl("javascript:larger();");
			break;
		default:
			;
		}
	}

	/**
	 * 現在の学会番号(mSociety_No)でログイン済みかを返す
	 */
	public boolean passCheck(int societyNo) {
		boolean passcheck = false;
		boolean isPassword = getResources().getBoolean(R.bool.isPassword);
		// When isPassword is false, every abstract is open.
		if (isPassword == true) {
			passcheck = false;
			SharedPreferences settings = getSharedPreferences(
					"PREFERENCES_FILE", MODE_PRIVATE);
			boolean many_society = getResources().getBoolean(
					R.bool.many_society);
			if (many_society == true) {
				// Maps society numbers to login flags: 1 to 3 need their own flag, 4 accepts any
				// of the three, and 5 accepts 2 or 3. Any other number stays locked. For example,
				// with only LOGINMODE_2 saved, societies 2, 4 and 5 open while 1 and 3 do not.
				switch (mSociety_No) {
				case 1:
					passcheck = settings.getBoolean("LOGINMODE_1", false);
					break;
				case 2:
					passcheck = settings.getBoolean("LOGINMODE_2", false);
					break;
				case 3:
					passcheck = settings.getBoolean("LOGINMODE_3", false);
					break;
				case 4:
					if (settings.getBoolean("LOGINMODE_1", false) == true
							|| settings.getBoolean("LOGINMODE_2", false) == true
							|| settings.getBoolean("LOGINMODE_3", false) == true) {
						passcheck = true;
					}
					break;
				case 5:
					if (settings.getBoolean("LOGINMODE_3", false) == true
							|| settings.getBoolean("LOGINMODE_2", false) == true) {
						passcheck = true;
					}
					break;
				}
			} else {
				// With a single society only LOGINMODE_1 counts. dialog_pass saves that flag for
				// any accepted password when many_society is false.
				passcheck = settings.getBoolean("LOGINMODE_1", false);
			}
		} else {
			passcheck = true;
		}

		return passcheck;
	}

	/**
	 * Prepares the WebView for paging gestures and page callbacks. It reads mPageIndex, not its
	 * argument, and must run before updateView loads a page so that the registered names exist in
	 * that page.
	 */
	public void webviewCreate(int detailIndex) {
		boolean detail_flag = getResources().getBoolean(R.bool.detail_flag);
		WebViewLayout wvl = (WebViewLayout) findViewById(R.id.WebViewIntroduction);
		// A layout without the WebViewIntroduction container gets no setup.
		if (wvl == null) {
			return;
		}
		WebView webView = wvl.getWebView();
		wvl.setIntentData(mDetailDataArray, mPageIndex);
		// Long presses are consumed so that the WebView's own long-press handling does not start.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Flick paging exists only in the detail layout; the attending layout pages with buttons.
		if (detail_flag == true) {
			webView.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// DOWN records the start point, MOVE tracks it, and UP decides. A flick right,
					// with x_move below -160, goes to the previous page; a flick left goes to the
					// next. For example, down at (300,200) and up at (100,250) gives x_move 200
					// and drift 50, so the next page loads.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x_view_OLD = event.getX();
						y_view_OLD = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						x_view_NEW = event.getX();
						y_view_NEW = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						x_view_NEW = event.getX();
						y_view_NEW = event.getY();

						float x_move = x_view_OLD - x_view_NEW;
						float y_move = Math.abs(y_view_OLD - y_view_NEW);
						// 右へフリックした場合
						if (x_view_NEW > x_view_OLD && x_move < -flic_move
								&& y_move < flic_move_y) {
							if (canPrevPage()) {
								mPageIndex--;
								updateView(mPageIndex);
								// The gesture points are cleared after a page turn so that a stale
								// start point cannot trigger another turn. y_view_OLD is
								// overwritten by the next DOWN anyway.
								x_view_OLD = 0;
								x_view_NEW = 0;
								y_view_NEW = 0;

							}
						} else if (x_view_NEW < x_view_OLD && x_move > flic_move
								&& y_move < flic_move_y) {
							// 左へフリックした場合
							if (canNextPage()) {
								mPageIndex++;
								updateView(mPageIndex);
								x_view_OLD = 0;
								x_view_NEW = 0;
								y_view_NEW = 0;
							}
						}
						break;
					}
					// Returning false lets the WebView still scroll and handle taps for the same
					// touch.
					return false;

				}
			});
		}
		WebSettings ws = webView.getSettings();
		if (ws != null) {
			ws.setJavaScriptEnabled(true);
		}
		JSDetailBridge jsDetail = new JSDetailBridge(new JSDetailBridge.Event() {
			public void onButtonHostGreeting() {

				Intent intent = new Intent(DetailActivity.this,
						HostGreetingActivity.class);

				// The abstract goes into the application's data slot together with
				// INTENT_GLOBAL_DATA, the same handoff that onCreate reads with popData.
				intent.putExtra(INTENT_GLOBAL_DATA, true);
				SocietyApplication app = (SocietyApplication) getApplication();

				AbstractBasicData data = mDetailDataArray.get(mPageIndex);
				String text = data.mHostGreeting;
				String title = data.mHostGreetingTitle;
				intent.putExtra("HOST GREETING", text);
				intent.putExtra("HOST GREETINGTITLE", title);

				app.pushData(data);

				startActivityForResult(intent, 0);
			}
		});

		// These names are the window objects called by the onclick handlers in the generated HTML,
		// for example window.SessionLink.SessionLinkIntent(). Renaming one here without changing
		// the matching markup breaks that link.
		webView.addJavascriptInterface(jsDetail, "detailInfo");
		webView.addJavascriptInterface(new Abstruct_Image(), "Abstruct_image_js");
		webView.addJavascriptInterface(new KeyWordLink1(), "keyword1_link_js");
		webView.addJavascriptInterface(new KeyWordLink2(), "keyword2_link_js");
		webView.addJavascriptInterface(new KeyWordLink3(), "keyword3_link_js");
		webView.addJavascriptInterface(new Abstruct_URL(), "Abstruct_url_js");
		webView.addJavascriptInterface(new AbstructMap(), "AbstructMap");
		webView.addJavascriptInterface(new AbstructBookbarkChange(),"AbstructBookbarkChange");
		webView.addJavascriptInterface(new SessionLink(), "SessionLink");
		webView.addJavascriptInterface(new MemoJs(), "MemoJs");
		webView.addJavascriptInterface(new PasswordDialog(), "Password_js");
		webView.addJavascriptInterface(new PostLikeCountJS(), "PostLikeCountJS");
		webView.addJavascriptInterface(new GetBookmarkRegisteredJS(), "GetBookmarkRegisteredJS");
		// Passing true also clears the cache's files on disk, so pages, images and stylesheets are
		// read again.
		webView.clearCache(true);
	}

	public boolean canPrevPage() {
		return (mPageIndex > 0);
	}

	/**
	 * For a list of 5 at index 4 this returns false, which ends paging at the last abstract.
	 */
	public boolean canNextPage() {
		return (mPageIndex < mDetailDataArray.size() - 1);
	}

	/**
	 * Rebuilds the whole page for detailIndex by reading the asset template and filling its
	 * placeholders in a fixed order. It also records browse history and syncs the bookmark and
	 * memo toggles with the stored data.
	 */
	public void updateView(int detailIndex) {
		int lang = LanguageManager.getLanguage(this);
		// 最後に参照したものを書き込み

		AbstractBasicData data = mDetailDataArray.get(detailIndex);

		// Browse history is updated before rendering, even if the password check later hides the
		// body.
		LibraryManager.updateAbstractBrowseHistory(this, data.mAbstractNo);
		// タイトル表示を更新
		if (updateControl == false) {
			TextView tv = (TextView) findViewById(R.id.title_text);
			tv.setText(data.mAbstractID);
			tv.setSingleLine();
			tv.setEllipsize(TextUtils.TruncateAt.END);
		}

		// ブックマーク状態を取得してトグルボタンに適用
		if (data.mIsBookmarked == true) {
			tglBtnBookmark.setChecked(true);
			favorite = true;
		} else {
			tglBtnBookmark.setChecked(false);
			favorite = false;
		}
		// With like counts enabled, the native bookmark toggle is hidden because setLikeContents
		// adds bookmark and like buttons to the page itself.
		if (getResources().getBoolean(R.bool.LikeCount_flag) == true) {
			tglBtnBookmark.setVisibility(View.GONE);
		}

		// HTMLのベースを読み出し
		DetailHTML html = new DetailHTML(this, data);
		String strHTML = "";
		// If the asset cannot be read, strHTML stays empty, every later replacement finds nothing,
		// and a blank page loads.
		try {
			strHTML = html.getAssetsHTMLString("webview/detail.htm", "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Memo kind 0 is the abstract memo. An empty memo gives the off icon and an unchecked
		// toggle; any memo text gives the presentation icon.
		String strMemo = "";
		if (lang == LanguageManager.LANGUAGE_JP) {
			DatabaseManager dbManager = ((SocietyApplication) getApplication())
					.getDatabaseManager();
			strMemo = dbManager.selectMemo(data.mAbstractNo, 0);
		} else {
			DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
					.getDatabaseManagerEn();
			strMemo = dbManager.selectMemo(data.mAbstractNo, 0);
		}
		if (strMemo.length() == 0) {
			strHTML = strHTML.replaceAll("#MEMO_IMG#",
					"list_btn_memo_off_7.png");
			tglBtnMemo.setChecked(false);
		} else {
			strHTML = strHTML.replaceAll("#MEMO_IMG#",
					"list_btn_memo_presentation_7.png");
			tglBtnMemo.setChecked(true);
		}

		// DATE ROOMを設定
		strHTML = setDateAndRoomContents2(data, strHTML);
		
		// SESSION
		String sessionTitle = "";
		String subSessionTitle = "";
		String SessionColor = "";
		int TempColorR;
		int TempColorG;
		int TempColorB;
		
		if (data.mSessionName.length() > 0) {
			sessionTitle = data.mSessionName;
		}
		if (data.mSubSessionName.length() > 0) {
			subSessionTitle = data.mSubSessionName;
		}
		SessionColor = "";
		// A colour longer than 3 characters is read as #RRGGBB, from hex pairs at 1–3, 3–5 and
		// 5–7, and given 0.6 alpha. For example, #FF8000 becomes rgba(255,128,0,0.6). A shorter
		// value must be a decimal index from 0 to 7 into the WebSessionColor resources; other
		// numbers fall back to colour 0.
		if (data.mCategoryColor.length() > 3) {

			TempColorR = Integer.decode("0x"
					+ data.mCategoryColor.substring(1, 3));
			TempColorG = Integer.decode("0x"
					+ data.mCategoryColor.substring(3, 5));
			TempColorB = Integer.decode("0x"
					+ data.mCategoryColor.substring(5, 7));
			SessionColor = String.format("rgba(%d,%d,%d,0.6)", TempColorR,
					TempColorG, TempColorB);

		} else {
			switch (Integer.valueOf(data.mCategoryColor)) {
			case 0:
				SessionColor = getString(R.string.WebSessionColor_0);
				break;
			case 1:
				SessionColor = getString(R.string.WebSessionColor_1);
				break;
			case 2:
				SessionColor = getString(R.string.WebSessionColor_2);
				break;
			case 3:
				SessionColor = getString(R.string.WebSessionColor_3);
				break;
			case 4:
				SessionColor = getString(R.string.WebSessionColor_4);
				break;
			case 5:
				SessionColor = getString(R.string.WebSessionColor_5);
				break;
			case 6:
				SessionColor = getString(R.string.WebSessionColor_6);
				break;
			case 7:
				SessionColor = getString(R.string.WebSessionColor_7);
				break;
			default:
				SessionColor = getString(R.string.WebSessionColor_0);
			}
		}

		StringBuilder sessionStr = new StringBuilder();
		String roomClass;
		// Only rooms with a map get the extra RoomListLink class.
		if (data.mRoomInvalidMap == 0) {
			roomClass = "RoomList RoomListLink";
		} else {
			roomClass = "RoomList";
		}
		sessionStr.append(String.format("<ul style='list-style-type:none;'><li class=\"%s\">", roomClass));
		// Tapping the session row calls SessionLink, which opens the list of abstracts in that
		// session.
		sessionStr.append("<a class=\"RoomDateInfoLink\" href=\"javascript:void(0)\" onclick=\"window.SessionLink.SessionLinkIntent();\" style=\"text-decoration:none;\">");
		sessionStr.append("<div style=\"display:table;width:100%\"><div style=\"display:table-cell;width:5%;\"><img id=\"contentsIconImage\" src=\"img/detail_icon_session.png\" class=\"contentsIconImage\" /></div><div style=\"display:table-cell;width:95%;vertical-align:middle;\">");
		if(sessionTitle.length() > 0){
			sessionStr.append("<p class=\"mStartDate\" style=\"width:95%\"><font style=\"font-size:<fontsize>;color:#000000\">"  + sessionTitle + "</font></p>");
		}
		if(subSessionTitle.length() > 0){
			sessionStr.append("<p class=\"mStartDate\" style=\"width:95%\"><font style=\"font-size:<sub-fontsize>px;color:#000000\">" + subSessionTitle + "</font></p>");
		}
		sessionStr.append("</div></div></a></li></ul>");
		
		// replace treats its text literally, unlike replaceAll, so $ or \ in session names is
		// inserted unchanged.
		strHTML = strHTML.replace("<SESSION_TITLE>", sessionStr.toString());
		

		/**
		 * HOST
		 */
		strHTML = strHTML.replace("<HOST_CONTENTS>", createPersonTableTag(data, kPersonType_Host));
		/**
		 * HOST GREETING
		 */
		{
			// With no stored greeting title, a fixed label in the current language is used.
			String title = "";
			if (data.mHostGreetingTitle.length() > 0) {
				title = data.mHostGreetingTitle;
			} else {
				if (lang == LanguageManager.LANGUAGE_JP) {
					title = "座長のことば";
				} else {
					title = "Greeting";
				}
			}
			// The greeting button appears only when greeting text exists. Its script calls
			// detailInfo.onButtonHostGreeting(), which goes to the JSDetailBridge registered in
			// webviewCreate. Without text the placeholder is emptied.
			if (data.mHostGreeting.length() > 0) {
				String HostGreeting = "<ul><li class=\"HostGreetingBtn\"><a href=\"SHOW_HOSTGREETING\" onClick=\"onButtonHostGreeting()\" style=\"text-decoration:none;\"><p style=\"width:95%;text-align:center;\"><script type=\"text/javascript\">function onButtonHostGreeting(){ detailInfo.onButtonHostGreeting();}</script><font color=#FFFFFF style=\"font-size:<fontsize>\"><b>" + title + "</b></font></p></a></li></ul>";
				strHTML = strHTML.replace("<HOSTGREETING_CONTENTS>", HostGreeting);
			} else {
				strHTML = strHTML.replaceAll("<HOSTGREETING_CONTENTS>", "");
			}

		}
		StringBuilder AbstractTitle;
		// The title block uses the session colour worked out above. When the abstract has neither
		// ID nor title, <ABSTRACT_TITLE> is not replaced.
		if (data.mAbstractTitle.length() > 0 || data.mAbstractID.length() > 0) {
			AbstractTitle = new StringBuilder();
			AbstractTitle.append("<div class=\"abstract\" style=\"background-color: "+ SessionColor + ";\">");
			if (data.mAbstractID.length() > 0) {
				AbstractTitle.append("<p id=\"mAbstractID\" style=\"font-size:<fontsize>\">" + data.mAbstractID + "</p>");
			}
			if (data.mAbstractTitle.length() > 0) {
				AbstractTitle.append("<p id=\"mAbstractTitle\" style=\"font-size:<fontsize>\">" + data.mAbstractTitle + "</p>");
			}
			AbstractTitle.append("</div>");
			strHTML = strHTML.replace("<ABSTRACT_TITLE>", AbstractTitle.toString());
		}

		// Adds the bookmark and like count buttons. WebViewLayout's listeners fill in the counts
		// once the page has loaded.
		if (getResources().getBoolean(R.bool.LikeCount_flag) == true) {
			// イイね数ボタン設置
			strHTML = setLikeContents(strHTML);
		}
		/**
		 * PRESENTER
		 */
		
		strHTML = strHTML.replace("<PRESENTER_CONTENTS>", createPersonTableTag(data, kPersonType_Presenter));
		
		/**
		 * AUTHOR
		 */
		strHTML = strHTML.replace("<AUTHOR_CONTENTS>", createPersonTableTag(data, kPersonType_Author));
		strHTML = strHTML.replace("<AUTHOR_CONTENTS>", createPersonTableTag(data, kPersonType_Author));
		strHTML = strHTML.replace("<COMMENTATOR_CONTENTS>", createPersonTableTag(data, kPersonType_Commentator));
		strHTML = strHTML.replace("<COSPONSORSHIP_CONTENTS>", createPersonTableTag(data, kPersonType_Cosponsorship));

		// True when any comma-separated entry of mAbstractURL contains "abstract_". For example,
		// "abstract_12.pdf,slide_1.pdf" gives true and stops at the first entry.
		boolean isExistAbstractPDF = false;
		List<String> pdfList = Arrays.asList(data.mAbstractURL.split(","));
		if (pdfList.size() > 0) {
			for (int i = 0; pdfList.size() > i; i++) {
				if (pdfList.get(i).indexOf("abstract_") != -1) {
					isExistAbstractPDF = true;
					break;
				}
			}
		}
		
		// The abstract header is left out only when a PDF is the sole content: no text and no
		// image.
		if (data.mAbstract.length() == 0 && data.mAbstractImage.length() == 0 && isExistAbstractPDF == true) {
			strHTML = strHTML.replaceAll("<ABSTRACT_HEADER>", "");
		} else {
			String AbstractHeaderTitle = "";
			if(lang == LanguageManager.LANGUAGE_JP){
				AbstractHeaderTitle = getString(R.string.HEADER_TITLE_ABSTRACT);
			} else {
				AbstractHeaderTitle = getString(R.string.HEADER_TITLE_ABSTRACT_EN);
			}
			String AbstractHeader = "<table class=\"tableTOP\"  border=0 cellspacing=0 cellpadding=0><tr bgcolor=\"#AAAAAA\" align=left><td id=\"Host_Title\" style=\"background-color:#888888;\"><td class=\"caption_left\"><img src=\"img/detail_icon_program.png\" class=\"PersonIcon\" height=24></td><td><font color=#FFFFFF><b>" + AbstractHeaderTitle + "</b></font></td><td></td></tr><table>";
			strHTML = strHTML.replaceAll("<ABSTRACT_HEADER>", AbstractHeader);
		}
		
		// Numeric entities for the superscript digits are turned into <SUP> markup showing the
		// same digit, as each replacement spells out.
		strHTML = strHTML.replaceAll("&#185;", "<SMALL><SUP>1</SUP></SMALL>");
		strHTML = strHTML.replaceAll("&#178;", "<SMALL><SUP>2</SUP></SMALL>");
		strHTML = strHTML.replaceAll("&#179;", "<SMALL><SUP>3</SUP></SMALL>");
		strHTML = strHTML.replaceAll("&#8308;", "<SMALL><SUP>4</SUP></SMALL>");
		strHTML = strHTML.replaceAll("&#8309;", "<SMALL><SUP>5</SUP></SMALL>");
		strHTML = strHTML.replaceAll("&#8310;", "<SMALL><SUP>6</SUP></SMALL>");
		strHTML = strHTML.replaceAll("&#8311;", "<SMALL><SUP>7</SUP></SMALL>");
		strHTML = strHTML.replaceAll("&#8312;", "<SMALL><SUP>8</SUP></SMALL>");
		strHTML = strHTML.replaceAll("&#8313;", "<SMALL><SUP>9</SUP></SMALL>");
		strHTML = strHTML.replaceAll("&#8304;", "<SMALL><SUP>0</SUP></SMALL>");

		// Tablet builds load the css_tablet copies of both stylesheets in place of the css ones.
		boolean web_tablet = getResources().getBoolean(R.bool.web_tablet);
		if (web_tablet == true) {
			strHTML = strHTML.replaceAll(
					"<link rel=\"stylesheet\" type=\"text/css\" href=\"css/stylesheet_common.css\" />",
					"<link rel=\"stylesheet\" type=\"text/css\" href=\"css_tablet/stylesheet_common.css\" />");
			strHTML = strHTML.replaceAll(
					"<link rel=\"stylesheet\" type=\"text/css\" href=\"css/stylesheet_detail.css\" />",
					"<link rel=\"stylesheet\" type=\"text/css\" href=\"css_tablet/stylesheet_detail.css\" />");
		}

		// English image files carry an en_ prefix in the user-info database folder. A missing file
		// removes the placeholder; an abstract with no image leaves <ABSTRACT_IMG> in place.
		// Tapping the image calls Abstruct_image_js.
		if (data.mAbstractImage.length() > 0) {
			String JPG_path = "";
			if (lang == LanguageManager.LANGUAGE_JP) {
				DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
				JPG_path = dbManager.GetUserInfoDatabaseFolderPath(true);
			} else {
				DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
				JPG_path = dbManager.GetUserInfoDatabaseFolderPath(true) + "en_";
			}
			File JPG_file = new File(JPG_path + data.mAbstractImage);
			if (JPG_file.exists()) {
				strHTML = strHTML
						.replaceAll(
								"<ABSTRACT_IMG>",
								"<a href=\"javascript:void(0)\" onclick=\"window.Abstruct_image_js.pushLink();\"><IMG src=\""
										+ JPG_path
										+ data.mAbstractImage
										+ "\" class=\"img_abstruct\"></a>");
			} else {
				strHTML = strHTML.replaceAll("<ABSTRACT_IMG>", "");
			}
		}

		// Records in file_pdf where the local PDF would be: a hidden folder named after the app on
		// external storage, plus en_ for English, plus the whole mAbstractURL value. Abstruct_URL
		// opens that file for values without "http". #AND# markers in the page are turned back
		// into &.
		if (data.mAbstractURL.length() > 0) {
			pdf_fold_path = Environment.getExternalStorageDirectory().getPath()
					+ "/." + getString(R.string.app_name) + "/";
			String pdf_file_path = pdf_fold_path + (lang == LanguageManager.LANGUAGE_JP ? "" : "en_") + (data.mAbstractURL);
			file_pdf = new File(pdf_file_path);
			strHTML = strHTML
					.replaceAll(
							"<ABSTRACT_URL>",
							"<div align=\"center\" style=\"margin-top:20px;\"><a href=\"javascript:void(0)\" onclick=\"window.Abstruct_url_js.pushLink_URL();\"><img src=\"img/list_btn_download_off.png\" style=\"width:300px;\"></a></div>");
			strHTML = strHTML.replaceAll("#AND#", "&");
		}
		// Each keyword becomes a link whose interface object searches by the current abstract's
		// matching keyword.
		strHTML = strHTML
				.replace(
						"###KEYWORD_1###",
						String.format(
								"<a href=\"javascript:void(0)\" onclick=\"window.keyword1_link_js.KeyWord_1();\">%s</a>",
								data.mAbstractKeyword1));
		strHTML = strHTML
				.replace(
						"###KEYWORD_2###",
						String.format(
								"<a href=\"javascript:void(0)\" onclick=\"window.keyword2_link_js.KeyWord_2();\">%s</a>",
								data.mAbstractKeyword2));
		strHTML = strHTML
				.replace(
						"###KEYWORD_3###",
						String.format(
								"<a href=\"javascript:void(0)\" onclick=\"window.keyword3_link_js.KeyWord_3();\">%s</a>",
								data.mAbstractKeyword3));
		
		

		// English pages use image names with the mc_off_en suffix.
		if (lang == LanguageManager.LANGUAGE_US) {
			strHTML = strHTML.replaceAll("mc_off", "mc_off_en");
		}

		// replaceAll の置換文字列で "$" と "\" が解釈されないよう一時的に置き換える
		String Abstract_Text = data.mAbstract;

		// Both markers contain neither $ nor \, so the two escape steps cannot affect each other
		// and their order does not matter.
		Abstract_Text = Abstract_Text.replaceAll("\\$", "###DOLL###");
		Abstract_Text = Abstract_Text.replaceAll("\\\\", "####YEN####");
		boolean abstract_pass_flag = getResources().getBoolean(
				R.bool.abstract_pass_flag);
		// With abstract_pass_flag off, onCreate has already checked the login, so the body is
		// inserted directly. With no text, no image and no URL, a "no text" message in the page
		// language is inserted instead.
		if (abstract_pass_flag == false) {
			if (Abstract_Text.length() == 0
					&& data.mAbstractImage.length() == 0
					&& data.mAbstractURL.length() == 0) {
				
				if(lang == LanguageManager.LANGUAGE_JP){
					strHTML = strHTML.replaceAll("<ABSTRACT>",
							getString(R.string.Detail_No_Text));
				} else {
					strHTML = strHTML.replaceAll("<ABSTRACT>",
							getString(R.string.Detail_No_Text_EN));
				}

			} else {
				strHTML = strHTML.replaceAll("<ABSTRACT>", Abstract_Text);
			}
		} else {
			mSociety_No = data.nSocietyNo;
			// Without a login the dialog opens and <ABSTRACT> stays in the page. A correct
			// password rebuilds the page through saveLoginStatus.
			if (passCheck(mSociety_No)) {
				if (Abstract_Text.length() == 0
						&& data.mAbstractImage.length() == 0
						&& data.mAbstractURL.length() == 0) {
					if (lang == LanguageManager.LANGUAGE_JP) {
						strHTML = strHTML.replaceAll("<ABSTRACT>",
								getString(R.string.Detail_No_Text));
					} else {
						strHTML = strHTML.replaceAll("<ABSTRACT>",
								getString(R.string.Detail_No_Text_EN));
					}

				} else {
					strHTML = strHTML.replaceAll("<ABSTRACT>", Abstract_Text);
				}
				
			} else {
				dialog_pass();
			}
		}
		// Puts back what the markers replaced. The replacement strings are escaped so that
		// replaceAll emits a literal $ and \. For example, "cost $5" goes through as "cost
		// ###DOLL###5" and comes out as "cost $5".
		strHTML = strHTML.replaceAll("###DOLL###", "\\$");
		strHTML = strHTML.replaceAll("####YEN####", "\\\\");

		// This must run after every fragment above, since each one carries the <fontsize> token.
		strHTML = strHTML.replaceAll("<fontsize>",
				String.format("%d%%", 100));
		strHTML = strHTML.replaceAll("<header_fontsize>",
				String.format("%d%%", 90));
		// 文字サイズ計算
		switch (mTextScale) {
		case 0:
			strHTML = strHTML
					.replaceAll("##SCRIPT##",
							"<script>\\$(\"#contents\").css(\"font-size\",\"90%\");</script>");
			break;
		case 1:
			strHTML = strHTML
					.replaceAll("##SCRIPT##",
							"<script>\\$(\"#contents\").css(\"font-size\",\"100%\");</script>");
			break;
		case 2:
			strHTML = strHTML
					.replaceAll("##SCRIPT##",
							"<script>\\$(\"#contents\").css(\"font-size\",\"130%\");</script>");
			break;
		}

		WebViewLayout wvl = (WebViewLayout) findViewById(R.id.WebViewIntroduction);
		WebView webView = wvl.getWebView();
		// Passes the list and current index on again, so the container matches the newly built
		// page.
		wvl.setIntentData(mDetailDataArray, mPageIndex);
		if (getResources().getBoolean(R.bool.LikeCount_flag) == true) {
			// Hands the two fetch listeners and the abstract number to WebViewLayout. Those
			// listeners push like and bookmark status and counts into the loaded page.
			wvl.setPerser(mGetAbstractLikeLisner, mGetAbstractBookmarkRegLisner,
					mDetailDataArray.get(mPageIndex).mAbstractNo);
		}
		webView.clearCache(true);
		// The asset base URL makes the template's relative img/ and css/ paths resolve inside
		// webview/.
		webView.loadDataWithBaseURL("file:///android_asset/webview/", strHTML,
				"text/html", "utf-8", null);
		updateControl = false;
	}

	public void updateControl() {
		// Needs the prev and next buttons, which exist only in the attending_detail layout.
		mButtonPrev.setEnabled(canPrevPage());
		mButtonNext.setEnabled(canNextPage());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String Title_map = "";
		String Action_title = "";
		if (LanguageManager
				.getLanguage(getApplicationContext()) == LanguageManager.LANGUAGE_JP) {
			Title_map = getString(R.string.TITLE_MAP);
			Action_title = getString(R.string.ACTIONTITLE_TITLE);
		} else {
			Title_map = getString(R.string.TITLE_MAP_EN);
			Action_title = getString(R.string.ACTIONTITLE_TITLE_EN);
		}
		// The map item is always added. The bookmark submenu below follows the same start-date
		// rule as the toggle.
		menu.add(Menu.NONE, MENU_ID_MAP, Menu.NONE, Title_map).setIcon(
				R.drawable.detail_btn_place_on);

		AbstractBasicData data = mDetailDataArray.get(mPageIndex);
		if (data.mStartDate.length() > 0) {
			SubMenu subBookmark = menu.addSubMenu(Menu.NONE, MENU_ID_BOOKMARK,
					Menu.NONE, Action_title).setIcon(
					R.drawable.detail_btn_bookmark_on);
			if (LanguageManager.getLanguage(getApplicationContext()) == LanguageManager.LANGUAGE_JP) {
				subBookmark.add(Menu.NONE, MENU_ID_BOOKMARK_1, Menu.NONE,
						getString(R.string.ACTIONTITLE_ABSTRACT));
				subBookmark.add(Menu.NONE, MENU_ID_BOOKMARK_2, Menu.NONE,
						getString(R.string.BTN_CANCEL));
			} else {
				subBookmark.add(Menu.NONE, MENU_ID_BOOKMARK_1, Menu.NONE,
						getString(R.string.ACTIONTITLE_ABSTRACT_EN));
				subBookmark.add(Menu.NONE, MENU_ID_BOOKMARK_2, Menu.NONE,
						getString(R.string.BTN_CANCEL_EN));
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case MENU_ID_MAP:
			AbstractBasicData data = mDetailDataArray.get(mPageIndex);
			IntentMap.MapMove(this, getApplicationContext(), data);
			break;
		case MENU_ID_BOOKMARK_1:
			selectCalendar(UNIT_ID_SUBJECT);
			break;
		case MENU_ID_BOOKMARK_2:
			// Cancel only restores the toggle from the static favorite flag; nothing is stored.
			if (favorite == true) {
				tglBtnBookmark.setChecked(true);
			} else {
				tglBtnBookmark.setChecked(false);
			}
			break;
		default:
			// The submenu holder and unknown ids go to the superclass.
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;

	}

	private void selectCalendar(final int unitID) {
		SharedPreferences settings = getSharedPreferences(
				"PREFERENCES_FILE", MODE_PRIVATE);

		String calID = settings.getString("CalendarID", "");

		// A stored CalendarID means a calendar is set up. addSchedule then creates the event and
		// also calls changeFavorite, so the bookmark flips on both paths.
		if (calID.length() > 0) {
			addSchedule(unitID);
		} else {
			changeFavorite();
		}

	}

	private void addSchedule(final int unitID) {
		AbstractBasicData data = mDetailDataArray.get(mPageIndex);
		if (data == null)
			return;
		switch (unitID) {
		case UNIT_ID_SUBJECT: {
			AddGoogleCalendar.AddCalendarListener inListener = new AddGoogleCalendar.AddCalendarListener() {
				@Override
				public void onFinishSync(Boolean bool) {
				}
			};

			GoogleCalendarData Gdata = new GoogleCalendarData();
			Gdata.id = data.mAbstractNo;
			// The abstract's own times are used when present, otherwise the session's start and
			// end. The title falls back to the session name in the same way.
			if (data.mAbstractStartTime.length() > 0) {
				Gdata.start = data.mAbstractStartTime;
			} else {
				Gdata.start = data.mStartDate;
			}
			if (data.mAbstractEndTime.length() > 0) {
				Gdata.end = data.mAbstractEndTime;
			} else {
				Gdata.end = data.mEndDate;
			}
			if (data.mAbstractTitle.length() > 0) {
				Gdata.title = data.mAbstractTitle;
			} else {
				Gdata.title = data.mSessionName;
			}
			// Line breaks are removed from both room names before they are joined with a space.
			// For example, "Hall A\n(1F)" becomes "Hall A(1F)".
			Gdata.location = data.mRoomName1.replaceAll("\\\n", "") + " "
					+ data.mRoomName2.replaceAll("\\\n", "");
			// The sync result is ignored; the bookmark changes whether or not the event is added.
			AddGoogleCalendar.addData(inListener, this, Gdata, 0);
			changeFavorite();
		}
			break;
		}
	}

	/**
	 * Flips the bookmark on the in-memory abstract and writes it with a timestamp to the
	 * language-specific database. When likes are on, it posts the new state. On removal with a
	 * calendar set, it deletes the synced event.
	 */
	private void changeFavorite() {
		String EventID;
		int lang = LanguageManager.getLanguage(getApplicationContext());
		SharedPreferences settings = getSharedPreferences(
				"PREFERENCES_FILE", MODE_PRIVATE);

		String calID = settings.getString("CalendarID", "");
		AbstractBasicData data = mDetailDataArray.get(mPageIndex);

		if (lang == LanguageManager.LANGUAGE_JP) {
			DatabaseManager dbManager = ((SocietyApplication) getApplication())
					.getDatabaseManager();
			// The abstract object is the one held in mDetailDataArray, so the flipped flag is seen
			// on every later visit to this page.
			data.mIsBookmarked = !data.mIsBookmarked;
			Locale locale = Locale.JAPAN;
			// The timestamp is always taken in the Asia/Tokyo zone with a Japanese locale,
			// whatever the device is set to.
			final TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
			final Calendar calendar = Calendar.getInstance(timezone, locale);
			calendar.setTimeZone(timezone);
			String TimeUpdate = StringConverter
					.convertDetailStringFromCalendar(calendar);

			dbManager.writeBookmarkAtNo(data.mAbstractNo,
					data.mIsBookmarked, "", TimeUpdate, 0);
			
			// The server gets 1 for bookmarked and 0 for removed. mPostBookmarkRegisterdLisner
			// then updates the page buttons and the count.
			if (getResources().getBoolean(R.bool.LikeCount_flag) == true) {
				int bm = 0;
				if (data.mIsBookmarked) { bm = 1; }
				PostBookmarkRegisteredParser.getData(mPostBookmarkRegisterdLisner, this, mDetailDataArray.get(mPageIndex).mAbstractNo, bm);
			}
		} else {
			DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
					.getDatabaseManagerEn();
			data.mIsBookmarked = !data.mIsBookmarked;
			Locale locale = Locale.JAPAN;
			final TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
			final Calendar calendar = Calendar.getInstance(timezone, locale);
			calendar.setTimeZone(timezone);
			String TimeUpdate = StringConverter
					.convertDetailStringFromCalendar(calendar);

			dbManager.writeBookmarkAtNo(data.mAbstractNo,
					data.mIsBookmarked, "", TimeUpdate, 0);
			if (getResources().getBoolean(R.bool.LikeCount_flag) == true) {
				int bm = 0;
				if (data.mIsBookmarked) { bm = 1; }
				PostBookmarkRegisteredParser.getData(mPostBookmarkRegisterdLisner, this, mDetailDataArray.get(mPageIndex).mAbstractNo, bm);
			}
		}
		if (data.mIsBookmarked == true) {
			favorite = true;
		} else {
			if (calID.length() > 0) {
				DeleteGoogleCalendar.DeleteCalendarListener inListener = new DeleteGoogleCalendar.DeleteCalendarListener() {
					@Override
					public void onFinishSync(Boolean result) {
					}
				};
				if (lang == LanguageManager.LANGUAGE_JP) {
					DatabaseManager dbManager = ((SocietyApplication) getApplication())
							.getDatabaseManager();
					// The event id saved at sync time is looked up by abstract number and bookmark
					// kind 0. It identifies which calendar entry to delete.
					EventID = dbManager.getSyncIDAtBookmarkNo(data.mAbstractNo,
							0);
				} else {
					DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
							.getDatabaseManagerEn();
					EventID = dbManager.getSyncIDAtBookmarkNo(data.mAbstractNo,
							0);
				}

				GoogleCalendarData Gdata = new GoogleCalendarData();
				Gdata.id = data.mAbstractNo;
				Gdata.bookmarkType = 0;
				Gdata.eventId = EventID;
				DeleteGoogleCalendar.delData(inListener, this, Gdata);
			}
			favorite = false;
		}
		// The native toggle is updated only when like counts are off; otherwise it is hidden and
		// the page shows the state instead.
		if(getResources().getBoolean(R.bool.LikeCount_flag) == false){
			// ブックマーク状態を取得してトグルボタンに適用
			if (data.mIsBookmarked == true) {
				tglBtnBookmark.setChecked(true);
				favorite = true;
			} else {
				tglBtnBookmark.setChecked(false);
				favorite = false;
			}
		}
		// Result 10 tells the opening screen that bookmark data changed. onActivityResult here
		// reacts to the same code.
		setResult(10);

	}

	public void BookmarkChange() {
		// Keeps the title untouched during the rebuild that may follow.
		updateControl = true;
		if (favorite == false) {
			int lang = LanguageManager.getLanguage(getBaseContext());
			String mDialogAbstract = "";
			String mDialogCancel = "";
			String mDialogTITLE = "";
			if (lang == LanguageManager.LANGUAGE_JP) {
				mDialogAbstract = getBaseContext().getString(
						R.string.ACTIONTITLE_ABSTRACT);
				mDialogCancel = getBaseContext().getString(R.string.BTN_CANCEL);
				mDialogTITLE = getBaseContext().getString(
						R.string.ACTIONTITLE_TITLE);
			} else {
				mDialogAbstract = getBaseContext().getString(
						R.string.ACTIONTITLE_ABSTRACT_EN);
				mDialogCancel = getBaseContext().getString(
						R.string.BTN_CANCEL_EN);
				mDialogTITLE = getBaseContext().getString(
						R.string.ACTIONTITLE_TITLE_EN);
			}

			// Item 0 adds the bookmark through selectCalendar; item 1 cancels and leaves the state
			// unchanged.
			final String[] ITEM = { mDialogAbstract, mDialogCancel };
			new AlertDialog.Builder(DetailActivity.this)
					.setTitle(mDialogTITLE)
					.setItems(ITEM, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								selectCalendar(UNIT_ID_SUBJECT);
								break;
							case 1:
								break;
							default:
								break;
							}
						}
					}).create().show();

		} else {
			// An abstract that is already bookmarked is removed at once, with no confirmation.
			changeFavorite();
		}
	}

	public void Intent_DtailImage(String Abstruct_Image) {
		// 抄録画像の表示画面へ
		Intent intent = new Intent(this, DetailAbstructImage.class);
		// The image file name travels under the extra key ROOM_NO.
		intent.putExtra("ROOM_NO", Abstruct_Image);
		startActivityForResult(intent, 0);

	}

	public void Intent_PDF(AbstractBasicData data, File file_pdf) {
		// ここでPDFファイルにIntent(パスとか指定)
		if (file_pdf.exists()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + file_pdf.getPath()),
						"application/pdf");
				startActivity(intent);
			} catch (Exception e) {
				IntentMap.NoPDF(getApplicationContext(), this);
			}
		} else if (mTask == null) {

		}
	}

	public static boolean isSDFiles(String pdf_filename) {
		File file_pdf = new File(pdf_filename);
		return file_pdf.exists();
	}

	public static boolean isConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// With no active network this reports false; otherwise it reports that network's connected
		// state.
		if (ni != null) {
			return cm.getActiveNetworkInfo().isConnected();
		}

		return false;
	}

	public void pdf_download(AbstractBasicData data) {
		// Shows a network error toast while offline; nothing is downloaded.
		if (isConnected(getApplicationContext()) == true) {
			if (data.mAbstractURL.length() > 0) {

				// PDFをダウンロードして保存
				pdf_fold_path = Environment.getExternalStorageDirectory()
						.getPath() + "/." + getString(R.string.app_name) + "/";

				String pdf_file_path = "";
				int lang = LanguageManager
						.getLanguage(getBaseContext());

				URL url;
				try {
					// MalformedURLException is a subclass of IOException, so a bad URL ends here
					// with a toast.
					url = new URL(data.mAbstractURL);

				} catch (IOException e1) {
					Toast toast = Toast.makeText(getApplicationContext(),
							getString(R.string.NETWORK_ERR_URL),
							Toast.LENGTH_SHORT);
					toast.show();
					return;
				}

				// The file name is the last path segment. For example, path "/files/abs_3.pdf"
				// gives "abs_3.pdf", which is saved as "en_abs_3.pdf" for English.
				String[] pathElements = url.getPath().split("/");
				String fileName = pathElements[pathElements.length - 1];

				if (lang == LanguageManager.LANGUAGE_JP) {

					pdf_file_path = pdf_fold_path + fileName;
				} else {
					pdf_file_path = pdf_fold_path + "en_" + fileName;
				}

				File file = new File(pdf_fold_path);
				file_pdf = new File(pdf_file_path);

				file.mkdirs();

				PDF_URL = data.mAbstractURL;
				// A file that is already downloaded is opened at once; otherwise a download starts
				// and mProgressListener opens the file when it completes.
				if (file_pdf.exists() == false) {
					mTask = new DownloadTaskHttps(PDF_URL, pdf_file_path,
							getApplicationContext());
					mTask.setOnProgressChangedEventListener(mProgressListener);
					mTask.setOnErrorEventListener(mErrorListener);
					mTask.execute();
				} else {
					Intent_PDF(data, file_pdf);
				}
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.NETWORK_ERR), Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Turns error codes into a toast on the UI thread: cancel, URL error, or a general network
	 * error for network, server and file failures. An unknown code shows an empty toast. It then
	 * detaches both listeners and clears mTask so that a later tap starts a new task.
	 */
	DownloadTaskHttps.OnErrorEventListener mErrorListener = new DownloadTaskHttps.OnErrorEventListener() {
		public void onError(final int errorCode) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String message = "";
					switch (errorCode) {
					case DownloadTaskHttps.ERROR_CANCEL:
						message = getString(R.string.NETWORK_CANCEL);
						break;
					case DownloadTaskHttps.ERROR_NETWORK:
						message = getString(R.string.NETWORK_ERR);
						break;
					case DownloadTaskHttps.ERROR_SERVER:
						message = getString(R.string.NETWORK_ERR);
						break;
					case DownloadTaskHttps.ERROR_FILE:
						message = getString(R.string.NETWORK_ERR);
						break;
					case DownloadTaskHttps.ERROR_URL:
						message = getString(R.string.NETWORK_ERR_URL);
						break;
					default:
						break;
					}

					Toast toast = Toast.makeText(getApplicationContext(),
							message, Toast.LENGTH_SHORT);
					toast.show();
				}

			});

			mTask.setOnErrorEventListener(null);
			mTask.setOnProgressChangedEventListener(null);
			mTask = null;
		}
	};

	DownloadTaskHttps.OnProgressChangedEventListener mProgressListener = new DownloadTaskHttps.OnProgressChangedEventListener() {

		// Progress is not shown; only completion and errors act.
		@Override
		public void onProgressChanged(final double arg0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onCompleted() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// file_pdf is read when the runnable runs, so it is the path set by the most
					// recent pdf_download or updateView.
					if (file_pdf.exists() == true) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(
									Uri.parse("file://" + file_pdf.getPath()),
									"application/pdf");
							startActivity(intent);
						} catch (Exception e) {
							IntentMap.NoPDF(getApplicationContext(),
									DetailActivity.this);
						}
					}
				}
			});

			mTask.setOnErrorEventListener(null);
			mTask.setOnProgressChangedEventListener(null);
			mTask = null;
		}
	};

	@Override
	public void onStart() {
		super.onStart();

		// Records the name of the screen now in front in a static field of TopActivity.
		TopActivity.mActivetiyName = "DetailAct";

		boolean detail_flag = getResources().getBoolean(R.bool.detail_flag);
		if (detail_flag == true) {
			// The tab bar exists only in the detail layout.
			mTabBarHelper = new TabBarHelper(this);
		}
		// Sends an analytics screen view on each start and dispatches it right away.
		EasyTracker.getTracker().sendView("Abstract Detail View");
		TrackerDebugLog.toastShort(getApplicationContext(), "Abstract Detail View");
		EasyTracker.getInstance().dispatch();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Activity遷移前のステートを保存
		outState.putSerializable("mDetailDataArray", mDetailDataArray);
	}

	/**
	 * パスワードダイアログ
	 */
	AlertDialog dialog;

	/**
	 * Builds a password dialog that cannot be cancelled by touching outside and that replaces any
	 * earlier one. It shows the dialog only if the current society is still locked, so it is safe
	 * to call when already logged in.
	 */
	public void dialog_pass() {

		View dialogView = LayoutInflater.from(DetailActivity.this).inflate(
				R.layout.dialog_pass, null);
		int lang = LanguageManager.getLanguage(getApplicationContext());
		String password_title;
		String Login;
		String Cancel;
		if (lang == LanguageManager.LANGUAGE_JP) {
			password_title = "パスワード入力";
			Login = "ログイン";
			Cancel = "キャンセル";
		} else {
			password_title = "Password";
			Login = "Login";
			Cancel = "Cancel";
		}
		EditText editText = (EditText) dialogView.findViewById(R.id.editText_ADD_TITLE);
		if (lang == LanguageManager.LANGUAGE_JP) {
			editText.setHint(R.string.PLACEHOLDER_PASSWORD);
		} else {
			editText.setHint(R.string.PLACEHOLDER_PASSWORD_EN);
		}
		editText.setFocusableInTouchMode(true);
		// Only one password dialog exists at a time; the old one is dismissed before the field is
		// replaced.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new AlertDialog.Builder(DetailActivity.this)
				.setTitle(password_title).setView(dialogView).setCancelable(false)
				.setPositiveButton(Login, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String pass = editText.getText().toString();

						// Accepted passwords per society: 1 needs p1, 2 needs p2, 3 needs p3, 4
						// takes any of the three, and 5 takes p2 or p3. With many_society on, the
						// flag of the matching password is saved; otherwise it is always
						// LOGINMODE_1. For example, society 4 with p3 saves LOGINMODE_3.
						switch (mSociety_No) {
						case 1:
							if (pass.equals(password_1)) {
								boolean many_society = getResources().getBoolean(R.bool.many_society);
								if (many_society == true){
									saveLoginStatus("LOGINMODE_1");
								}else{
									saveLoginStatus("LOGINMODE_1");
								}
							} else {
								if (lang == LanguageManager.LANGUAGE_JP) {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR_EN),
											Toast.LENGTH_LONG).show();
								}
								// After a wrong password the dialog closes and a fresh, empty one
								// opens, so the user stays at the prompt.
								dialog.dismiss();
								dialog_pass();
							}
							break;
						case 2:
							if (pass.equals(password_2)) {
								boolean many_society = getResources().getBoolean(R.bool.many_society);
								if (many_society == true){
									saveLoginStatus("LOGINMODE_2");
								}else{
									saveLoginStatus("LOGINMODE_1");
								}
							} else {
								if (lang == LanguageManager.LANGUAGE_JP) {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR_EN),
											Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
								dialog_pass();
							}
							break;
						case 3:
							if (pass.equals(password_3)) {
								boolean many_society = getResources().getBoolean(R.bool.many_society);
								if (many_society == true){
									saveLoginStatus("LOGINMODE_3");
								}else{
									saveLoginStatus("LOGINMODE_1");
								}
							} else {
								if (lang == LanguageManager.LANGUAGE_JP) {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR_EN),
											Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
								dialog_pass();
							}
							break;
						case 4:
							if (pass.equals(password_1)) {
								boolean many_society = getResources().getBoolean(
										R.bool.many_society);
								if (many_society == true) {
									saveLoginStatus("LOGINMODE_1");
								} else {
									saveLoginStatus("LOGINMODE_1");
								}
							} else if (pass.equals(password_2)) {
								boolean many_society = getResources().getBoolean(
										R.bool.many_society);
								if (many_society == true) {
									saveLoginStatus("LOGINMODE_2");
								} else {
									saveLoginStatus("LOGINMODE_1");
								}
							} else if (pass.equals(password_3)) {
								boolean many_society = getResources().getBoolean(
										R.bool.many_society);
								if (many_society == true) {
									saveLoginStatus("LOGINMODE_3");
								} else {
									saveLoginStatus("LOGINMODE_1");
								}
							} else {
								if (lang == LanguageManager.LANGUAGE_JP) {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR_EN),
											Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
								dialog_pass();
							}
							break;
						case 5:
							if (pass.equals(password_2)) {
								boolean many_society = getResources().getBoolean(
										R.bool.many_society);
								if (many_society == true) {
									saveLoginStatus("LOGINMODE_2");
								} else {
									saveLoginStatus("LOGINMODE_1");
								}
							} else if (pass.equals(password_3)) {
								boolean many_society = getResources().getBoolean(
										R.bool.many_society);
								if (many_society == true) {
									saveLoginStatus("LOGINMODE_3");
								} else {
									saveLoginStatus("LOGINMODE_1");
								}
							} else {
								if (lang == LanguageManager.LANGUAGE_JP) {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(
											DetailActivity.this,
											getText(R.string.MSG_PASSWORD_ERROR_EN),
											Toast.LENGTH_LONG).show();
								}
								dialog.dismiss();
								dialog_pass();
							}
							break;

						// Society numbers outside 1 to 5 save nothing.
						default:
							break;
						}
					}

				})
				.setNegativeButton(Cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling leaves the screen, since the page is not usable without a
						// login.
						finish();
					}

				}).setOnKeyListener(new Dialog.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						switch (keyCode) {
						// Swallows the search key so that it cannot take focus away from the
						// prompt.
						case KeyEvent.KEYCODE_SEARCH:
							return true;
						// Enter runs the same password check as the Login button, then closes this
						// dialog. After a wrong password, dialog_pass has already opened a new
						// one.
						case KeyEvent.KEYCODE_ENTER:// 改行(Enter)
							String pass = editText.getText().toString();
							switch (mSociety_No) {
							case 1:
								if (pass.equals(password_1)) {
									boolean many_society = getResources().getBoolean(R.bool.many_society);
									if (many_society == true){
										saveLoginStatus("LOGINMODE_1");
									}else{
										saveLoginStatus("LOGINMODE_1");
									}
								} else {
									if (lang == LanguageManager.LANGUAGE_JP) {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR_EN),
												Toast.LENGTH_LONG).show();
									}
									dialog.dismiss();
									dialog_pass();
								}
								break;
							case 2:
								if (pass.equals(password_2)) {
									boolean many_society = getResources().getBoolean(R.bool.many_society);
									if (many_society == true){
										saveLoginStatus("LOGINMODE_2");
									}else{
										saveLoginStatus("LOGINMODE_1");
									}
								} else {
									if (lang == LanguageManager.LANGUAGE_JP) {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR_EN),
												Toast.LENGTH_LONG).show();
									}
									dialog.dismiss();
									dialog_pass();
								}
								break;
							case 3:
								if (pass.equals(password_3)) {
									boolean many_society = getResources().getBoolean(R.bool.many_society);
									if (many_society == true){
										saveLoginStatus("LOGINMODE_3");
									}else{
										saveLoginStatus("LOGINMODE_1");
									}
								} else {
									if (lang == LanguageManager.LANGUAGE_JP) {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR_EN),
												Toast.LENGTH_LONG).show();
									}
									dialog.dismiss();
									dialog_pass();
								}
								break;
							case 4:
								if (pass.equals(password_1)) {
									boolean many_society = getResources().getBoolean(
											R.bool.many_society);
									if (many_society == true) {
										saveLoginStatus("LOGINMODE_1");
									} else {
										saveLoginStatus("LOGINMODE_1");
									}
								} else if (pass.equals(password_2)) {
									boolean many_society = getResources().getBoolean(
											R.bool.many_society);
									if (many_society == true) {
										saveLoginStatus("LOGINMODE_2");
									} else {
										saveLoginStatus("LOGINMODE_1");
									}
								} else if (pass.equals(password_3)) {
									boolean many_society = getResources().getBoolean(
											R.bool.many_society);
									if (many_society == true) {
										saveLoginStatus("LOGINMODE_3");
									} else {
										saveLoginStatus("LOGINMODE_1");
									}
								} else {
									if (lang == LanguageManager.LANGUAGE_JP) {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR_EN),
												Toast.LENGTH_LONG).show();
									}
									dialog.dismiss();
									dialog_pass();
								}
								break;
							case 5:
								if (pass.equals(password_2)) {
									boolean many_society = getResources().getBoolean(
											R.bool.many_society);
									if (many_society == true) {
										saveLoginStatus("LOGINMODE_2");
									} else {
										saveLoginStatus("LOGINMODE_1");
									}
								} else if (pass.equals(password_3)) {
									boolean many_society = getResources().getBoolean(
											R.bool.many_society);
									if (many_society == true) {
										saveLoginStatus("LOGINMODE_3");
									} else {
										saveLoginStatus("LOGINMODE_1");
									}
								} else {
									if (lang == LanguageManager.LANGUAGE_JP) {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												DetailActivity.this,
												getText(R.string.MSG_PASSWORD_ERROR_EN),
												Toast.LENGTH_LONG).show();
									}
									dialog.dismiss();
									dialog_pass();
								}
								break;
							default:
								break;
							}

							dialog.dismiss();
							return true;
						case KeyEvent.KEYCODE_BACK:
							// Back also closes the screen, as Cancel does.
							finish();
							break;
						default:
							break;
						}
						// Other keys go on to the dialog's own handling.
						return false;
					}
				}).create();
		// Raises the soft keyboard for the password field as soon as the dialog appears.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface arg0) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(editText, 0);
			}
		});

		// A society that already passes the check never sees the prompt.
		if (passCheck(mSociety_No) == true) {
			dialog.dismiss();
		} else {
			dialog.show();
		}
	}

	/**
	 * Persists the login flag, closes the prompt and rebuilds the page with updateControl set so
	 * the title is kept. The first successful login also shows a guide image once, controlled by
	 * the FASTGUIDE_DETAIL preference.
	 */
	private void saveLoginStatus(String LoginMode) {
		SharedPreferences settings = getSharedPreferences(
				"PREFERENCES_FILE", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(LoginMode, true);
		editor.commit();

		if (dialog != null) {
			dialog.dismiss();
		}
		updateControl = true;
		webviewCreate(mPageIndex);
		updateView(mPageIndex);

		boolean fastGuide = settings.getBoolean("FASTGUIDE_DETAIL", true);
		// The guide shows only while FASTGUIDE_DETAIL is absent or true; it is set to false right
		// after showing.
		if (fastGuide) {
			Resources r = getResources();
			Bitmap guideimage;
			if (LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP) {
				guideimage = BitmapFactory.decodeResource(r, R.drawable.guide3);
			} else {
				guideimage = BitmapFactory.decodeResource(r,
						R.drawable.guide3_en);
			}

			ImageView iv = new ImageView(this);
			iv.setImageBitmap(guideimage);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setAdjustViewBounds(true);

			// Tapping the image, tapping outside it or pressing back closes the guide and clears
			// the field.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (GuideDialog != null) {
						GuideDialog.cancel();
						GuideDialog.dismiss();
						GuideDialog = null;
					}
				}
			});

			GuideDialog = new Dialog(this);

			// no title
			GuideDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			GuideDialog.setContentView(iv);
			GuideDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			GuideDialog.setCancelable(true);
			GuideDialog.setCanceledOnTouchOutside(true);

			GuideDialog.show();

			editor.putBoolean("FASTGUIDE_DETAIL", false);
			editor.commit();
		}
	}
	
	/**
	 * Builds the date and room row from the start time (the abstract's own, else the session's),
	 * an optional end time and the two room names. It fills <ABSTRACT_DATE_ROOM> only when the
	 * template has that placeholder.
	 */
	String setDateAndRoomContents2(AbstractBasicData data, String ioHtmlString) {
		/**
		 * DateAndRoom
		 */
		StringBuilder DateStrBuil = new StringBuilder();
		String strDateTmp = ""; // 日付
		String strTimeTmp = ""; // 時間
		// An abstract without its own start time shows the session's.
		String startTime = data.mAbstractStartTime.length() > 0 ? data.mAbstractStartTime : data.mStartDate;
		// Characters 11 to 15 are taken as the hour and minute, so the value must be at least 16
		// characters long. A leading zero in the hour is dropped. For example, "09:30" there gives
		// "9:30", while "14:05" stays as it is.
		strTimeTmp = startTime.substring(11, 12);

		if (strTimeTmp.equals("0")) {
			strTimeTmp = startTime.substring(12, 16);
		} else {
			strTimeTmp = startTime.substring(11, 16);
		}

		if (LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP) {
			strDateTmp = StringConverter.convertStringWeekDate(this, startTime);
			DateStrBuil.append(strDateTmp + " " + strTimeTmp + " ～ ");
		} else {
			strDateTmp = StringConverter.convertStringWeekDateEn(this, startTime);
			DateStrBuil.append(strDateTmp + " " + strTimeTmp + " ～ ");
		}

		String strEndTmp = "";
		// The end time comes only from the abstract. Without one, the row ends with the start time
		// and the range mark.
		if (data.mAbstractEndTime != null && data.mAbstractEndTime.length() != 0) {
			if (data.mAbstractEndTime.substring(11, 12).equals("0")) {
				strEndTmp = data.mAbstractEndTime.substring(12, 16);
			} else {
				strEndTmp = data.mAbstractEndTime.substring(11, 16);
			}
			DateStrBuil.append(strEndTmp);
		}

		String roomText = "";
		// The room text is shown only when the first room name exists; the second name follows it
		// after a space.
		if (data.mRoomName1 != null && data.mRoomName1.length() > 0) {
			roomText = String.format("%s %s", data.mRoomName1, data.mRoomName2);
		}

		if (ioHtmlString.indexOf("<ABSTRACT_DATE_ROOM>") != -1) {

			String replaceText = String.format("<ul><li class=\"%s\">",
					((data.mRoomInvalidMap == 0) ? "RoomList RoomListLink" : "RoomList"));
			// The link encodes the room number in parentheses and the abstract number between #
			// marks, for example "RoomLink_(7)_#45#".
			replaceText += "<a  class=\"RoomDateInfoLink\" href=\"RoomLink_(" + data.mRoomNo + ")_#" + data.mAbstractNo + "#\" style=\"text-decoration:none;\">";
			replaceText += "<div style=\"display:table;width:100%\">";
			replaceText += "<div style=\"display:table-cell;width:5%;\">";
			replaceText += "<img id=\"contentsIconImage\" src=\"img/detail_icon_date.png\" class=\"contentsIconImage\"/>";
			replaceText += "</div>";
			replaceText += "<div style=\"display:table-cell;width:95%;vertical-align:middle;\">";
			if (DateStrBuil.length() > 0) {
				replaceText += String.format(
						"<p class=\"mStartDate\" style=\"width:95%%\"><font style=\"font-size:<fontsize>;color:#000000\">%s</font></p>",
						DateStrBuil.toString());
			}
			if (roomText.length() > 0) {
				replaceText += String.format(
						"<p class=\"mStartDate\" style=\"width:95%%\"><font style=\"font-size:<fontsize>;color:#000000\">%s</font></p>",
						roomText);
			}
			replaceText += "</div></div></a></li></ul>";

			replaceText = String
					.format("<p id=\"mSessionName\" class=\"mSessionName\"><font style=\"font-size:<fontsize>\"><b>%s</b></font></p>",
							replaceText);
			ioHtmlString = ioHtmlString.replace("<ABSTRACT_DATE_ROOM>",
					replaceText);

		}

		return ioHtmlString;
	}

	/**
	 * Picks a PDF for <ABSTRACT_URL>. A value containing "http" is used as it is. Otherwise the
	 * first comma-separated name whose local file exists is used, with en_ prepended to the lookup
	 * for English. It links as SHOW_PDFLINK_PdfFileLink_(name), or empties the placeholder when
	 * nothing is found.
	 */
	String setURLContents(AbstractBasicData data, String ioHtmlString) {
		/**
		 * URL
		 */
		int lang = LanguageManager.getLanguage(this);

		String replaceText = "";
		String fileName = "";
		String folderPath = Environment.getExternalStorageDirectory().getPath()
				+ "/." + getString(R.string.app_name) + "/";
		if (data.mAbstractURL.length() > 0) {
			if (data.mAbstractURL.indexOf("http") != -1) {
				replaceText = data.mAbstractURL;
				fileName = data.mAbstractURL;
			} else {
				List<String> pdfList = Arrays.asList(data.mAbstractURL
						.split(","));
				if (pdfList.size() > 0) {
					for (int i = 0; pdfList.size() > i; i++) {
						String pdfName = pdfList.get(i).trim();
						String path = "";
						if (lang == LanguageManager.LANGUAGE_JP) {
							path = folderPath + pdfName;
						} else {
							path = folderPath + "en_" + pdfName;
						}
						File pathFile = new File(path);
						if (pathFile.exists()) {
							fileName = pdfList.get(i);
							break;
						}
					}
				}
				if (fileName.length() > 0) {
					replaceText = folderPath + fileName;
					File pathFile = new File(replaceText);
					pathFile.exists();
				}
			}
		} else {
			replaceText = "";
		}

		if (ioHtmlString.indexOf("<ABSTRACT_URL>") != -1) {
			if (replaceText.length() > 0) {

				String linkTag = String.format("PdfFileLink_(%s)", fileName);
				String imageName = "img/list_btn_download_off.png";

				replaceText = String
						.format("<div align=\"center\" style=\"margin-top:20px;\"><a href=\"SHOW_PDFLINK_%s\"><img src=\"%s\" style=\"width:300px;\"></a></div>",
								linkTag, imageName);
			}
			ioHtmlString = ioHtmlString.replaceAll("<ABSTRACT_URL>",
					replaceText);
		}
		return ioHtmlString;
	}

	/**
	 * Lists up to four supplementary PDFs: entries without "abstract_" whose local file exists.
	 * The loop stops once the list holds more than three. For example, six existing slide files
	 * give four links under a "Case Slides" header.
	 */
	String setAssociatePDFContents(AbstractBasicData data, String ioHtmlString) {
		/**
		 * ASSOCIATE PDF
		 */
		int lang = LanguageManager.getLanguage(this);

		StringBuilder replaceText = new StringBuilder();
		List<String> fileList = new ArrayList<String>();
		List<String> titleList = new ArrayList<String>();
		String folderPath = Environment.getExternalStorageDirectory().getPath()
				+ "/." + getString(R.string.app_name) + "/";

		if (data.mAbstractURL.length() > 0) {
			List<String> pdfList = Arrays.asList(data.mAbstractURL.split(","));
			if (pdfList.size() > 0) {
				for (int i = 0; pdfList.size() > i; i++) {
					if (pdfList.get(i).indexOf("abstract_") == -1) {
						String fileName = pdfList.get(i).trim();
						String path = "";
						if (lang == LanguageManager.LANGUAGE_JP) {
							path = folderPath + fileName;
						} else {
							path = folderPath + "en_" + fileName;
						}
						File pathFile = new File(path);
						if (pathFile.exists()) {
							fileList.add(pdfList.get(i));
						}
						if (fileList.size() > 3) {
							break;
						}
					}
				}
			}
		}

		if (fileList.size() != 0) {
			String headerTitle = "Case Slides";

			if (ioHtmlString.indexOf("<ASSOCIATE_PDF>") != -1) {
				replaceText.append("<div style=\"padding:1px 0px;\">");
				replaceText.append("<table class=\"tableTOP\"  border=0 cellspacing=0 cellpadding=0>");
				replaceText.append(String
						.format("<tr bgcolor=\"#AAAAAA\" align=left><td class=\"caption_left\"><img src=\"%s\" class=\"PersonIcon\" height=24></td><td><font color=#FFFFFF><b>%s</b></font></td><td></td></tr></table>",
								"img/detail_icon_program.png", headerTitle));
				replaceText.append("<ul>");

				for (int fileIndex = 0; fileIndex < fileList.size(); fileIndex++) {
					String linkTag = String.format("PdfFileLink_(%s)",
							fileList.get(fileIndex));
					List<String> fileName = Arrays.asList(fileList.get(
							fileIndex).split("_"));
					String associateTitle = "";
					// A name containing "_" is labelled by its first part; any other name by its
					// name without the extension. For example, "CaseA_slides.pdf" gives "CaseA"
					// and "intro.pdf" gives "intro".
					if (fileName.size() > 1) {
						associateTitle = fileName.get(0);
					} else {
						associateTitle = removeFileExtension(fileList
								.get(fileIndex));
					}
					replaceText
							.append(String
									.format("<li class=\"PersonList\"><a href=\"%s\"  style=\"text-decoration:none;\"><p style=\"width:95%%\"><font color=#000000 style=\"font-size:<fontsize>\">%s</font></p></a></li>",
											linkTag, associateTitle));
				}
				replaceText.append("</ul></div>");
				String html = replaceText.toString();
				ioHtmlString = ioHtmlString.replaceAll("<ASSOCIATE_PDF>", html);
			}
		}
		return ioHtmlString;
	}

	/**
	 * Cuts at the last dot. For example, "a.b.pdf" gives "a.b" and ".hidden" is returned
	 * unchanged.
	 */
	public String removeFileExtension(String filename) {
		String extension = ".";
		String retval = "";

		int lastDotPos = filename.lastIndexOf(extension);

		// 拡張子区切りの「.」がない場合、「.」が先頭の場合はそのまま返す。
		if (lastDotPos == -1 || lastDotPos == 0) {
			retval = filename;
		} else {
			retval = filename.substring(0, lastDotPos);
		}
		return retval;
	}

	/**
	 * Renders one kind of person as HTML blocks. Role labels come from a comma-separated field and
	 * line up with the persons one to one. Runs of persons that share a label go under one header:
	 * the first is shown and the rest go in a list whose display is defaultExpand. Only authors
	 * start collapsed and get an expand button.
	 */
	String createPersonTableTag(AbstractBasicData data, int inPersonType) {
		StringBuilder personTag = new StringBuilder();

		String headerTitle = "";
		ArrayList<PersonInfo> personList = new ArrayList<PersonInfo>();
		List<String> headerTitleList = new ArrayList<String>();
		String iconName = "";

		String linkSearchTag = "";
		boolean isCosponsorship = false;

		String defaultExpand = "none";
		boolean validExpand = true;

		String file_path = "";
		// Person photos are looked up as person_<no>.png in the app's databases folder.
		file_path = "/data/data/" + getPackageName() + "/databases/";

		int lang = LanguageManager.getLanguage(this);

		switch (inPersonType) {
		case kPersonType_Host:
			headerTitle = data.mPostName;
			headerTitleList = Arrays.asList(headerTitle.split(","));
			if (lang == LanguageManager.LANGUAGE_JP) {
				DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
				personList = dbManager.selectPersonAtPersonNoList(data.mHostNo);
			} else {
				DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
				personList = dbManager.selectPersonAtPersonNoList(data.mHostNo);
			}
			iconName = "img/detail_icon_mc.png";
			linkSearchTag = "HostLink_(";
			defaultExpand = "block";
			validExpand = false;
			break;

		case kPersonType_Presenter:
			headerTitle = data.mPresenterFlg;
			headerTitleList = Arrays.asList(headerTitle.split(","));
			if (lang == LanguageManager.LANGUAGE_JP) {
				DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
				personList = dbManager
						.selectPersonAtPersonNoList(data.mPresenterNo);
			} else {
				DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
				personList = dbManager
						.selectPersonAtPersonNoList(data.mPresenterNo);
			}
			iconName = "img/detail_icon_human.png";
			linkSearchTag = "AuthorLink_(";
			defaultExpand = "block";
			validExpand = false;
			break;

		case kPersonType_Author:
			headerTitle = data.mAuthorFlg;
			headerTitleList = Arrays.asList(headerTitle.split(","));
			if (lang == LanguageManager.LANGUAGE_JP) {
				DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
				personList = dbManager
						.selectPersonAtPersonNoList(data.mAuthorNo);
			} else {
				DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
				personList = dbManager
						.selectPersonAtPersonNoList(data.mAuthorNo);
			}
			iconName = "img/detail_icon_human.png";
			linkSearchTag = "AuthorLink_(";
			defaultExpand = "none";
			validExpand = true;
			break;

		case kPersonType_Commentator:
			headerTitle = data.mCommentatorFlag;
			headerTitleList = Arrays.asList(headerTitle.split(","));
			if (lang == LanguageManager.LANGUAGE_JP) {
				DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
				personList = dbManager
						.selectPersonAtPersonNoList(data.mCommentatorNo);
			} else {
				DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
				personList = dbManager
						.selectPersonAtPersonNoList(data.mCommentatorNo);
			}
			iconName = "img/detail_icon_mc.png";
			linkSearchTag = "CommentatorLink_(";
			defaultExpand = "block";
			validExpand = false;
			break;

		case kPersonType_Cosponsorship:
			// Cosponsorship has no person rows. Its header comes from resources, and its text is
			// the cosponsorship field.
			if (lang == LanguageManager.LANGUAGE_JP) {
				headerTitle = getString(R.string.CELL_COSPONSORSHIP);
			} else {
				headerTitle = getString(R.string.CELL_COSPONSORSHIP_EN);
			}
			iconName = "img/detail_icon_kyousai.png";
			linkSearchTag = "CommentatorLink_(";
			if (data.mCosponsorship.length() > 0) {
				isCosponsorship = true;
			} else {
				isCosponsorship = false;
			}
			defaultExpand = "none";
			validExpand = false;
			break;

		default:
			break;
		}

		if (isCosponsorship == true) {
			String cosponsor = data.mCosponsorship;
			// Text after the first full-width colon is kept. For example, "Label：Text" shows
			// "Text".
			if (data.mCosponsorship.indexOf("：") != -1) {
				int index = data.mCosponsorship.indexOf("：");
				cosponsor = data.mCosponsorship.substring(index + 1);
			}
			personTag.append("<div style=\"padding:1px 0px;\">");
			personTag.append("<table class=\"tableTOP\"  border=0 cellspacing=0 cellpadding=0>");
			personTag.append(String
					.format("<tr bgcolor=\"#AAAAAA\" align=left><td class=\"caption_left\"><img src=\"%s\" class=\"PersonIcon\" height=24></td><td><font color=#FFFFFF><b>%s</b></font></td><td></td></tr></table>",
							iconName, headerTitle));
			personTag
					.append(String
							.format("<tr><td colspan=2 style=\"border-top: none; border-bottom: 1px solid #AAAAAA; border-left: none; border-right: none;\"><div class=\"indent\"><p><font color=#000000 style=\"font-size:<fontsize>\">%s</font></p><div></td></tr>",
									cosponsor));

			personTag.append(String.format("</table>"));
		}

		if (personList.size() > 0) {
			int headerIndex = 0;

			// personIndex moves forward inside the body, not in the loop header, because one pass
			// may use several persons. The label list must be long enough for every header
			// reached, or get(headerIndex) fails.
			for (int personIndex = 0; personIndex < personList.size();) {
				personTag.append("<div style=\"padding:1px 0px;\">");
				personTag.append("<table class=\"tableTOP\"  border=0 cellspacing=0 cellpadding=0>");
				headerTitle = headerTitleList.get(headerIndex);
				personTag.append(String
						.format("<tr bgcolor=\"#AAAAAA\" align=left><td class=\"caption_left\"><img src=\"%s\" class=\"PersonIcon\" height=24></td><td><font color=#FFFFFF><b>%s</b></font></td><td></td></tr></table>",
								iconName, headerTitle));
				if (isCosponsorship == false) {
					PersonInfo person = personList.get(personIndex);
					// The link reads like "AuthorLink_(123)_#45#", carrying the person number and
					// the abstract number. Presenters use the author prefix as well.
					String linkTag = String.format("%s%s)_#%d#", linkSearchTag,
							person.mPersonNo, data.mAbstractNo);

					String mainPersonImgName = String.format("person_%s.png",
							person.mPersonNo);
					String mainPersonImgPath = file_path + mainPersonImgName;
					boolean isExistsPersonImg = new File(mainPersonImgPath)
							.exists();

					int thumbSize = 15;
					int personInfoSize = 85;

					// A presenter with a photo file gets a thumbnail that opens the full image in
					// an overlay anchored at #img<personNo>; everyone else gets a plain link.
					if (inPersonType == kPersonType_Presenter
							&& isExistsPersonImg == true) {
						personTag
								.append(String
										.format("<ul><li class=\"PersonList\"><div style=\"display:table;\"><div style=\"display:table-cell;width:%d%%;\"><a href=\"#img%s\" style=\"float:left;\"><img class=\"PersonThumbnail\" src=\"%s\"></a><div class=\"overlay\" id=\"img%s\"><a href=\"#cl\"><img src=\"%s\"></a></div></div><div style=\"display:table-cell;width:%d%%;position:relative;\"><a class=\"PersonInfoWithPersonImg\" href=\"%s\"><p style=\"width:95%%\"><font color=#000000 style=\"font-size:<attending_fontsize>px\">%s</font></p><p style=\"width:95%%\"><font color=#000000 style=\"font-size:<fontsize>\">%s</font></p></a></div></div></li></ul>",
												thumbSize, person.mPersonNo,
												mainPersonImgPath, person.mPersonNo,
												mainPersonImgPath, personInfoSize,
												linkTag, person.mPersonAttending,
												person.mPersonName));

					} else {
						personTag
								.append(String
										.format("<ul><li class=\"PersonList\"><a href=\"%s\"  style=\"text-decoration:none;\"><p style=\"width:95%%\"><font color=#000000 style=\"font-size:<attending_fontsize>px\">%s</font></p><p style=\"width:95%%\"><font color=#000000 style=\"font-size:<fontsize>\">%s</font></p></a></li></ul>",
												linkTag, person.mPersonAttending,
												person.mPersonName));
					}

					// When a next label exists, this checks whether it repeats the current one,
					// then advances the label index. With no next label, the remaining persons all
					// stay under the current header.
					boolean isExistSubPerson = true;
					if (headerTitleList.size() > headerIndex + 1) {
						isExistSubPerson = headerTitle
								.equals(headerTitleList.get(headerIndex + 1)) ? true
								: false;
						headerIndex++;
					}

					personIndex = personIndex + 1;

					if (personList.size() > personIndex
							&& isExistSubPerson == true) {
						String expandID = String.format("open%d", inPersonType);
						personTag.append(String
								.format("<ul id=\"%s\" style=\"display:%s\">",
										expandID, defaultExpand));

						// Example with labels "Chair,Chair,Discussant" and persons A, B, C: A goes
						// under Chair and B goes in the sub-list. At B the next label differs, so
						// the loop breaks and the outer pass puts C under Discussant.
						for (; personIndex < personList.size(); personIndex++) {
							PersonInfo IndexPerson = personList
									.get(personIndex);
							String linkTagIndex = String.format(
									"%s%s)_#%d#", linkSearchTag,
									IndexPerson.mPersonNo, data.mAbstractNo);

							String subPersonImgName = String.format("person_%s.png", IndexPerson.mPersonNo);
							String subPersonImgPath = file_path + subPersonImgName;
							
							boolean isExistsPersonIndexImg = new File(subPersonImgPath).exists();


							if (inPersonType == kPersonType_Presenter && isExistsPersonIndexImg == true) {
								personTag
										.append(String
												.format("<ul><li class=\"PersonList\"><div style=\"display:table;\"><div style=\"display:table-cell;width:%d%%;\"><a href=\"#img%s\" style=\"float:left;\"><img class=\"PersonThumbnail\" src=\"%s\"></a><div class=\"overlay\" id=\"img%s\"><a href=\"#cl\"><img src=\"%s\"></a></div></div><div style=\"display:table-cell;width:%d%%;position:relative;\"><a class=\"PersonInfoWithPersonImg\" href=\"%s\"><p style=\"width:95%%\"><font color=#000000 style=\"font-size:<attending_fontsize>px\">%s</font></p><p style=\"width:95%%\"><font color=#000000 style=\"font-size:<fontsize>\">%s</font></p></a></div></div></li></ul>",
														thumbSize, IndexPerson.mPersonNo,
														subPersonImgPath,
														IndexPerson.mPersonNo,
														subPersonImgPath,
														personInfoSize, linkTagIndex,
														IndexPerson.mPersonAttending,
														IndexPerson.mPersonName));
							} else {
								personTag
										.append(String
												.format("<li class=\"PersonList\"><a href=\"%s\"  style=\"text-decoration:none;\"><p style=\"width:95%%\"><font color=#000000 style=\"font-size:<attending_fontsize>px\">%s</font></p><p style=\"width:95%%\"><font color=#000000 style=\"font-size:<fontsize>\">%s</font></p></a></li>",
														linkTagIndex,
														IndexPerson.mPersonAttending,
														IndexPerson.mPersonName));
							}

							if (headerTitleList.size() > headerIndex + 1) {
								headerIndex++;
								if (headerTitle.equals(headerTitleList
										.get(headerIndex)) == false) {
									personIndex = personIndex + 1;
									break;
								}
							}
						}
						personTag.append("</ul>");

						// Only the author kind with more than one person gets the button that
						// calls expandFunc(type, lang) to show the collapsed list.
						if (validExpand == true && personList.size() > 1) {
							String expandImgSrc = (lang == LanguageManager.LANGUAGE_JP ? "img/detail_btn_subauthor_open.png"
									: "img/detail_btn_subauthor_open_en.png");
							String expandImgID = String.format("expandImgID%d",
									inPersonType);
							String titleID = String.format("expandTitleID%d",
									inPersonType);
							personTag
									.append(String
											.format("<table class=\"tableTOP\"  border=0 cellspacing=0 cellpadding=0><tr bgcolor=\"#FFFFFF\" align=left><td style=\"text-align:center;font-size:16px;padding:12px;color:#0000AA;\"><a id=\"%s\" class=\"expandCell\" onclick=\"expandFunc(%d, %d)\"><img id=\"%s\" class=\"ExpandIcon\" src=\"%s\"/></a></td></tr></table>",
													titleID, inPersonType, lang,
													expandImgID, expandImgSrc));
						}
					}

				} else {

					personTag
							.append(String
									.format("<tr><td colspan=2 style=\"border-top: none; border-bottom: 1px solid #AAAAAA; border-left: none; border-right: none;\"><div class=\"indent\"><p><font color=#000000 style=\"font-size:<fontsize>\">%s</font></p><div></td></tr>",
											data.mCosponsorship));

					personTag.append(String.format("</table>"));
				}
				personTag.append(String.format("</div>"));
			}

		}
		return personTag.toString();
	}

	/**
	 * Fills <LIKE_BUTTON> with bookmark and like buttons that call GetBookmarkRegisteredJS and
	 * PostLikeCountJS. The counts start at 0 in elements bookmarkRegisteredCount and likeCount,
	 * which the parser listeners later update through page functions.
	 */
	String setLikeContents(String ioHtmlString) {
		int lang = LanguageManager.getLanguage(this);

		String likeTitle;
		String bookmarkTitle;
		String likeCountUnit;

		if (lang == LanguageManager.LANGUAGE_JP) {
			likeTitle = getResources().getString(R.string.TITLE_LIKE_COUNT);
			bookmarkTitle = getResources().getString(R.string.TITLE_BOOKMARK_COUNT);
			likeCountUnit = String.format("<font color=#999999 style=\"font-size:<attending_fontsize>;\"><b>%s</b></font>", "人");
		} else {
			likeTitle = getResources().getString(R.string.TITLE_LIKE_COUNT_EN);
			bookmarkTitle = getResources().getString(R.string.TITLE_BOOKMARK_COUNT_EN);
			likeCountUnit = String.format("<font color=#999999 style=\"font-size:<attending_fontsize>;\"><b>%s</b></font>", "users");
		}

		if (ioHtmlString.indexOf("<LIKE_BUTTON>") != -1) {
			// リンク部分をJavascriptのClickイベントだけに置き換え
			String replaceText = String
					.format("<table class=\"tableTOP\" border=0 cellspacing=0 cellpadding=0><tr align=left><td style=\"width:50%%; text-align:center;\" bgcolor=\"#FFFFFF\"; ><a id=\"bookmarkButton\" class=\"button\" href=\"javascript:void(0)\" onclick=\"window.GetBookmarkRegisteredJS.BookmarkRegisteredJSIntent();\" style=\"text-decoration:none;\"><img id=\"bookmarkIcon\" src=\"%s\" class=\"arrow\" height=20><font id=\"bookmarkTitle\" color=#999999 style=\"font-size:15px\"><b>%s</b></font></a></td><td style=\"width:50%%; text-align:center;\" bgcolor=\"#FFFFFF\"><a id=\"likeButton\" class=\"button\" href=\"javascript:void(0)\" onclick=\"window.PostLikeCountJS.PostLikeCountJSIntent();\" style=\"text-decoration:none;\"><img id=\"likeIcon\" src=\"%s\" class=\"arrow\" height=20><font id=\"likeTitle\" color=#999999 style=\"font-size:15px\"><b>%s</b></font></a></td></tr><tr><td style=\"width:50%%; text-align:center;\" bgcolor=\"#FFFFFF\" ><p class=\"balloon\"><font color=#999999 style=\"font-size:<fontsize>\"><b id=\"bookmarkRegisteredCount\">0</b></font>%s</p></td><td style=\"width:50%%; text-align:center;\" bgcolor=\"#FFFFFF\" ><p class=\"balloon\"><font color=#999999 style=\"font-size:<fontsize>\"><b id=\"likeCount\">0</b></font>%s</p></td></tr></table>",
							"img/bookmark_s_icon_off.png", bookmarkTitle, "img/star_s_icon_off.png", likeTitle,
							likeCountUnit, likeCountUnit);
			ioHtmlString = ioHtmlString.replaceAll("<LIKE_BUTTON>", replaceText);
		}

		return ioHtmlString;
	}

	/**
	 * Called from the session row. It opens the session list for the current abstract's session
	 * and passes the whole list and the index through the application slot.
	 */
	class SessionLink {
		public void SessionLinkIntent() {
			Handler handler = new Handler();

			handler.post(new Runnable() {
				public void run() {
					AbstractBasicData data = mDetailDataArray.get(mPageIndex);
					Intent intent = new Intent(DetailActivity.this,
							SearchSubListExpandAnimeActivity.class);
					intent.putExtra("INTENT_SEARCH_TEXT",
							data.mSessionName); // 表示名称
					intent.putExtra("INTENT_TITLE_TEXT",
							data.mSessionName);
					intent.putExtra("INTENT_SEARCH_NO",
							data.mSessionNo); // このNoの抄録を表示
					intent.putExtra(INTENT_SEARCH_TYPE, DatabaseManager.SEARCH_SESSION);
					intent.putExtra(INTENT_START_PAGE_INDEX, mPageIndex);
					intent.putExtra(INTENT_GLOBAL_DATA, true);

					SocietyApplication app = (SocietyApplication) getApplicationContext();
					app.pushData(mDetailDataArray);

					startActivityForResult(intent, 0);
				}
			});
		}
	}

	/**
	 * Called from keyword link 3; it searches on the current abstract's third keyword.
	 */
	class KeyWordLink3 {
		public void KeyWord_3() {
			Handler handler_2 = new Handler();

			handler_2.post(new Runnable() {
				public void run() {
					AbstractBasicData data = mDetailDataArray.get(mPageIndex);
					Intent intent = new Intent(DetailActivity.this,
							SearchKeywordActivity.class);
					intent.putExtra("INTENT_SEARCH_TEXT",
							data.mAbstractKeyword3); // 表示名称
					startActivityForResult(intent, 0);

				}
			});
		}
	}

	/**
	 * Called from keyword link 2; it searches on the current abstract's second keyword.
	 */
	class KeyWordLink2 {
		public void KeyWord_2() {
			Handler handler_2 = new Handler();

			handler_2.post(new Runnable() {
				public void run() {
					AbstractBasicData data = mDetailDataArray.get(mPageIndex);
					Intent intent = new Intent(DetailActivity.this,
							SearchKeywordActivity.class);
					intent.putExtra("INTENT_SEARCH_TEXT",
							data.mAbstractKeyword2); // 表示名称
					startActivityForResult(intent, 0);

				}
			});
		}
	}

	/**
	 * Called from keyword link 1; it searches on the current abstract's first keyword.
	 */
	class KeyWordLink1 {
		public void KeyWord_1() {
			Handler handler_2 = new Handler();

			handler_2.post(new Runnable() {
				public void run() {
					AbstractBasicData data = mDetailDataArray.get(mPageIndex);
					Intent intent = new Intent(DetailActivity.this,
							SearchKeywordActivity.class);
					intent.putExtra("INTENT_SEARCH_TEXT",
							data.mAbstractKeyword1); // 表示名称
					startActivityForResult(intent, 0);

				}
			});
		}
	}

	/**
	 * Called from the download button. A URL containing "http" is downloaded, or opened if already
	 * saved; any other value opens the local path that updateView stored in file_pdf.
	 */
	class Abstruct_URL {
		public void pushLink_URL() {
			Handler handler_2 = new Handler();

			handler_2.post(new Runnable() {
				public void run() {
					AbstractBasicData data = mDetailDataArray.get(mPageIndex);
					if (data.mAbstractURL.indexOf("http") != -1) {
						pdf_download(data);
					} else {
						Intent_PDF(data, file_pdf);
					}
				}
			});
		}
	}
	
	/**
	 * Lets the page ask for the password prompt. dialog_pass itself skips showing it when the
	 * society is already unlocked.
	 */
	class PasswordDialog {
		public void PassDialog() {
			Handler handler_2 = new Handler();

			handler_2.post(new Runnable() {
				public void run() {
					dialog_pass();
				}
			});
		}
	}
	

	/**
	 * メモ用インテントへ
	 */

	Handler mHandlerMemo = new Handler();

	/**
	 * Opens the memo editor for the current abstract, passing its number, ID, title, colour and
	 * current memo text, with kind 0 meaning abstract memo.
	 */
	public void funcMemo() {
		AbstractBasicData data = mDetailDataArray.get(mPageIndex);
		Intent intent = new Intent(this, MemoEditActivity.class);
		intent.putExtra("NO", data.mAbstractNo);
		intent.putExtra("SESSIONABSTRUCT", 0);
		intent.putExtra("ID", data.mAbstractID);
		intent.putExtra("Title", data.mAbstractTitle);
		intent.putExtra("Color", data.mCategoryColor);
		intent.putExtra("Memo", LibraryManager.getDatabaseManager(this).selectMemo(data.mAbstractNo, 0));
		startActivityForResult(intent, 0);
	}

	class MemoJs {
		public void MemoIntent() {
			mHandlerMemo.post(new Runnable() {
				public void run() {
					funcMemo();
				}
			});
		}
	}

	/**
	 * Opens the full image screen, prefixing the file name with en_ for English to match the name
	 * updateView uses.
	 */
	class Abstruct_Image {
		public void pushLink() {
			Handler hander = new Handler();
			hander.post(new Runnable() {
				public void run() {
					AbstractBasicData data = mDetailDataArray.get(mPageIndex);
					int lang = LanguageManager
							.getLanguage(getBaseContext());
					if (lang == LanguageManager.LANGUAGE_JP) {
						Intent_DtailImage(data.mAbstractImage);
					} else {
						Intent_DtailImage("en_" + data.mAbstractImage);
					}
				}
			});
		}
	}

	/**
	 * Called from the page; it opens the map for the current abstract, the same as the map button.
	 */
	class AbstructMap {
		public void AbstructMapIntent() {
			Handler hander = new Handler();
			hander.post(new Runnable() {
				public void run() {
					AbstractBasicData data = mDetailDataArray.get(mPageIndex);
					IntentMap.MapMove(DetailActivity.this,
							getApplicationContext(), data);
				}
			});
		}
	}
	
	/**
	 * Called from the page; it runs the same bookmark flow as the native toggle.
	 */
	class AbstructBookbarkChange {
		public void AbstructBookbark() {
			mHandlerBookMark.post(new Runnable() {
				public void run() {
					BookmarkChange();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 10 from a screen opened here means data changed. The page is rebuilt, and 10 is
		// passed on so the screen that opened this one refreshes as well.
		if (resultCode == 10) {
			updateView(mPageIndex);
			setResult(10);
		}
	}
	
	
	Handler mHandlerBookMark = new Handler();
	
	/*                                                                  */
	/* イイね!、ブックマークボタン
	/*                                                                  */
	Handler mHandlerGetLike = new Handler();
	/**
	 * Runs after a like is posted. It sets the page's like button from the local flag, already
	 * flipped by PostLikeCountJS, and shows a toast. The count is updated only if the reply is for
	 * the abstract still shown, so a reply that arrives after paging away is ignored.
	 */
	private PostAbstractLikeParser.PostAbstractLikeParserLisner mPostAbstractLikeLisner = new PostAbstractLikeParser.PostAbstractLikeParserLisner() {
		@Override
		public void onFinishParse(final AbstractLike inLikeData, final int result) {
			AbstractBasicData data = mDetailDataArray.get(mPageIndex);
			WebViewLayout wvl = (WebViewLayout) findViewById(R.id.WebViewIntroduction);
			
			WebView webView = wvl.getWebView();
			webView.getSettings().setJavaScriptEnabled(true);
			if (data.nIsLiked) {
				// イイねボタンをオンに
				webView.loadUrl(String.format("javascript:setLikeStatus(%d);", 1));
				String msg = "";
				if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP){
					msg = getResources().getString(R.string.MSG_ADDED_LIKE);
				}else{
					msg = getResources().getString(R.string.MSG_ADDED_LIKE_EN);
				}
				Toast.makeText(DetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else {   
				// イイねボタンをオフに
				webView.loadUrl(String.format("javascript:setLikeStatus(%d);", 0));
				String msg = "";
				if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP){
					msg = getResources().getString(R.string.MSG_REMOVE_LIKE);
				}else{
					msg = getResources().getString(R.string.MSG_REMOVE_LIKE_EN);
				}
				Toast.makeText(DetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			if (inLikeData != null && data.mAbstractNo == inLikeData.mAbstractNo) webView.loadUrl(String.format("javascript:setLikeCount(%d);", inLikeData.mLikeCount));
		}
	};

	/**
	 * Flips the like flag in memory, records it through LibraryManager, then posts 1 or 0. The
	 * listener above updates the page when the reply comes.
	 */
	class PostLikeCountJS {
		public void PostLikeCountJSIntent() {
			mHandlerGetLike.post(new Runnable() {
				public void run() {
					AbstractBasicData data = mDetailDataArray.get(mPageIndex);
					data.nIsLiked = !data.nIsLiked;
					if (data.nIsLiked) {
						LibraryManager.LikeChange(DetailActivity.this, data.mAbstractNo, true, 0);
						PostAbstractLikeParser.getData(mPostAbstractLikeLisner, DetailActivity.this, mDetailDataArray.get(mPageIndex).mAbstractNo, 1);
					} else {
						LibraryManager.LikeChange(DetailActivity.this, data.mAbstractNo, false, 0);
						PostAbstractLikeParser.getData(mPostAbstractLikeLisner, DetailActivity.this,  mDetailDataArray.get(mPageIndex).mAbstractNo, 0);
					}
					
				}
			});
		}
	}
	
	/* ------------------------------------------------------------* 
	 * ブックマーク登録数
	 * 
	 * ------------------------------------------------------------*/
	private PostBookmarkRegisteredParser.PostBookmarkRegisteredParserLisner mPostBookmarkRegisterdLisner
			= new PostBookmarkRegisteredParser.PostBookmarkRegisteredParserLisner() {
		// Runs after a bookmark change is posted. It sets the page's bookmark button from the
		// stored flag, shows a toast and updates the registered count when the reply matches the
		// current abstract. The count arrives in mLikeCount.
		@Override
		public void onFinishParse(final AbstractLike AbstractLikeData, final int result) {
			AbstractBasicData data = mDetailDataArray.get(mPageIndex);
			WebViewLayout wvl = (WebViewLayout) findViewById(R.id.WebViewIntroduction);
			
			WebView webView = wvl.getWebView();
			webView.getSettings().setJavaScriptEnabled(true);
			if (data.mIsBookmarked) {
				// ブックマークボタンをオンに
				webView.loadUrl(String.format("javascript:setBookmarkStatus(%d);", 1));
				String msg = "";
				if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP){
					msg = getResources().getString(R.string.MSG_ADDED_BOOKMARK_ABSTRACT);
				}else{
					msg = getResources().getString(R.string.MSG_ADDED_BOOKMARK_ABSTRACT_EN);
				}
				Toast.makeText(DetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			} else {   
				// ブックマークボタンをオフに
				webView.loadUrl(String.format("javascript:setBookmarkStatus(%d);", 0));
				String msg = "";
				if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP){
					msg = getResources().getString(R.string.MSG_REMOVE_BOOKMARK_ABSTRACT);
				}else{
					msg = getResources().getString(R.string.MSG_REMOVE_BOOKMARK_ABSTRACT_EN);
				}
				Toast.makeText(DetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			if (AbstractLikeData != null && data.mAbstractNo == AbstractLikeData.mAbstractNo) webView.loadUrl(String.format("javascript:setBookmarkRegisteredCount(%d);", AbstractLikeData.mLikeCount));
		}
	};

	Handler mHandlerBookmark = new Handler();
	/**
	 * The page's bookmark button goes through the same BookmarkChange flow as the native toggle.
	 */
	class GetBookmarkRegisteredJS {
		public void BookmarkRegisteredJSIntent() {
			mHandlerBookmark.post(new Runnable() {
				public void run() {
					BookmarkChange();
				}
			});
		}
	}
	
	
	
	/* ------------------------------------------------------------*
	 * イイね状態取得
	 * 
	 * ------------------------------------------------------------*/
	private GetAbstractLikeParser.GetAbstractLikeParserLisner mGetAbstractLikeLisner = new GetAbstractLikeParser.GetAbstractLikeParserLisner() {
		// Fetch listener handed to WebViewLayout. It sets the like button from the local flag and
		// the count from the reply, with no toast.
		@Override
		public void onFinishParse(final AbstractLike inLikeData, final int result) {
			AbstractBasicData data = mDetailDataArray.get(mPageIndex);
			WebViewLayout wvl = (WebViewLayout) findViewById(R.id.WebViewIntroduction);
			
			WebView webView = wvl.getWebView();
			webView.getSettings().setJavaScriptEnabled(true);
			if (data.nIsLiked) {
				// イイねボタンをオンに
				webView.loadUrl(String.format("javascript:setLikeStatus(%d);", 1));
			} else {   
				// イイねボタンをオフに
				webView.loadUrl(String.format("javascript:setLikeStatus(%d);", 0));
			}
			if (inLikeData != null && data.mAbstractNo == inLikeData.mAbstractNo) webView.loadUrl(String.format("javascript:setLikeCount(%d);", inLikeData.mLikeCount));
		}
	};
	
	/**
	 * Fetch listener for bookmarks. It sets the bookmark button from the stored flag and the
	 * registered count from the reply when it matches the current abstract, with no toast.
	 */
	private GetBookmarkRegisteredParser.GetBookmarkRegisteredParserLisner mGetAbstractBookmarkRegLisner
	= new GetBookmarkRegisteredParser.GetBookmarkRegisteredParserLisner() {
		@Override
		public void onFinishParse(final AbstractLike inLikeData, final int result) {
			AbstractBasicData data = mDetailDataArray.get(mPageIndex);
			WebViewLayout wvl = (WebViewLayout) findViewById(R.id.WebViewIntroduction);
			
			WebView webView = wvl.getWebView();
			webView.getSettings().setJavaScriptEnabled(true);
			
			if (data.mIsBookmarked) {
				// ブックマークボタンをオンに
				webView.loadUrl(String.format("javascript:setBookmarkStatus(%d);", 1));
			} else {   
				// ブックマークボタンをオフに
				webView.loadUrl(String.format("javascript:setBookmarkStatus(%d);", 0));
			}
			if (inLikeData != null && data.mAbstractNo == inLikeData.mAbstractNo)
				webView.loadUrl(String.format("javascript:setBookmarkRegisteredCount(%d);", inLikeData.mLikeCount));
			
		}
	
	};

}
