/*
 * Shows the conference app's top menu and runs the background work tied to it. It works in
 * Japanese or English and picks layouts, database files and preference keys by the current
 * language. onCreate may hand off to a download screen, start a beacon service, register for push
 * messages and wire the menu tiles; most tiles first check that the local conference database
 * exists and is large enough. onWindowFocusChanged fetches new information items and asks once per
 * instance whether a database update exists, sliding in a notice bar when it does. onResume, after
 * the user has left and come back, sends bookmarks to three parsers, merges what they return and
 * syncs a calendar, while onStart rotates footer banners in a WebView on a timer. The parts share
 * state through the private preferences file and through the parser finish and error flags.
 */
package jp.co.draderel.jps120;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.android.debug.TrackerDebugLog;
import jp.co.telvivio.android.net.util.DownloadTaskArray;
import jp.co.telvivio.android.util.ResourceUtility;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.AppSettingInfo;
import jp.co.telvivio.endoscopic.society.database.BookmarkData;
import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.DatabaseManagerEn;
import jp.co.telvivio.endoscopic.society.database.InformationData;
import jp.co.telvivio.endoscopic.society.database.PersonBookmarkData;
import jp.co.telvivio.endoscopic.society.database.SQLUpdateData;
import jp.co.telvivio.endoscopic.society.logic.GetReadFileText;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;
import jp.co.telvivio.endoscopic.society.logic.SyncGoogleCalendar;
import jp.co.telvivio.parser.AbstractUserIDParser;
import jp.co.telvivio.parser.GetInfomationParser;
import jp.co.telvivio.parser.MargeDataBase;
import jp.co.telvivio.parser.PersonUserIDParser;
import jp.co.telvivio.parser.SQLParser;
import jp.co.telvivio.parser.SessionUserIDParser;

public class TopActivity extends Activity {

	/**
	 * Bundle key that carries mIsUpdateCheck across recreation, so a rotated or restored screen
	 * does not ask for the database update a second time.
	 */
	private static final String SAVE_TOP_UPDATE_CHECK = "SAVE_TOP_UPDATE_CHECK";

	/**
	 * Name of the private preferences file this activity and its handlers use for flags such as
	 * FASTLOGIN, NEED_UPDATE, ACTIVITY_END and bannar_no.
	 */
	public static final String SessingName = "PREFERENCES_FILE";
	/**
	 * The isInfo keys turn on the information fetch in onWindowFocusChanged. The getInfo keys hold
	 * the update stamp of the newest stored item, which is sent as the start point of the next
	 * fetch.
	 */
	public static final String settingFlgInfo_JP = "isInfo_JP";
	public static final String settingFlgInfo_US = "isInfo_US";
	public static final String settingGetInfo_JP = "getInfo_pref_JP";
	public static final String settingGetInfo_US = "getInfo_pref_US";

	static double total_size;
	static String banner_url = null;
	static int filesize_all = 0;
	public static String mActivetiyName = "Top";

	/**
	 * Link of the banner now on screen. onCreateBannerTimer sets it, and the touch listener and
	 * Web1.web_1 read it when the banner is pressed.
	 */
	Uri mUuri;

	/**
	 * Re-enters onCreateBannerTimer when run. onStart creates it only when the banner file exists,
	 * and mHandlerBanner posts it.
	 */
	private Runnable changeBannerImage;

	/**
	 * Language read once in onCreate. Handlers that use this field see the language at creation;
	 * those that call LanguageManager again see the current setting.
	 */
	private int lang;

	/**
	 * Parser listeners are created lazily by the create* methods and reused on later resumes, so
	 * each parser gets the same callback object every time.
	 */
	private SessionUserIDParser.NewUserIDParserListener mUserIDParserListener = null;

	private AbstractUserIDParser.NewUserIDParserListenerAbstract mAbstractListner = null;

	private PersonUserIDParser.NewUserIDParserListenerPerson mPersonListner = null;

	private GetInfomationParser.NewUserIDParserListenerGetInfo mGetInfomation = null;

	private SyncGoogleCalendar.NewGoogleCalendarSyncListener mSyncLisner = null;

	/**
	 * Set when the abstract parser reports status 0. finish_message acts only once this and
	 * Finish_flg_session are both true.
	 */
	boolean Finish_flg_abstract = false;

	boolean Finish_flg_session = false;

	boolean Finish_flg_person = false;

	/**
	 * Message_OK flags are set together with the matching Finish flags and are not cleared in this
	 * class.
	 */
	boolean Message_OK_abstract = false;

	boolean Message_OK_session = false;

	boolean Message_OK_person = false;

	/**
	 * Generic error flags. error_message shows its toast only when both the session and abstract
	 * sides have failed.
	 */
	boolean Error_flg_abstract = false;

	boolean Error_flg_session = false;

	/**
	 * Login error flags (status 1, 103 or 104). error_message_login shows its toast only when both
	 * are set.
	 */
	boolean Error_flg_abstract_login = false;

	boolean Error_flg_session_login = false;

	DownloadTaskArray mTaskDownload = null;

	/**
	 * True until this instance has requested the update check. Once false, onResume restores the
	 * notice bar from the stored NEED_UPDATE flag instead of asking again.
	 */
	private boolean mIsUpdateCheck = true;

	/**
	 * Height of the notice bar, measured on the first focus change after layout; 0 until then. It
	 * is the start offset of the slide-in animation.
	 */
	private int mCheckDownLoadH = 0;

	/**
	 * Name of the full-page file for the current language, set in onCreate.
	 */
	String strFullpage = "";

	/**
	 * Handles the update check result. Only StateFlag 0 with a non-null list counts as an update:
	 * it stores NEED_UPDATE so onResume can show the bar again later, then slides the bar in.
	 */
	private SQLParser.NewUserIDParserListenerSQL updateCheckListenerSQL = new SQLParser.NewUserIDParserListenerSQL() {
		@Override
		public void onFinishParse(ArrayList<SQLUpdateData> webUpFile,
				int StateFlag) {

			if (StateFlag == 0 && webUpFile != null) {
				SharedPreferences settings = getSharedPreferences(SessingName,
						Context.MODE_PRIVATE);
				Editor editor = settings.edit();
				editor.putBoolean("NEED_UPDATE", true);
				editor.commit();

				AnimationSet set = new AnimationSet(false);
				set.setFillEnabled(true);
				// Fill-after keeps the bar at its final position when the animation ends, instead
				// of snapping back.
				set.setFillAfter(true);
				set.setDuration(500);
				set.setInterpolator(new DecelerateInterpolator());

				RelativeLayout checkDownLoad = (RelativeLayout) findViewById(R.id.Database_check_field);
				checkDownLoad.setVisibility(View.VISIBLE);

				// Slides from minus the bar height to its place. For a bar 80 px tall, it starts
				// 80 px above its layout spot and moves down to 0 over 500 ms.
				TranslateAnimation ta = new TranslateAnimation(0, 0,
						-mCheckDownLoadH, 0);
				set.addAnimation(ta);
				checkDownLoad.startAnimation(set);

				// Clearing the listener makes the non-null test in onWindowFocusChanged skip
				// further checks once an update has been found.
				updateCheckListenerSQL = null;
			}
		}
	};

	/**
	 * Registered in onCreate for CommonUtilities.DISPLAY_MESSAGE_ACTION and unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	/**
	 * Created with the activity on the main thread. It carries the delayed banner changes, and
	 * onDestroy removes the pending one.
	 */
	private Handler mHandlerBanner = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences settings = getSharedPreferences(SessingName,
				Context.MODE_PRIVATE);
		lang = LanguageManager.getLanguage(getApplicationContext());
		strFullpage = (lang == LanguageManager.LANGUAGE_JP) ? "fullpage.txt" : "en_fullpage.txt";

		// When the full-page file exists and isFullPage is set, the download screen opens with the
		// isFullPage extra. The rest of onCreate still runs beneath it.
		if (GetReadFileText.isFileExists(strFullpage, getApplicationContext())
				&& settings.getBoolean("isFullPage", false)) {
			Intent intent = new Intent(TopActivity.this,
					TopDownloadActivity.class);
			intent.putExtra("isFullPage", true);
			startActivityForResult(intent, 0);
		}

		// A restored instance keeps its saved check state. A fresh start clears NEED_UPDATE so a
		// notice from an earlier session is not shown again.
		mIsUpdateCheck = true;
		if (savedInstanceState != null) {
			mIsUpdateCheck = savedInstanceState.getBoolean(
					SAVE_TOP_UPDATE_CHECK, true);
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("NEED_UPDATE", false);
			editor.commit();
		}

		// The beacon service starts only when every condition holds: the resource flag is on, the
		// API level is 18 or higher, the database file exists and meets its stored size, a
		// Bluetooth adapter exists and is on, and the device reports Bluetooth LE.
		Boolean beacon_flag = getResources().getBoolean(R.bool.beacon_flag);

		if (beacon_flag == true) {

			boolean isBTSup = false;
			if (BluetoothAdapter.getDefaultAdapter() != null) {
				isBTSup = true;
			}

			boolean isBTEnb = false;
			if (isBTSup == true && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				isBTEnb = true;
			}

			boolean isBTLSup = false;
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) == true) {
				isBTLSup = true;
			}

	
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
					&& (SQLFileBool() == true)
					&& (isSQLSize() == true)
					&& (isBTSup == true)
					&& (isBTLSup == true)
					&& (isBTEnb == true)) 
			{
				
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				// The user setting defaults to true, so the service starts unless it has been
				// switched off.
				boolean isBeacon = sharedPreferences.getBoolean("setting_beacon", true);
		
				if(isBeacon == true) {
					Intent intent = new Intent(this, IBeaconService.class);
					startService(intent);					
				}
		
			}
		
		}

		String NotConnection;
		if (lang == LanguageManager.LANGUAGE_JP) {
			NotConnection = getString(R.string.NETWORK_ERR);
		} else {
			NotConnection = getString(R.string.NETWORK_ERR_EN);
		}

		// ChageLanguage is set by the language button before this screen is relaunched. When
		// online, the download screen opens for the new language. The flag is cleared whether or
		// not a network was found, so it acts once.
		boolean chLanguage = settings.getBoolean("ChageLanguage", false);

		if (chLanguage) {
			if (isConnected(getApplicationContext())) {

				NetworkDialog();

			} 

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("ChageLanguage", false);
			editor.commit();
		}

		// checkNotNull throws when a push setting is missing, and the GCM checks may throw. The
		// catch logs the problem, and the rest of the screen is still built. A new registration is
		// requested only when no ID is stored yet.
		try {
			checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");
			checkNotNull(CommonUtilities.SERVER_URL, "SERVER_URL");
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			String regId = GCMRegistrar.getRegistrationId(this);
			if (regId.equals("")) {
				GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Registration failures are logged rather than stopping creation. onDestroy likewise
		// catches the unregister call.
		try {
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					CommonUtilities.DISPLAY_MESSAGE_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The content view must be set here, before onWindowFocusChanged and onResume look up the
		// notice bar and other views.
		menu_create();

		boolean isFastLogin = settings.getBoolean("FASTLOGIN",true);


		if (isFastLogin) {
			if (isConnected(getApplicationContext())) {
				NetworkDialog();
			} else {
				boolean bFlg = settings.getBoolean("FastNetErr", true);				
				if(bFlg){
					Toast.makeText(getApplicationContext(), NotConnection,
							Toast.LENGTH_SHORT).show();			
				}else{
					Editor editor = settings.edit();
					editor.putBoolean("FastNetErr", false);			
					editor.commit();				
				}


			}
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("FASTLOGIN", false);
		editor.commit();


		// Path of the conference database for the current language, built through the database
		// manager. The file names end with a dot as written.
		String sqlName;
		String file_path;
		if (lang == LanguageManager.LANGUAGE_JP) {
			sqlName = "ConferenceDB.";
			DatabaseManager dbManager = ((SocietyApplication) getApplication())
			.getDatabaseManager();
			file_path = dbManager.GetUserInfoDatabaseFolderPath(true);
		} else {
			sqlName = "ConferenceDB_en.";
			DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
			.getDatabaseManagerEn();
			file_path = dbManager.GetUserInfoDatabaseFolderPath(true);
		}
		File SQLFile = new File(file_path + sqlName);


		if (!SQLFile.exists() || !isSQLSize()) {

			SQLFileDelete(getApplicationContext());
			if (lang == LanguageManager.LANGUAGE_JP) {
				editor.putString("webupdate_pref_JP", "1900/01/01 00:00:00");
				editor.commit();

			} else {
				editor.putString("webupdate_pref_US", "1900/01/01 00:00:00");
				editor.commit();

			}
		} 
	}

	/**
	 * Sets the layout for the current language and wires each tile. Most tiles pass
	 * isSQLErrorMessage(true) first, which shows a toast and blocks navigation when the database
	 * is missing or too small. The information, language, exhibitor, advertising, cafe, lecture
	 * and notice-bar handlers do not use that check.
	 */
	void menu_create() {
		int lang = LanguageManager.getLanguage(getApplicationContext());

		if (lang == LanguageManager.LANGUAGE_JP) {
			setContentView(R.layout.main);
		} else {
			setContentView(R.layout.main_en);
		}

		ImageView buttonsettings = (ImageView) findViewById(R.id.settings_button);
		buttonsettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopActivity.this,
						SettingsActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		ImageView button_now_session = (ImageView) findViewById(R.id.top_btn_NowSession);
		button_now_session.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				if (isSQLErrorMessage(true)) {

					// Stores a tab number in the shared static field before the next screen
					// starts.
					TabBarHelper.mSelectedTabNo = 102;
					Intent intent = new Intent(TopActivity.this,
							NowSessionActivity.class);
					startActivityForResult(intent, 0);
				}

			}
		});

		ImageView button_schedule = (ImageView) findViewById(R.id.top_btn_schedule);
		button_schedule.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				if (isSQLErrorMessage(true)) {
					int lang = LanguageManager
							.getLanguage(getApplicationContext());

					// Today's date is formatted in Tokyo time with the same converter used for the
					// conference days, so the two strings can be compared as equal text.
					Locale locale = Locale.JAPAN ;
					TimeZone timezone = TimeZone.getTimeZone( "Asia/Tokyo" );
					Calendar calendar = Calendar.getInstance(timezone,locale);
					calendar.setTimeZone( timezone );
					String searchText = StringConverter
					.convertDetailStringFromCalendarSchedule(calendar);

					ArrayList<AppSettingInfo> appSetInfo;
					if (lang == LanguageManager.LANGUAGE_JP) {
						DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
						appSetInfo = dbManager.selectAppSettingInfoData();
					} else {
						DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
						appSetInfo = dbManager.selectAppSettingInfoData();
					}

					// Reads the first settings row; get(0) throws when the settings table returns
					// no rows. Each conference day from the start date is compared with today. For
					// a three-day meeting, start, start+1 and start+2 are tried.
					String StartDate_time = appSetInfo.get(0).mConferenceStartDate;
					boolean boolsche = true;
					Calendar start_calen = StringConverter
					.convertCalendarFromString(StartDate_time);

					for (int i = 0; i < appSetInfo.get(0).conferenceDayCount; i++) {

						String dataintent = StringConverter
						.convertDetailStringFromCalendarSchedule(start_calen);

						Intent intent;
						if (searchText.equals(dataintent)) {
							// The myscadule_flag resource chooses the target screen. MySchedule
							// takes the date as "Date"; MyScheduleBookmark takes it as
							// "CALENDERDATE".
							if (getResources().getBoolean(R.bool.myscadule_flag)) {
								intent = new Intent(TopActivity.this,
										MySchedule.class);
								intent.putExtra("Date", dataintent);
								boolsche = false;
							} else {
								intent = new Intent(TopActivity.this,
										MyScheduleBookmark.class);
								intent.putExtra("CALENDERDATE", dataintent);
								boolsche = false;
							}
							startActivityForResult(intent, 0);
						}
						start_calen.add(Calendar.DATE, 1);
					}

					Intent intent;
					// No conference day matched today, so the schedule opens on the start date
					// instead.
					if (boolsche) {
						
						if (getResources().getBoolean(R.bool.myscadule_flag)) {
							intent = new Intent(TopActivity.this,
									MySchedule.class);
							intent.putExtra("Date",
									appSetInfo.get(0).mConferenceStartDate);

						} else {
							intent = new Intent(TopActivity.this,
									MyScheduleBookmark.class);
							intent.putExtra("CALENDERDATE",
									appSetInfo.get(0).mConferenceStartDate);
						}
						startActivityForResult(intent, 0);
					}
				}
			}

		});

		ImageView button_map = (ImageView) findViewById(R.id.top_btn_map);
		button_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isSQLErrorMessage(true)) {

					EasyTracker.getTracker().sendView("Map View");
					TrackerDebugLog.toastShort(TopActivity.this, "Map View");
					EasyTracker.getInstance().dispatch();

					boolean isMapList;
					// The map list screen is used only when tblCommonList exists and has entries
					// of type 10. Otherwise IntentMap.MapMove runs with null data.
					if (LibraryManager.checkTable(TopActivity.this,
							"tblCommonList")) {

						ArrayList<CommonListData> arrMapList = LibraryManager
						.selectCommonListAtType(TopActivity.this,
								10, true);

						if (arrMapList.size() > 0) {
							isMapList = true;
						} else {
							isMapList = false;
						}
					} else {

						isMapList = false;
					}

					if (isMapList) {

						Intent intent = new Intent(TopActivity.this,
								MapActivity.class);
						startActivityForResult(intent, 0);
					} else {

						AbstractBasicData data = null;
						IntentMap.MapMove(TopActivity.this,
								getApplicationContext(), data);

					}
				}
			}
		});

		ImageView button_search_human = (ImageView) findViewById(R.id.top_btn_searchMain);
		button_search_human.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				if (isSQLErrorMessage(true)) {

					TabBarHelper.mSelectedTabNo = 104;
					Intent intent = new Intent(TopActivity.this,
							SearchListExpandActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});

		ImageView button_search_day = (ImageView) findViewById(R.id.top_btn_searchDay);
		button_search_day.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// Same day matching as the schedule tile. A matching day opens the landscape
				// calendar on that day; with no match it opens on the conference start date.
				if (isSQLErrorMessage(true)) {
					int lang = LanguageManager
					.getLanguage(getApplicationContext());

					Locale locale = Locale.JAPAN ;
					TimeZone timezone = TimeZone.getTimeZone( "Asia/Tokyo" );
					Calendar calendar = Calendar.getInstance(timezone,locale);
					calendar.setTimeZone( timezone );
					String searchText = StringConverter
					.convertDetailStringFromCalendarSchedule(calendar);

					ArrayList<AppSettingInfo> appSetInfo;
					if (lang == LanguageManager.LANGUAGE_JP) {
						DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
						appSetInfo = dbManager.selectAppSettingInfoData();
					} else {
						DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
						appSetInfo = dbManager.selectAppSettingInfoData();
					}

					String StartDate_time = appSetInfo.get(0).mConferenceStartDate;
					Calendar start_calen = StringConverter
					.convertCalendarFromString(StartDate_time);
					boolean boolscadule = true;

					for (int i = 0; i < appSetInfo.get(0).conferenceDayCount; i++) {


						String dataintent = StringConverter
						.convertDetailStringFromCalendarSchedule(start_calen);

						if (searchText.equals(dataintent)) {
							boolscadule = false;
							Intent intent = new Intent(TopActivity.this,
									CalendarLandscapeActivity.class);
							intent.putExtra("Date", dataintent);
							startActivityForResult(intent, 0);
						}
						start_calen.add(Calendar.DATE, 1);
					}


					if (boolscadule) {
						Intent intent;
						intent = new Intent(TopActivity.this,
								CalendarLandscapeActivity.class);
						intent.putExtra("Date",
								appSetInfo.get(0).mConferenceStartDate);

						startActivityForResult(intent, 0);

					}
				}
			}
		});

		ImageView button_search_category = (ImageView) findViewById(R.id.top_btn_searchCategory);
		button_search_category.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				if (isSQLErrorMessage(true)) {

					TabBarHelper.mSelectedTabNo = 0;
					Intent intent = new Intent(TopActivity.this,
							SearchCategoryActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});

		ImageView button_audience = (ImageView) findViewById(R.id.top_btn_Audience);
		button_audience.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {


				if (isSQLErrorMessage(true)) {

					EasyTracker.getTracker().sendView("Information for Participants Search View");
					TrackerDebugLog.toastShort(getApplicationContext(),
							"Information for Participants Search View");
					EasyTracker.getInstance().dispatch();


					boolean isCommon;
					// Type 0 entries in tblCommonList open the common list screen. Without them
					// the participant PDF is opened from the hidden app-named folder on external
					// storage, and the folder is created first if absent.
					if (LibraryManager.checkTable(TopActivity.this,
							"tblCommonList")) {

						ArrayList<CommonListData> listData = LibraryManager
						.selectCommonListAtType(TopActivity.this,
								0,
								true);

						if (listData.size() > 0) {
							isCommon = true;
						} else {
							isCommon = false;
						}

					} else {

						isCommon = false;
					}

					if (isCommon) {

						Intent intent = new Intent(TopActivity.this,
								CommonListActivity.class);
						intent.putExtra("LISTTYPE",
								0);
						startActivityForResult(intent, 0);

					} else {

						File file = new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/." + getString(R.string.app_name) + "/");
						if (!(file.exists())) {
							file.mkdirs();
						}

						// When no app can view PDFs, startActivity throws. The catch turns this
						// into the NoPDF notice.
						try {
							String audienceName;
							if (lang == LanguageManager.LANGUAGE_JP) {
								audienceName = "/audience.pdf";
							} else {
								audienceName = "/en_audience.pdf";
							}
							File file_pdf = new File(file.getPath()
									+ audienceName);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(
									Uri.parse("file://" + file_pdf.getPath()),
									"application/pdf");
							startActivity(intent);
						} catch (Exception e) {
							IntentMap
							.NoPDF(getApplicationContext(), TopActivity.this);
						}
					}

				}

			}
		});

		ImageView button_info = (ImageView) findViewById(R.id.top_btn_Infomation);
		button_info.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				TabBarHelper.mSelectedTabNo = 0;
				Intent intent = new Intent(TopActivity.this,
						SearchInformationActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		ImageView buttonpresident = (ImageView) findViewById(R.id.top_btn_GreetinChairman);
		buttonpresident.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (isSQLErrorMessage(true)) {

					ArrayList<AppSettingInfo> appSetInfo;

					if (lang == LanguageManager.LANGUAGE_JP) {
						DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
						appSetInfo = dbManager.selectAppSettingInfoData();
					} else {
						DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
						appSetInfo = dbManager.selectAppSettingInfoData();
					}

					// A single president name opens the one-greeting screen. Any other count,
					// including none, opens the selection screen.
					ArrayList<String> strArrName = appSetInfo.get(0).mPresidentCnvNames;
					if (strArrName.size() == 1) {

						TabBarHelper.mSelectedTabNo = 0;
						Intent intent = new Intent(TopActivity.this,
								GreetingChairman_1.class);
						startActivityForResult(intent, 0);

					} else {

						TabBarHelper.mSelectedTabNo = 0;
						Intent intent = new Intent(TopActivity.this,
								GreetingChairman_Select.class);
						startActivityForResult(intent, 0);

					}
				}
			}
		});

		ImageView imgButtonSocial = (ImageView) findViewById(R.id.top_btn_Social);
		imgButtonSocial.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (isSQLErrorMessage(true)) {
					Intent intent = new Intent(TopActivity.this,SocialActivity.class);
					startActivityForResult(intent, 0);
				}

			}
		});

		// Shown only when the langage_flag resource is on. It flips the stored language between
		// "0" and "1" and sets ChageLanguage for the next onCreate. CLEAR_TOP then starts this
		// screen again so the other layout is loaded.
		if (getResources().getBoolean(R.bool.langage_flag)) {
			ImageView buttonlang = (ImageView) findViewById(R.id.menu_btn_lang);
			buttonlang.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (lang == LanguageManager.LANGUAGE_JP) {
						LanguageManager.setLanguageString(
								getApplicationContext(), "1");
					} else {
						LanguageManager.setLanguageString(
								getApplicationContext(), "0");
					}

					SharedPreferences settings = getSharedPreferences(
							SessingName, Context.MODE_PRIVATE);
					Editor editor = settings.edit();
					editor.putBoolean("ChageLanguage", true);
					editor.commit();

					// RESULT_FIRST_USER is the same result that onActivityResult treats as a
					// request to restart the top screen.
					setResult(RESULT_FIRST_USER);
					Intent intent = new Intent(TopActivity.this,
							TopActivity.class);


					intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}

		ImageView buttonExbihitor = (ImageView) findViewById(R.id.top_btn_Exhibitors);

		buttonExbihitor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String strExhibitroDB;
				if (lang == LanguageManager.LANGUAGE_JP) {
					strExhibitroDB = "ExhibitorDB.sql";
				} else {
					strExhibitroDB = "ExhibitorDB_en.sql";
				}

				// The exhibitor tile checks its own SQL file through GetReadFileText, not the
				// conference database, and shows the no-file toast when it is absent.
				if (GetReadFileText.isFileExists(strExhibitroDB,
						getApplicationContext())) {
					Intent intent = new Intent(TopActivity.this,
							SearchExhibitorActivity.class);
					intent.putExtra("INTENT_SEARCH_CATEGORY",
							0);
					startActivity(intent);
				} else {
					if (lang == LanguageManager.LANGUAGE_JP)
						Toast.makeText(getApplicationContext(),
								getString(R.string.MESSAGE_SQL_NOFILE),
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(getApplicationContext(),
								getString(R.string.MESSAGE_SQL_NOFILE_EN),
								Toast.LENGTH_SHORT).show();
				}

			}
		});
		ImageView buttonSphone = (ImageView) findViewById(R.id.top_btn_Sphone);
		buttonSphone.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				if (isSQLErrorMessage(true)) {

					TabBarHelper.mSelectedTabNo = 102;
					Intent intent = new Intent(TopActivity.this,
							SphoneActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});

		ImageView buttonAdvertising = (ImageView) findViewById(R.id.top_btn_Advertising);
		buttonAdvertising.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Advertising entries are list type 6; voidCommonList handles the database checks
				// and the choice of screen.
				voidCommonList(6);
			}
		});


		ImageView button_search_chair = (ImageView) findViewById(R.id.top_btn_chair);
		button_search_chair.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				if (isSQLErrorMessage(true)) {

					TabBarHelper.mSelectedTabNo = 0;
					Intent intent = new Intent(TopActivity.this,
							SearchDoctorActivity.class);
					startActivityForResult(intent, 0);
				}

			}
		});

		ImageView top_btn_cafe = (ImageView) findViewById(R.id.top_btn_cafe);
		top_btn_cafe.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				TabBarHelper.mSelectedTabNo = 0;
				Intent intent = new Intent(TopActivity.this, WebActivity.class);
				// The cafe and lecture tiles open the same web screen and differ only by web_type,
				// 20 or 21.
				intent.putExtra("web_type", 20);
				startActivityForResult(intent, 0);
			}


		});
		ImageView top_btn_recture = (ImageView) findViewById(R.id.top_btn_recture);
		top_btn_recture.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				TabBarHelper.mSelectedTabNo = 0;
				Intent intent = new Intent(TopActivity.this, WebActivity.class);
				intent.putExtra("web_type", 21);
				startActivityForResult(intent, 0);
			}
		});

		RelativeLayout checkDownLoad = (RelativeLayout) findViewById(R.id.Database_check_field);

		// Tapping the notice bar hides it and, when online, opens the download screen. Offline, it
		// shows the same network toast logic as onCreate.
		checkDownLoad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				checkDownLoad.setAnimation(null);
				checkDownLoad.setVisibility(View.INVISIBLE);

				SharedPreferences settings = getSharedPreferences(SessingName,
						Context.MODE_PRIVATE);

				int lang = LanguageManager.getLanguage(getBaseContext());
				String NotConnection;
				if (lang == LanguageManager.LANGUAGE_JP) {
					NotConnection = getString(R.string.NETWORK_ERR);
				} else {
					NotConnection = getString(R.string.NETWORK_ERR_EN);
				}

				if (isConnected(getApplicationContext())) {

					NetworkDialog();

				} else {
					boolean bFlg = settings.getBoolean("FastNetErr", true);				
					if(bFlg){
						Toast.makeText(getApplicationContext(), NotConnection,
								Toast.LENGTH_SHORT).show();			
					}else{
						Editor editor = settings.edit();
						editor.putBoolean("FastNetErr", false);			
						editor.commit();				
					}
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(SAVE_TOP_UPDATE_CHECK, mIsUpdateCheck);
	}

	/**
	 * Despite its name, this opens TopDownloadActivity for a result; onActivityResult restarts
	 * this screen if that result is RESULT_FIRST_USER.
	 */
	public void NetworkDialog() {


		Intent intent = new Intent(TopActivity.this, TopDownloadActivity.class);
		startActivityForResult(intent, 0);
	}



	/**
	 * Tests only that the language's database file exists. It builds the path under the package's
	 * databases folder directly, while isSQLSize and onCreate build it through the database
	 * manager.
	 */
	boolean SQLFileBool() {

		boolean bool = false;
		int lang = LanguageManager.getLanguage(getApplicationContext());
		String sqlName;
		String file_path;
		if (lang == LanguageManager.LANGUAGE_JP) {
			sqlName = "ConferenceDB.";
			file_path = "/data/data/" + getApplicationContext().getPackageName()
			+ "/databases/";
			File SQLFile = new File(file_path + sqlName);
			bool = SQLFile.exists();

		} else {
			sqlName = "ConferenceDB_en.";
			file_path = "/data/data/" + getApplicationContext().getPackageName()
			+ "/databases/";
			File SQLFile = new File(file_path + sqlName);
			bool = SQLFile.exists();

		}
		return bool;
	}

	/**
	 * Compares the database file's length with the expected size stored per language. The default
	 * of 0 means it passes when no size is stored. A missing file has length 0, so it passes only
	 * if the stored size is 0. For example, stored 1048576 against a file of 900000 bytes gives
	 * false.
	 */
	public boolean isSQLSize() {

		int lang = LanguageManager.getLanguage(getApplicationContext());
		String sqlName;
		String file_path;
		long SQLSize;
		if (lang == LanguageManager.LANGUAGE_JP) {
			sqlName = "ConferenceDB.";
			file_path = ((SocietyApplication) getApplication())
			.getDatabaseManager().GetUserInfoDatabaseFolderPath(true);
			File SQLFile = new File(file_path + sqlName);

			SQLSize = SQLFile.length();
		} else {
			sqlName = "ConferenceDB_en.";
			file_path = ((SocietyApplication) getApplication())
			.getDatabaseManagerEn().GetUserInfoDatabaseFolderPath(true);
			File SQLFile = new File(file_path + sqlName);

			SQLSize = SQLFile.length();
		}

		SharedPreferences settings = getSharedPreferences(SessingName,
				Context.MODE_PRIVATE);
		long PrefSQLSize = 0;

		if (lang == LanguageManager.LANGUAGE_JP) {

			PrefSQLSize = settings.getLong("sql_Size_JP", 0);
		} else {
			PrefSQLSize = settings.getLong("sql_Size_US", 0);
		}
		if (SQLSize >= PrefSQLSize) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Static so it can be called without an activity instance. It deletes the current language's
	 * database file and ignores whether the delete succeeded.
	 */
	public static void SQLFileDelete(Context context) {

		int lang = LanguageManager.getLanguage(context);
		String sqlName;
		String file_path;
		if (lang == LanguageManager.LANGUAGE_JP) {
			sqlName = "ConferenceDB.";
			file_path = "/data/data/" + context.getPackageName()
			+ "/databases/";
			File SQLFile = new File(file_path + sqlName);
			SQLFile.delete();
		} else {
			sqlName = "ConferenceDB_en.";
			file_path = "/data/data/" + context.getPackageName()
			+ "/databases/";
			File SQLFile = new File(file_path + sqlName);
			SQLFile.delete();
		}

	}

	/**
	 * True only when an active network exists and reports itself connected. With no active network
	 * the result is false.
	 */
	public static boolean isConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences settings = getSharedPreferences(SessingName,
				Context.MODE_PRIVATE);

		// After the update check has been sent, returning to this screen shows or hides the bar
		// from the stored NEED_UPDATE flag. Clearing the animation keeps a finished slide-in from
		// holding the bar in place.
		if (!mIsUpdateCheck) {
			boolean needUpdate = settings.getBoolean("NEED_UPDATE", false);
			RelativeLayout checkDownLoad = (RelativeLayout) findViewById(R.id.Database_check_field);
			if (needUpdate) {
				checkDownLoad.setVisibility(View.VISIBLE);
			} else {
				checkDownLoad.setAnimation(null);
				checkDownLoad.setVisibility(View.INVISIBLE);
			}
		}

		int lang = LanguageManager.getLanguage(getBaseContext());

		boolean flgbkmarge = getResources().getBoolean(
				R.bool.bookmark_marge_flag);

		if (Activity_end_bool() && SQLFileBool() && isSQLSize() && flgbkmarge) { 

			SharedPreferences sharedPreferences = PreferenceManager
			.getDefaultSharedPreferences(this);
			String edit_string;
			if (lang == LanguageManager.LANGUAGE_JP) {
				edit_string = sharedPreferences.getString("bookmark_id", "");
			} else {
				edit_string = sharedPreferences.getString("bookmark_id_en", "");
			}

			String chCal = settings.getString("CalendarID", "");


			// Without a stored bookmark ID there is nothing to send, so only the calendar is
			// synced, and only when a calendar ID is stored.
			if (edit_string.length() == 0) {

				if (chCal.length() > 0) {


					if (lang == LanguageManager.LANGUAGE_JP) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.TITLE_BOOKMARKDURINGSYNC),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.TITLE_BOOKMARKDURINGSYNC_EN),
								Toast.LENGTH_SHORT).show();
					}
					mSyncLisner = new SyncGoogleCalendar.NewGoogleCalendarSyncListener() {

						@Override
						public void onFinishSync(Boolean arg0) {
						}
					};

					SyncGoogleCalendar.syncData(mSyncLisner, TopActivity.this);

				}

			} else if (isConnected(TopActivity.this)) {



				// The finish and error flags are reset before the new requests, so finish_message
				// and the error toasts wait for fresh session and abstract results.
				Finish_flg_abstract = false;
				Finish_flg_session = false;
				Error_flg_abstract = false;
				Error_flg_session = false;
				Error_flg_abstract_login = false;
				Error_flg_session_login = false;
				if (lang == LanguageManager.LANGUAGE_JP) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.TITLE_BOOKMARKDURINGSYNC),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.TITLE_BOOKMARKDURINGSYNC_EN),
							Toast.LENGTH_SHORT).show();
				}
				// Type 1 bookmarks go to the session parser and type 0 to the abstract parser.
				// These match the merge types 1 and 0 used in their listeners.
				ArrayList<BookmarkData> data = bookmarkSyncViewDidShow(1);
				createUserIDParserListener();

				SessionUserIDParser.getData(mUserIDParserListener,
						edit_string, data, getApplicationContext());

				data = bookmarkSyncViewDidShow(0);
				createAbstractIDParserListener();
				AbstractUserIDParser.getData(mAbstractListner, edit_string,
						data, getApplicationContext());

				ArrayList<PersonBookmarkData> bkPersonList = LibraryManager
				.bookmarkDatasPerson(TopActivity.this);
				createUserIDPersonListener();
				PersonUserIDParser.getData(mPersonListner, edit_string,
						bkPersonList, getApplicationContext());

				// mSyncLisner is assigned here so that finish_message has a listener to pass when
				// it syncs again after both parsers finish.
				mSyncLisner = new SyncGoogleCalendar.NewGoogleCalendarSyncListener() {

					@Override
					public void onFinishSync(Boolean arg0) {
					}
				};
				if (chCal.length() > 0) {

					SyncGoogleCalendar.syncData(mSyncLisner, TopActivity.this);
				}

			} else if (lang == LanguageManager.LANGUAGE_JP) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.MSG_ERR_BOOKMARKSYNC_NETWORK),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.MSG_ERR_BOOKMARKSYNC_NETWORK_EN),
						Toast.LENGTH_SHORT).show();
			}
			Activity_end_true(false);
		}
	}

	/**
	 * Runs on each gain of focus. The notice bar's height is taken the first time it is non-zero,
	 * after layout. The update stamps default to the earliest date when none is stored.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {

			int lang = LanguageManager.getLanguage(getBaseContext());

			if (mCheckDownLoadH == 0) {

				RelativeLayout checkDownLoad = (RelativeLayout) findViewById(R.id.Database_check_field);
				mCheckDownLoadH = checkDownLoad.getHeight();
			}

			SharedPreferences settings = getSharedPreferences(SessingName,
					Context.MODE_PRIVATE);

			boolean isFastLogin = settings.getBoolean("FASTLOGIN", true);

			String localdate;
			String getinfodate;
			if (lang == LanguageManager.LANGUAGE_JP) {
				localdate = settings.getString("webupdate_pref_JP",
				"1900/01/01 00:00:00");
				getinfodate = settings.getString(settingGetInfo_JP,
				"1900/01/01 00:00:00");

			} else {
				localdate = settings.getString("webupdate_pref_US",
				"1900/01/01 00:00:00");
				getinfodate = settings.getString(settingGetInfo_US,
				"1900/01/01 00:00:00");
			}

			boolean isInfo;
			if (lang == LanguageManager.LANGUAGE_JP) {
				isInfo = settings.getBoolean(settingFlgInfo_JP, false);
			} else {
				isInfo = settings.getBoolean(settingFlgInfo_US, false);
			}

			// When the info flag is on, new information items are requested on every gain of
			// focus, starting from the last stored update stamp.
			if (isInfo) {
				createGetInformationParserListener();
				GetInfomationParser.getData(mGetInfomation,
						getApplicationContext(), getinfodate);
			}

			// The update check needs FASTLOGIN false, a network, and no earlier check in this
			// instance. mIsUpdateCheck is cleared before the request, so repeated focus events do
			// not resend it.
			if (!isFastLogin) {
				if (mIsUpdateCheck && isConnected(getApplicationContext())) {
					mIsUpdateCheck = false;


					if (updateCheckListenerSQL != null) {
						SQLParser.getData(updateCheckListenerSQL,
								getApplicationContext(), localdate);
					}
				}
			}
		}
	}

	/**
	 * On a non-null result the items are stored. If storing succeeds, the last item's cUpDate
	 * becomes the next fetch start. The badge then shows how many rows
	 * selectInformationData(false) returns, and that count is saved per language. For example, 3
	 * rows show "3"; 0 rows hide the badge.
	 */
	private void createGetInformationParserListener() {
		if (mGetInfomation == null) {
			mGetInfomation = new GetInfomationParser.NewUserIDParserListenerGetInfo() {

				@Override
				public void onFinishParse(
						ArrayList<InformationData> infos, int StateFlag) {

					TextView infoCount = (TextView) findViewById(R.id.textInfoCount);

					int lang = LanguageManager
					.getLanguage(getApplicationContext());
					SharedPreferences settings = getSharedPreferences(
							SessingName, Context.MODE_PRIVATE);
					Editor editor = settings.edit();

					if (infos != null) {
						if (lang == LanguageManager.LANGUAGE_JP) {
							DatabaseManager dbManager = ((SocietyApplication) getApplication())
							.getDatabaseManager();
							boolean infobool = dbManager
							.setInformationData(infos);
							if (infobool) {
								String Update = infos.get(
										infos.size() - 1).cUpDate;
								editor.putString(settingGetInfo_JP, Update);
								editor.commit();
							}
						} else {
							DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
							.getDatabaseManagerEn();
							boolean infobool = dbManager
							.setInformationData(infos);
							if (infobool) {
								String Update = infos.get(
										infos.size() - 1).cUpDate;
								editor.putString(settingGetInfo_US, Update);
								editor.commit();
							}
						}
					} else {
						infoCount.setVisibility(View.GONE);
					}

					ArrayList<InformationData> array = new ArrayList<InformationData>();
					if (lang == LanguageManager.LANGUAGE_JP) {
						DatabaseManager dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManager();
						array = dbManager.selectInformationData(false);
					} else {
						DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn();
						array = dbManager.selectInformationData(false);
					}

					if (array.size() == 0) {

						infoCount.setVisibility(View.GONE);
					} else {
						infoCount.setVisibility(View.VISIBLE);

						String count = String.format("%d", array.size());

						infoCount.setText(count);

						if (lang == LanguageManager.LANGUAGE_JP) {
							editor.putInt("getInfo_count_JP",
									array.size());
							editor.commit();
						} else {
							editor.putInt("getInfo_count_US",
									array.size());
							editor.commit();
						}
					}
				}
			};
		}
	}

	/**
	 * Throws NullPointerException with the error_config text naming the missing setting; the
	 * caller in onCreate catches it.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(getString(R.string.error_config,
					name));
		}
	}

	/**
	 * Any child screen that finishes with RESULT_FIRST_USER makes this screen start a fresh copy
	 * of itself and finish. This is how a language switch made elsewhere reaches the top menu.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Onactiviey", "onActivityResult " + resultCode);
		if (resultCode == RESULT_FIRST_USER) {
			Intent intent = new Intent(TopActivity.this, TopActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Returns the bookmarks of the given type from the current language's database manager. The
	 * empty list made first is replaced by the manager's result.
	 */
	public ArrayList<BookmarkData> bookmarkSyncViewDidShow(int intType) {
		ArrayList<BookmarkData> bookmarkDatas = new ArrayList<BookmarkData>();

		int lang = LanguageManager.getLanguage(getApplicationContext());

		if (lang == LanguageManager.LANGUAGE_JP) {
			DatabaseManager dbManager = ((SocietyApplication) getApplication())
			.getDatabaseManager();
			bookmarkDatas = dbManager.bookmarkDatasWithType(intType);

		} else {
			DatabaseManagerEn dbManager = ((SocietyApplication) getApplication())
			.getDatabaseManagerEn();
			bookmarkDatas = dbManager.bookmarkDatasWithType(intType);
		}

		return bookmarkDatas;
	}

	/**
	 * Status 0 merges the returned bookmarks as type 0 when any arrive, then marks the abstract
	 * side finished either way. Statuses 1, 103 and 104 count as login errors; any other status is
	 * a generic error. Each outcome calls the matching message method, which waits for the session
	 * side too.
	 */
	private void createAbstractIDParserListener() {
		if (mAbstractListner == null) {
			mAbstractListner = new AbstractUserIDParser.NewUserIDParserListenerAbstract() {
				@Override
				public void onFinishParse(ArrayList<BookmarkData> bookmarkDatas,
						int StateFlag) {
					{


						int status = StateFlag;

						if (status == 0) {

							if (bookmarkDatas != null) {

								MargeDataBase.perse(bookmarkDatas,
										TopActivity.this,
										0);
								Finish_flg_abstract = true;
								Message_OK_abstract = true;
								finish_message();
							} else {

								Finish_flg_abstract = true;
								Message_OK_abstract = true;
								finish_message();
							}
						} else if (status == 1) {

							Error_flg_abstract_login = true;
							error_message_login();

						} else if (status == 103 || status == 104) {

							Error_flg_abstract_login = true;
							error_message_login();
						} else {

							Error_flg_abstract = true;
							error_message();
						}
					}

				}
			};
		}
	}

	/**
	 * Mirrors the abstract listener for session bookmarks, merging them as type 1 and setting the
	 * session flags.
	 */
	private void createUserIDParserListener() {
		if (mUserIDParserListener == null) {
			mUserIDParserListener = new SessionUserIDParser.NewUserIDParserListener() {
				@Override
				public void onFinishParse(ArrayList<BookmarkData> bookmarkDatas,
						int StateFlag) {

					int status = StateFlag;

					if (status == 0) {
						if (bookmarkDatas != null) {

							MargeDataBase.perse(bookmarkDatas, TopActivity.this,
									1);
							Finish_flg_session = true;
							Message_OK_session = true;
							finish_message();
						} else {
							Finish_flg_session = true;
							Message_OK_session = true;
							finish_message();
						}
					} else if (status == 1) {

						Error_flg_session_login = true;
						error_message_login();

					} else if (status == 103 || status == 104) {

						Error_flg_session_login = true;
						error_message_login();
					} else {

						Error_flg_session = true;
						error_message();
					}
				}
			};
		}
	}

	/**
	 * Person bookmarks are merged on status 0 and the person flags are set. Its error statuses set
	 * the session error flags, so they count toward the toasts as session errors.
	 */
	private void createUserIDPersonListener() {
		if (mPersonListner == null) {
			mPersonListner = new PersonUserIDParser.NewUserIDParserListenerPerson() {

				@Override
				public void onFinishParse(
						ArrayList<PersonBookmarkData> arrPersonBM, int StateFlag) {


					int status = StateFlag;

					if (status == 0) {
						if (arrPersonBM != null) {

							MargeDataBase.MargeDatabasePerson(TopActivity.this,
									arrPersonBM);

							Finish_flg_person = true;
							Message_OK_person = true;
							finish_message();
						} else {
							Finish_flg_person = true;
							Message_OK_person = true;
							finish_message();
						}
					} else if (status == 1) {

						Error_flg_session_login = true;
						error_message_login();

					} else if (status == 103 || status == 104) {

						Error_flg_session_login = true;
						error_message_login();
					} else {

						Error_flg_session = true;
						error_message();
					}

				}
			};
		}
	}

	/**
	 * Called after each success. It acts only once both the session and abstract sides are
	 * finished, so whichever arrives second triggers it. The database is checked again before a
	 * calendar sync, which happens only when a calendar ID is stored.
	 */
	public void finish_message() {

		if (Finish_flg_session) {
			if (Finish_flg_abstract) {
				if ((Message_OK_abstract) || (Message_OK_session)) {
					SharedPreferences settings = getSharedPreferences(
							SessingName, Context.MODE_PRIVATE);

					String chCal = settings.getString("CalendarID", "");

					String sqlName;
					String file_path;
					if (lang == LanguageManager.LANGUAGE_JP) {
						sqlName = "ConferenceDB.";
						file_path = ((SocietyApplication) getApplication())
						.getDatabaseManager().GetUserInfoDatabaseFolderPath(
								true);
						File SQLFile = new File(file_path + sqlName);

						if (SQLFile.exists() && isSQLSize()) {
							if (chCal.length() > 0) {
								SyncGoogleCalendar.syncData(mSyncLisner,
										TopActivity.this);
							}
						}
					} else {
						sqlName = "ConferenceDB_en.";
						file_path = ((SocietyApplication) getApplication())
						.getDatabaseManagerEn()
						.GetUserInfoDatabaseFolderPath(true);
						File SQLFile = new File(file_path + sqlName);

						if (SQLFile.exists() && isSQLSize()) {
							if (chCal.length() > 0) {
								SyncGoogleCalendar.syncData(mSyncLisner,
										TopActivity.this);
							}
						}
					}



				}

			}
		}

	}

	/**
	 * Shows the wrong-credentials toast only when both sides have reported a login error. For
	 * example, abstract status 103 alone shows nothing until the session side also returns 1, 103
	 * or 104.
	 */
	public void error_message_login() {
		if (Error_flg_session_login && Error_flg_abstract_login) {
			int lang = LanguageManager.getLanguage(getApplicationContext());

			if (lang == LanguageManager.LANGUAGE_JP) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.MSG_ERR_BOOKMARKSYNC_INCORRECT),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.MSG_ERR_BOOKMARKSYNC_INCORRECT_EN),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows the sync error toast only once both the session and abstract sides have failed with a
	 * non-login status.
	 */
	public void error_message() {
		if (Error_flg_session && Error_flg_abstract) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.MSG_ERR_BOOKMARKSYNC),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stores whether the user left the screen. onResume reads this through Activity_end_bool to
	 * decide whether to run the bookmark sync.
	 */
	private void Activity_end_true(boolean boot) {

		SharedPreferences settings = getSharedPreferences(SessingName,
				Context.MODE_PRIVATE);

		Editor editor = settings.edit();

		editor.putBoolean("ACTIVITY_END", boot);
		editor.commit();
	}

	private boolean Activity_end_bool() {
		SharedPreferences settings = getSharedPreferences(SessingName,
				Context.MODE_PRIVATE);
		return settings.getBoolean("ACTIVITY_END", false);
	}


	/**
	 * Called when the user moves away, for example with the home key, so the next resume runs a
	 * sync.
	 */
	public void onUserLeaveHint() {

		Activity_end_true(true);
	}

	/**
	 * The back key marks the screen as left and finishes it. Every other key returns false,
	 * reporting it as not handled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Activity_end_true(true);
			finish();
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Records the top menu view in analytics and dispatches it at once.
		EasyTracker.getTracker().sendView("Top Menu View");
		TrackerDebugLog.toastShort(getApplicationContext(), "Top Menu View");
		EasyTracker.getInstance().dispatch();

		int lang = LanguageManager.getLanguage(this);

		String strBannerName;
		if (lang == LanguageManager.LANGUAGE_JP) {
			strBannerName = "banner.txt";
		} else {
			strBannerName = "en_banner.txt";
		}

		// A new runnable is made on each start, and the first banner is shown right away. Later
		// banners follow through the delayed posts.
		if (GetReadFileText.isFileExists(strBannerName,
				getApplicationContext())) {
			changeBannerImage = new Runnable() {
				public void run() {
					onCreateBannerTimer();
				}
			};
			onCreateBannerTimer();
		}
	}

	/**
	 * Shows banner number bannar_no from the language's banner file in the footer WebView and
	 * hides the static footer image. It schedules the next change from that entry's seconds field
	 * and stores the following index, so rotation continues across calls and restarts.
	 */
	public void onCreateBannerTimer() {

		SharedPreferences settings = getSharedPreferences(SessingName,
				Context.MODE_PRIVATE);
		Editor editor = settings.edit();

		int bannarCount = settings.getInt("bannar_no", 0);

		final WebView bannar = (WebView) findViewById(R.id.imageView_footer_anime);

		bannar.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imageView_footer))
		.setVisibility(View.GONE);

		String strBannerName;
		if (LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP) {
			strBannerName = "banner.txt";
		} else {
			strBannerName = "en_banner.txt";
		}

		if (GetReadFileText.isFileExists(strBannerName,
				getApplicationContext())) {

			ArrayList<String> arrStrBannerInfo = ResourceUtility.fileRead(
					strBannerName, getApplicationContext());

			ArrayList<String> ArrStrFileName = new ArrayList<String>();
			ArrayList<String> ArrStrUrl = new ArrayList<String>();
			ArrayList<String> ArrStrTimer = new ArrayList<String>();

			// Lines are "file,url,seconds"; any other line is read as file/url pairs and ends the
			// list. An unpaired last field is skipped.
			for (int i = 0; i < arrStrBannerInfo.size(); i++) {
				String strBannar = arrStrBannerInfo.get(i);

				String[] strArrBannar = strBannar.split(",");

				if (strArrBannar.length == 3) {
					ArrStrFileName.add(strArrBannar[0]);
					ArrStrUrl.add(strArrBannar[1]);
					ArrStrTimer.add(strArrBannar[2]);
				} else {
					// For "a.gif,u1,b.gif,u2,c.gif", rot 0 adds a.gif with u1 and rot 2 adds b.gif
					// with u2. At rot 4, 4+1<5 is false, so c.gif is dropped.
					for (int rot = 0; rot + 1 < strArrBannar.length; rot++) {
						ArrStrFileName.add(strArrBannar[rot++]);
						ArrStrUrl.add(strArrBannar[rot]);
					}
					break;

				}
			}

			SocietyApplication app = (SocietyApplication) getApplication();

			String ImagePath;
			if (LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP) {
				DatabaseManager dbManager = app.getDatabaseManager();
				ImagePath = dbManager.GetUserInfoDatabaseFolderPath(true);
			} else {
				DatabaseManagerEn dbManager = app.getDatabaseManagerEn();
				ImagePath = dbManager.GetUserInfoDatabaseFolderPath(true);
			}


			// Wraps a stored index that is past the end, for instance after the banner file has
			// become shorter.
			if (bannarCount >= ArrStrFileName.size()) {
				bannarCount = 0;
			}

			File chFileHighDpi;
			if(LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP){
			// The high-density file name replaces every dot with "___2x." so "top.gif" becomes
			// "top___2x.gif"; English banners also get the "en_" prefix. The variant is used only
			// when that file exists.
			chFileHighDpi = new File(ImagePath + ArrStrFileName.get(bannarCount).replaceAll("\\.", "___2x\\."));
			} else {
				chFileHighDpi = new File(ImagePath + "en_" + ArrStrFileName.get(bannarCount).replaceAll("\\.", "___2x\\."));
			}

			if (chFileHighDpi.exists()) {

				if(LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP){
					ArrStrFileName.set(bannarCount,
						ArrStrFileName.get(bannarCount).replaceAll("\\.", "___2x\\."));
				} else {
					ArrStrFileName.set(bannarCount,
						ArrStrFileName.get(bannarCount).replaceAll("\\.", "___2x\\."));
				}
			}

			String strHTML = GifBannerHTML();


			if(LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP){
				// The chosen image path is HTML-encoded before it replaces the #BannerImage#
				// placeholder in the page template.
				strHTML = strHTML.replace("#BannerImage#", TextUtils.htmlEncode(ImagePath
						+ ArrStrFileName.get(bannarCount)));
			} else {
				strHTML = strHTML.replace("#BannerImage#", TextUtils.htmlEncode(ImagePath
						+ "en_" +ArrStrFileName.get(bannarCount)));
			}

			// The URL list is wrapped on its own, because only the file list was checked above.
			if (bannarCount >= ArrStrUrl.size()) {
				bannarCount = 0;
			}

			mUuri = Uri.parse(ArrStrUrl.get(bannarCount));

			// JavaScript is needed for the page's onclick to call window.web1.web_1.
			bannar.getSettings().setJavaScriptEnabled(true);

			bannar.setVerticalScrollbarOverlay(false);

			bannar.setVerticalScrollBarEnabled(false);
			bannar.setHorizontalScrollbarOverlay(false);
			bannar.setHorizontalScrollBarEnabled(false);

			if (mUuri != null && ArrStrUrl.get(bannarCount).length() > 0) {

				// While a link is present, a press dims the banner to half opacity and release
				// restores it; this happens only above API 11. Down and up return false so the
				// WebView still gets them and can fire the link; moves are consumed.
				bannar.setOnTouchListener(new OnTouchListener() {

					@SuppressLint("ClickableViewAccessibility")
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						boolean result = true;

						if (mUuri != null && !mUuri.toString().equals("")) {
							switch (event.getAction()) {

							case MotionEvent.ACTION_DOWN:
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
									bannar.setAlpha(0.5f);
								}

								result = false;
								break;

							case MotionEvent.ACTION_MOVE:
								result = true;
								break;

							case MotionEvent.ACTION_UP:

								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
									bannar.setAlpha(1.0f);
								}

								result = false;
								break;

							default:
								result = false;
								break;
							}
						}
						return result;
					}

				});
			}

			// Exposes Web1 under the name "web1" that the template's onclick calls.
			bannar.addJavascriptInterface(new Web1(), "web1");
			// The asset base URL lets the relative css/gifbannar.css link in the smaller-screen
			// template resolve.
			bannar.loadDataWithBaseURL("file:///android_asset/webview/",
					strHTML, "text/html", "utf-8", null);

			// A positive seconds value schedules the next banner; for example, "5" posts after
			// 5000 ms. Removing callbacks first leaves at most one pending change. A missing or
			// zero value leaves this banner on screen.
			if ((ArrStrTimer.size() > bannarCount)
					&& (Integer.parseInt(ArrStrTimer.get(bannarCount)) > 0)) {
				int timer = Integer
				.parseInt(ArrStrTimer.get(bannarCount));
				mHandlerBanner.removeCallbacks(changeBannerImage);
				mHandlerBanner.postDelayed(changeBannerImage, timer * 1000);

			}

			// Moves to the next index, wrapping to 0 after the last file, and saves it for the
			// next call or the next start.
			bannarCount++;
			if (bannarCount >= ArrStrFileName.size()) {
				bannarCount = 0;
			}
			editor.putInt("bannar_no", bannarCount);
			editor.commit();
		}
	}

	/**
	 * Target of the banner page's script. web_1 opens mUuri in an app chooser when a link is set.
	 */
	class Web1 {

		public void web_1() {

			Handler handler_2 = new Handler();
			handler_2.post(new Runnable() {
				@Override
				public void run() {

					if (mUuri != null && !mUuri.toString().equals("")) {
						Intent i = new Intent(Intent.ACTION_VIEW, mUuri);
						startActivity(Intent.createChooser(i, "起動アプリ選択"));
					}
				}
			});
		}

	}

	/**
	 * Estimates the screen diagonal in inches from pixel size and dpi to pick a template. For
	 * 1080x1920 at 440 dpi: 2.45 in by 4.36 in, about 5.0 in diagonal, so the smaller-screen
	 * template is used. Over 7 in, the inline-styled template is used.
	 */
	public String GifBannerHTML() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPx = metrics.widthPixels;
		int heightPx = metrics.heightPixels;
		float xdpi = metrics.xdpi;
		float ydpi = metrics.ydpi;
		float widthIn = widthPx / xdpi;
		float heightIn = heightPx / ydpi;


		double in = Math.sqrt((widthIn * widthIn) + (heightIn * heightIn));


		String html;
		if (7 < in) {
			html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n"
				+ "<html>\n" + "<head>\n"
				+ "<meta name=\"viewport\" content=\"width=device-width\"/>\n"
				+ "</head>\n"
				+ "<body style=\"margin:0;height:100%;overflow:hidden;\">\n"
				+ "<div style=\"width:100%;text-align:center;\">\n"
				+ "<a href=\"javascript:void(0)\" onclick=\"window.web1.web_1();\"><img src=\"#BannerImage#\" style=\"width:100%\"></a>\n"
				+ "</div>\n" + "</body>\n" + "</html>\n";
		} else {
			html = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n"
				+ "<html>\n"
				+ "<head>\n"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" />\n"
				+ "<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" />\n"
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"css/gifbannar.css\" />\n"
				+ "</head>\n"
				+ "<body id=\"body\">\n"
				+ "<a href=\"javascript:void(0)\" onclick=\"window.web1.web_1();\">\n"
				+ "<div style=\"width:100%;text-align:center;\">\n"
				+ "<img src=\"#BannerImage#\" style=\"width:100%;\">\n"
				+ "</div>\n" + "</a>\n" + "</body>\n" + "</html>\n";
		}

		return html;
	}

	/**
	 * Deletes children first, because a directory must be empty to be removed. It stops and
	 * returns false at the first failed delete, leaving the rest in place.
	 */
	public static boolean deleteFile(File dirOrFile) {
		if (dirOrFile.isDirectory()) {
			String[] children = dirOrFile.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteFile(new File(dirOrFile, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dirOrFile.delete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


		// Releases the parsers' data and drops any pending banner change so the runnable does not
		// run after this screen is gone. An unregister failure is logged rather than thrown.
		SQLParser.releaseData();
		SessionUserIDParser.releaseData();
		AbstractUserIDParser.releaseData();
		GetInfomationParser.releaseData();
		mHandlerBanner.removeCallbacks(changeBannerImage);
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * With true, checks that the database exists and meets its stored size; with false, checks
	 * that tblCommonList exists. On failure it shows the no-file toast. It returns the result so
	 * tile handlers can skip navigation.
	 */
	public boolean isSQLErrorMessage(boolean isSQL){

		boolean bool;

		if(isSQL){
			if(SQLFileBool() && isSQLSize()){
				bool =true;
			}else{
				bool =false;
			}
		}else{	
			bool = LibraryManager.checkTable(this, "tblCommonList");
		}

		if (!bool)	{
			if (lang == LanguageManager.LANGUAGE_JP)	{
				Toast.makeText(getApplicationContext(),	getString(R.string.MESSAGE_SQL_NOFILE),Toast.LENGTH_SHORT).show();	
			}else{
				Toast.makeText(getApplicationContext(),	getString(R.string.MESSAGE_SQL_NOFILE_EN),Toast.LENGTH_SHORT).show();
			}	

		}
		return bool;
	}


	/**
	 * With exactly one entry of the given type, it opens the entry directly. Entries of type "web"
	 * or "Web" open the link; "File" or "file" entries open the named PDF from the hidden folder.
	 * An entry with empty information does nothing. Zero or several entries open the common list
	 * screen. A failed database or table check shows the no-file toast instead.
	 */
	public void voidCommonList(int intListCategory){
		if(SQLFileBool() && isSQLSize()){

			if (LibraryManager.checkTable(this, "tblCommonList")){

				ArrayList<CommonListData> commonListDatas = LibraryManager.selectCommonListAtType(this,intListCategory,true);
				if (commonListDatas.size() == 1){

					CommonListData commonListData = commonListDatas.get(0);	

					if (commonListData.mInformation != null && commonListData.mInformation.length() != 0){

						if (commonListData.mContentsType.equals("web") || commonListData.mContentsType.equals("Web")){
							Uri mUuri=Uri.parse(commonListData.mInformation);
							Intent i = new Intent(  
									Intent.ACTION_VIEW, mUuri); 
							startActivity(i);
						} else if(commonListData.mContentsType.equals("File") || commonListData.mContentsType.equals("file")){

							try{
								File file = new File(Environment.getExternalStorageDirectory().getPath()+ "/." + getString(R.string.app_name)+"/");

								String audienceName;
								if(lang == LanguageManager.LANGUAGE_JP){	

									audienceName = commonListData.mInformation;
								}else{

									audienceName = commonListData.mInformation;

								}

								File file_pdf = new File(file.getPath()+ "/" + audienceName);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType( Uri.parse( "file://" + file_pdf.getPath() ), "application/pdf" );
								startActivity(intent);
							}catch(Exception e){
								IntentMap.NoPDF(getApplicationContext(), TopActivity.this);
							}
						}

					}

				} else {


					Intent intent = new Intent(TopActivity.this,CommonListActivity.class);
					intent.putExtra("LISTTYPE", intListCategory);
					startActivityForResult(intent, 0);
				}

			} else {

				if (lang == LanguageManager.LANGUAGE_JP)	{
					Toast.makeText(getApplicationContext(), getString(R.string.MESSAGE_SQL_NOFILE),Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.MESSAGE_SQL_NOFILE_EN),Toast.LENGTH_SHORT).show();
				}  
			}

		}else {	
			if (lang == LanguageManager.LANGUAGE_JP){	

				Toast.makeText(getApplicationContext(), getString(R.string.MESSAGE_SQL_NOFILE),Toast.LENGTH_SHORT).show();		
			} else {

				Toast.makeText(getApplicationContext(), getString(R.string.MESSAGE_SQL_NOFILE_EN),Toast.LENGTH_SHORT).show();
			}		
		}

	}

}
