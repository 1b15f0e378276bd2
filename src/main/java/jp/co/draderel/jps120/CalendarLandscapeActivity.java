/*
 * Shows one conference day either as a zoomable timetable grid, with one row per room and one
 * column per hour, or as a plain list, and a toggle switches between them. onCreate reads the
 * conference dates and daily hour range from the first settings row and clamps the requested day
 * into that range. TimeField then builds the hour header, and viewCreate builds the room labels,
 * timeline rows and session blocks. The main DolScrollView moves the header and room column
 * through a scroll listener, while those two scrollers consume their own touches. Pinch gestures
 * step mScale by 0.1 and call scrollMarginPinch, which resizes the scroll frame and rebuilds the
 * room labels and header at the new scale. Day navigation, filter results and the list toggle all
 * rebuild through viewReflesh.
 */
package jp.co.draderel.jps120;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.android.debug.TrackerDebugLog;
import jp.co.telvivio.endoscopic.society.adapter.ScheduleListAdapter;
import jp.co.telvivio.endoscopic.society.database.AppSettingInfo;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.DatabaseManagerEn;
import jp.co.telvivio.endoscopic.society.database.Room;
import jp.co.telvivio.endoscopic.society.database.ScheduleItem;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;
import jp.co.telvivio.endoscopic.society.logic.StringNumParse;
import jp.co.telvivio.endoscopic.society.ui.DolScrollView;

public class CalendarLandscapeActivity extends Activity {
	
	static final int enterResult = 97;
	/**
	 * onActivityResult rebuilds the view only when a launched screen finishes with this result
	 * code; the request code is not checked.
	 */
	public static final int filterResult = 98;
	/**
	 * Intent extra key for the day to show; when it is absent, onCreate falls back to the first
	 * conference day.
	 */
	public static final String CALENDERDATE = "Date";
	/**
	 * Settings rows from the language-specific database; only element 0 is read, for the
	 * conference start and end dates and the daily start and end hours.
	 */
	ArrayList<AppSettingInfo> appSetInfo;
	/**
	 * Day currently shown, as a date string; the nav buttons replace it, and it is compared by
	 * string equality with the conference dates and with today's Asia/Tokyo date, so these strings
	 * must share one format.
	 */
	String mInDate;
	//スケールの数値設定（基準が1.0でスケールダウンするごとに0.1マイナスしていく
	private float mScale = 0.9f;								//スケーリングの数値
	/**
	 * Computed by scrollMarginPinch from the zoom step; mainWidth also pads the hour header, and
	 * both values go negative when mScale is below 1.
	 */
	float mainWidth, mainHeight;
	private float spanPrev = 1.0f;								//ピンチアウト/ピンチインの移動開始の大きさ
	private float scaleCount = 0f;								//ピンチアウト/ピンチインの回数
	private boolean isPinch = false;
	/**
	 * Accumulated span change, in pixels, needed for one 0.1 zoom step; onScale carries any excess
	 * over into the next step instead of discarding it.
	 */
	final int pinchCount = 40;									//ピンチアウト/ピンチインの判定誤差
	int tmpPinchIn;
	/**
	 * Rooms loaded by the last viewCreate; scrollMarginPinch rebuilds the room labels from this
	 * list without querying again.
	 */
	ArrayList<Room> RoomListDataFinal = new ArrayList<Room>();
	/**
	 * viewCreate sets the width value to five per room; scrollMarginPinch multiplies it by dpi and
	 * the zoom step.
	 */
	int ScalePaddingWidth, ScalePaddingHeight;
	/**
	 * Scroll offset of the main view captured on ACTION_DOWN; the ACTION_UP handler rescales it to
	 * restore the view after a pinch that ends below 1.0.
	 */
	float ScrollX = 0, ScrollY = 0;								//タッチの移動位置
	/**
	 * Display density; e.g. 2.0 turns the 200 dp hour width into 400 px in onCreate.
	 */
	float dpi;
	/**
	 * True after the last zoom step was a zoom-in and false after a zoom-out; ACTION_UP divides
	 * the saved scroll by mScale when true and multiplies it when false.
	 */
	boolean isScale = true;										//ピンチイン/アウトの判別
	//ピンチイン/アウトした場所に戻る為のズレを解消するため
	float ScrollDiffX = 0, ScrollDiffY = 0;
	/**
	 * Multipliers that grow by MoveValue on each zoom-in and shrink by it on each zoom-out; the
	 * zoom-in branch scales its extra scroll by them, so later steps scroll further.
	 */
	float tmpMoveX = 1.0f, tmpMoveY = 1.0f;
	//１回のピンチイン/アウトした場合の移動位置
	final float MoveValue = (float)0.3;	
	//スクロール位置
	float ScrollScaleX = 0, ScrollScaleY = 0;	
	//スクロール
	DolScrollView mDolScroll = null;
	/**
	 * Hour header scroller, kept at the main scroller's x by the listener that viewCreate
	 * installs.
	 */
	HorizontalScrollView mTimeScroll = null;
	/**
	 * Room label scroller, kept at the main scroller's y in the same way.
	 */
	ScrollView mRoomScroll = null;
	//メインエリアの初期の大きさ
	int MainAreaWidth = 0, MainAreaHeight = 0;
	//DolScrollViewの初期の大きさ
	int ScrollAreaWidth = 0, ScrollAreaHeight = 0;
	Spannable spannable;
	/**
	 * One 1.5x span instance that Time_SizeUP applies to every session title.
	 */
	RelativeSizeSpan relative;
	//初回アクセスを判断する
	boolean isFastZoom = true;
	/**
	 * Holds one timeline row per room; viewCreate scales and translates it, and viewReflesh
	 * empties it before each rebuild.
	 */
	LinearLayout mMainArea = null;
	/**
	 * Frame around mMainArea whose layout size is set to the scaled grid size, so the scroll range
	 * matches what is drawn.
	 */
	FrameLayout mMainFrameLaytout = null;
	LinearLayout mRoomArea = null;
	LinearLayout mRoomAreaScale = null;
	/**
	 * mTimeTableArea receives the hour labels from TimeField; mTimeTableScale is the view whose
	 * scaleX and padding follow the zoom.
	 */
	LinearLayout mTimeTableArea = null;
	LinearLayout mTimeTableScale = null;
	/**
	 * Row of the room being built; viewCreate replaces it for each room, so after the loop it
	 * refers to the last room's row.
	 */
	RelativeLayout mTimeLineBase = null;
	//リストを表示するエリア
	RelativeLayout rlScrollArea = null, rlNowListArea = null;
	//リスト
	ListView lvNowSession = null;
	
	TextView mTextTitle = null;
	/**
	 * Day navigation buttons; CalenderTime hides the one that would leave the conference range and
	 * rebinds their listeners on every rebuild.
	 */
	Button mBtnBack = null, mBtnNext = null;
	/**
	 * isList records which mode is showing; isChDate is set whenever the day or filter changes and
	 * is cleared only when leaving list mode triggers a grid rebuild.
	 */
	Boolean isList = false, isChDate = false; 
	//スクロールチェック
	boolean isScroll = true;

	/**
	 * Hour range of the grid, parsed in onCreate; mTime is the number of hour columns, end minus
	 * start plus one, so 8 to 21 gives 14.
	 */
	int mStarTime = 8;
	int mEndTime = 21;
	int mTime = 0;
	
	/**
	 * Height in px of each session title view; unlike the widths below, it is not converted by
	 * dpi.
	 */
	int mTimeHeight = 120;		//時刻バーの高さ
	/**
	 * Width of one hour column, 200 dp converted to px in onCreate; the grid is laid out at this
	 * full width and shrunk visually by mScale.
	 */
	int mTimeWidth = 200;		//時刻バーの幅
	int timeTextSize = 16;		//時刻の文字の大きさ

	/**
	 * mRoomHeightScale is the row height viewCreate uses for every room; both values start at 130
	 * dp converted to px.
	 */
	int mRoomHeight = 130;				//部屋表示の高さ
	int mRoomHeightScale = 130;			//部屋表示の高さ
	int mTop_Y = 0;								//タイムテブルの基準となる縦の位置
	//部屋のテキスト
	int roomTitleSize1 = 14, roomTitleSize2 = 11;
	float relative_textsize = 1.5f;							//セッション名の小文字表記の倍率
	int scheduleTextSize = 10;					//イベント名の文字の大きさ
	int dateTextSize = 13;					//時刻の文字の大きさ
	/**
	 * Right edge x of each hour column, appended for every room in viewCreate.
	 */
	ArrayList<Integer> arryTimeX = new ArrayList<Integer>();
	Spannable.Factory factory = Spannable.Factory.getInstance();
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * FILL_PARENT has the same value as MATCH_PARENT.
	 */
	private final int MP = ViewGroup.LayoutParams.FILL_PARENT;

	private TabBarHelper mTabBarHelper = null;
	Dialog GuideDialog = null;
	//フィルターボタン
	Button btnFilter = null;
	/**
	 * Toggles between grid and list; its change listener in onCreate performs the switch.
	 */
	ToggleButton btnListChange = null;
	
	/**
	 * Builds the screen once. It picks the layout by language, converts dp sizes to px, reads and
	 * clamps the day, parses the hour range, and wires the touch and button listeners. It then
	 * builds the header, the grid and the filter button state in that order; TimeField has to
	 * follow the dpi conversion because it reads mTimeWidth.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP)setContentView(R.layout.calendar_landscape);
		else setContentView(R.layout.calendar_landscape_en);

		// Initializes the shared filter state only when LibraryManager holds none yet.
		if(LibraryManager.mScheduleFilterDataSource == null)LibraryManager.isFilterCheck(this);
		
		dpi = getApplicationContext().getResources().getDisplayMetrics().density;
		
		// Converts dp to px once; at density 2.0, 200 becomes 400 and 130 becomes 260, and floor
		// keeps the sizes whole.
		mTimeWidth = (int)Math.floor(mTimeWidth * dpi);
		mRoomHeight = (int)Math.floor(mRoomHeight * dpi);
		mRoomHeightScale= (int)Math.floor(mRoomHeightScale * dpi);
		
		final SharedPreferences settings = getSharedPreferences("PREFERENCES_FILE", MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean("ACTIVITY_END", false);
		editor.commit();
		
		//スクロール
		mDolScroll = (DolScrollView)findViewById(R.id.scrollMain);
		mBtnBack = (Button)findViewById(R.id.scadule_back);
		mBtnNext = (Button)findViewById(R.id.scadule_next);
		mTextTitle = (TextView)findViewById(R.id.scadule_text);
		mTimeScroll = (HorizontalScrollView)findViewById(R.id.scrollTime);
		mTimeTableArea = (LinearLayout)findViewById(R.id.linearTime);
		mTimeTableScale = (LinearLayout)findViewById(R.id.linearTime2);
		mRoomScroll = (ScrollView)findViewById(R.id.scrollRoom);
		mRoomArea = (LinearLayout)findViewById(R.id.linearRoom2);
		mRoomAreaScale = (LinearLayout)findViewById(R.id.linearRoom);
		mMainArea = (LinearLayout)findViewById(R.id.calendarViewMain);
		mMainFrameLaytout = (FrameLayout)findViewById(R.id.mainFrameLayout);
		btnFilter = (Button)findViewById(R.id.btnFilter);
		btnListChange = (ToggleButton)findViewById(R.id.btnListChange);
		rlScrollArea = (RelativeLayout)findViewById(R.id.rlScrollArea);
		rlNowListArea = (RelativeLayout)findViewById(R.id.rlNowListArea);
		lvNowSession = (ListView)findViewById(R.id.lvNowSession);
		
		//セッション明細表示の小文字の大きさ設定
		relative = new RelativeSizeSpan(relative_textsize);

		mTabBarHelper = new TabBarHelper(this);
		
		Intent intent = getIntent();
		mInDate = intent.getStringExtra(CALENDERDATE);
		String StartTime_temp, ENDtime_temp;
		if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP)appSetInfo = ((SocietyApplication)getApplication()).getDatabaseManager().selectAppSettingInfoData();
		else appSetInfo = ((SocietyApplication)getApplication()).getDatabaseManagerEn().selectAppSettingInfoData();

		String StartDate_time = appSetInfo.get(0).mConferenceStartDate;
		String EndDate_time = appSetInfo.get(0).mConferenceEndDate;

		// Without a Date extra, the first conference day is shown.
		if(mInDate == null)mInDate = appSetInfo.get(0).mConferenceStartDate;
		
		//カレンダー形式に変更して比較する
		//intent引数の日付を日付型に変更する
		Calendar start_calen = StringConverter.convertCalendarFromString(mInDate);
		
		//日付型に変更する
		Calendar StartDateTime = StringConverter.convertCalendarFromString(StartDate_time);
		// A day outside the conference is replaced by the nearer end, reformatted with the same
		// converter the nav buttons and NowTimeLine use, so the later string comparisons line up.
		Calendar EndDateTime = StringConverter.convertCalendarFromString(EndDate_time);
		
		//引数の日付が予稿集の期間外のとき、基準とする日付を初期値日付に設定する
		if(start_calen.before(StartDateTime))mInDate = StringConverter.convertDetailStringFromCalendarSchedule(StartDateTime);		//最初の方の場合
		else if(start_calen.after(EndDateTime))mInDate = StringConverter.convertDetailStringFromCalendarSchedule(EndDateTime);			//最後の方の場合
		
		//スケジュール開始時間
		//一文字目が0だったらもう一度substringを実行する
		StartTime_temp = appSetInfo.get(0).mStartTimeHourOfDay.substring(0, 1);
		// The hour is read from the first two characters with a leading zero dropped, e.g. "08"
		// gives 8 and "21" gives 21; Integer.valueOf accepts the zero as well, so both branches
		// give the same number. The string needs at least two characters.
		if(StartTime_temp.equals("0"))mStarTime = Integer.valueOf(appSetInfo.get(0).mStartTimeHourOfDay.substring(1, 2));
		else mStarTime = Integer.valueOf(appSetInfo.get(0).mStartTimeHourOfDay.substring(0, 2));
		
		//スケジュール終了時間
		ENDtime_temp = appSetInfo.get(0).mEndTimeHourOfDay.substring(0, 1);
		if(ENDtime_temp.equals("0"))mEndTime = Integer.valueOf(appSetInfo.get(0).mEndTimeHourOfDay.substring(1, 2));
		else mEndTime = Integer.valueOf(appSetInfo.get(0).mEndTimeHourOfDay.substring(0, 2));
		
		//ロングタッチを無効にする
		mRoomScroll.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the room column, so it cannot be dragged
				// and only moves when the main scroller's listener scrolls it.
				return true;
			}
		});
		
		//ロングタッチを無効にする
		mTimeScroll.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		//クイックガイドの処理
		if(settings.getBoolean("FASTGUIDE", true)){
			// The guide overlay stays up until its first tap, which stores FASTGUIDE as false so
			// the overlay is not shown on later launches.
			final RelativeLayout view = (RelativeLayout)findViewById(R.id.dialogView);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.setVisibility(View.GONE);
					editor.putBoolean("FASTGUIDE", false);
					editor.commit();
				}
			});
		};
		
		//フィルター画面へ遷移
		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFilter = new Intent(CalendarLandscapeActivity.this,FilterListActivity.class);
				// Request code 0 is shared with the detail screens; onActivityResult tells them
				// apart only by the filterResult code.
				startActivityForResult(intentFilter, 0);
			}
		});
		
		//リストへ行くボタンを生成
		btnListChange.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() 
		{
			@SuppressLint("UseSparseArrays")
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Entering list mode hides the grid and loads the list for mInDate. Leaving it
				// rebuilds the grid only if isChDate reports a day or filter change in the
				// meantime; otherwise the old grid reappears as it was.
				if(isChecked)
				{
					rlScrollArea.setVisibility(View.GONE);
					rlNowListArea.setVisibility(View.VISIBLE);
					isList = true;
					createListView();
				}
				else
				{
					rlScrollArea.setVisibility(View.VISIBLE);
					rlNowListArea.setVisibility(View.GONE);
					isList = false;
					if(isChDate)
					{
						viewReflesh();
						isChDate = false;
					}
				}
			}
        });
		//ズームの値設定
		TimeField(mScale);
		// viewCreate loads RoomListDataFinal, which scrollMarginPinch later reuses when it
		// relabels the rooms.
		viewCreate();
		ViewFilterBtn();
	}
	
	//時刻表示の生成
	public void TimeField(float prog){
		//項目の数を決める
		int startTime = mStarTime;
		// Appends one label per hour to mTimeTableArea without clearing it, so callers remove the
		// old labels first; hours 8 to 21 give 14 labels, "8:00" through "21:00". Each label is
		// round(mTimeWidth * mScale) wide to match the visually scaled columns, while prog only
		// sets the text size.
		mTime = mEndTime - mStarTime + 1;
		String testTime[] = new String[mTime];
		for(int roopTime = 0; roopTime < mTime; roopTime++){
			testTime[roopTime] = String.format("%d:00", startTime);
			startTime++;
		}
		
		//項目を生成する
		for(int i = 0; i < testTime.length; i++){
			//レイアウトを生成する
			RelativeLayout.LayoutParams timeView = new RelativeLayout.LayoutParams(Math.round(mTimeWidth *mScale),MP);
			//項目を作る
			TextView TimeTableText = new TextView(this);
			TimeTableText.setText(testTime[i]);
			// Text never shrinks below 0.8 of its base size; prog 0.5 still gives 16 * 0.8 = 12.8
			// sp.
			if(prog < 0.8)prog = (float) 0.8;
			TimeTableText.setTextSize(timeTextSize*prog);
			TimeTableText.setTextColor(Color.WHITE);
			Drawable drawDate = getResources().getDrawable(R.drawable.time_bg);
			TimeTableText.setBackgroundDrawable(drawDate);
			TimeTableText.setPadding(5, 5, 0, 0);
			//項目を描画する
			mTimeTableArea.addView(TimeTableText,timeView);
		}
	}
	
	//再描画
	public void viewReflesh()
	{
		// Both containers are emptied first, because viewCreate and createListView only add views.
		// In grid mode, scrollMarginPinch then reapplies the current zoom to the new frame and
		// labels. In list mode the grid stays empty until the user leaves the list, when isChDate
		// triggers a rebuild.
		mMainArea.removeAllViews();
		mRoomArea.removeAllViews();
		if(isList)createListView();
		else {viewCreate();scrollMarginPinch();}
		
		ViewFilterBtn();

	}
	
	/**
	 * Rebuilds the grid for mInDate: for each room, in list order, it adds a label and a timeline
	 * row of half-hour and hour cells, then places that room's sessions by time. It also sizes the
	 * grid frames, refreshes the title and nav buttons, rebinds the scroll, pinch and touch
	 * handlers, applies the current scale and draws the now line.
	 */
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	public void viewCreate(){
		
		// roomId counts rooms from 1 in list order; sessions are matched by comparing mRoomNo with
		// this position.
		int roomId = 0, roomHeight = 0;
		
		//項目名を取得するShcedulenameの作成
		RoomListDataFinal = LibraryManager.createRoomsDatas(this);
		//項目を取得するScheduleitemの作成
		ArrayList<ScheduleItem> CalendarListData = LibraryManager.createScheduleDatas(mInDate, this, false);
		
		//ピンチアウト/ピンチインの横のpadding（部屋数に依存）
		ScalePaddingWidth = RoomListDataFinal.size() * 5;
		
		//項目名のLinearLayoutを生成する
		Iterator<Room> iterator = RoomListDataFinal.iterator();
		// roomHeight sums the unscaled row heights and later sets the grid height; five rooms of
		// 260 px give 1300.
		while(iterator.hasNext()){
			//ループの数だけ高さ、変数を取得
			Room room = iterator.next();
			//部屋の分だけタイムテブルを表示する
			roomHeight = roomHeight + mRoomHeightScale;
			
			//TextViewの作成１
			TextView tvRoomNo = new TextView(this);
			
			tvRoomNo.setText(room.mRoomName);
			tvRoomNo.setTextColor(Color.WHITE);
			//RoomTitleSize初期設定
			int TextSize1 = roomTitleSize1;
			// Room text shrinks by 2 sp once the zoom is below 0.8; scrollMarginPinch applies
			// finer steps when it relabels.
			if(mScale < 0.8){
				TextSize1 = roomTitleSize1-2;
				}
			tvRoomNo.setTextSize(TextSize1);
			
			//TextViewの作成１
			TextView tvRoomName = new TextView(this);
			
			tvRoomName.setText(room.mRoomName2);
			tvRoomName.setTextColor(Color.WHITE);
			//RoomTitleSize初期設定
			int TextSize2 = roomTitleSize2;
			if(mScale < 0.8){
				TextSize2 = roomTitleSize2-2;
			}
			tvRoomName.setTextSize(TextSize2);
			
			//roomNameのレイアウト生成
			//レイアウトの作成・配置　名称と部屋名
			LinearLayout RoomNameArea = new LinearLayout(this);
			RoomNameArea.setOrientation(LinearLayout.VERTICAL);
			
			// 表示するエリアを追加する
			RoomNameArea.addView(tvRoomNo,
					new LinearLayout.LayoutParams(WC, WC));
			RoomNameArea.addView(tvRoomName,
					new LinearLayout.LayoutParams(WC, WC));
			RoomNameArea.setGravity(Gravity.CENTER_HORIZONTAL);
			Drawable drawRoom = getResources().getDrawable(R.drawable.room_bg);
			RoomNameArea.setBackgroundDrawable(drawRoom);
			//ルームの表示位置を調整、表示
			mRoomArea.addView(RoomNameArea,
					new LinearLayout.LayoutParams(MP, (int)Math.floor(mRoomHeightScale * mScale)));
			
			
			//背景の時刻表示枠を作る（背景・縦線の配置)
			//画像を取得する
			Drawable drawSquare = getResources().getDrawable(R.drawable.square);			// square画像呼び出し
			
			//タイムテーブルの部分のレイアウト設定
			mTimeLineBase = new RelativeLayout(this);
			// Each row is laid out at full, unscaled size, mTimeWidth * mTime wide, and
			// mMainArea's scale shrinks it on screen; that is why the room labels use
			// mRoomHeightScale * mScale instead.
			mTimeLineBase.setBackgroundDrawable(drawSquare);
			
			//ポジションを表示する
			mMainArea.addView(mTimeLineBase, 
					new LinearLayout.LayoutParams(mTimeWidth*mTime, (int)Math.floor(mRoomHeightScale)));
			
			//時間を合わすための変数の保存
			int maginText = 0;
			// timeMinute collects the x of each half-hour mark and timeHour the x of each hour's
			// right edge; with mTimeWidth 400, timeMinute holds 200, 600, … and timeHour holds
			// 400, 800, ….
			int timeMinute[] = new int[mTime];
			int timeHour[] = new int[mTime];
			int minuteX = 0, hourX = 0;
			for(int i = 0; i < mTime*2; i++)
			{
				//30分表示部分を作成
				TextView minute30Line = new TextView(this);
				Drawable draw30Minute = getResources().getDrawable(R.drawable.square_2);
				minute30Line.setBackgroundDrawable(draw30Minute);
				minute30Line.setWidth(mTimeWidth/2);
				minute30Line.setHeight(mRoomHeightScale);
				
				//位置表示部分のレイアウト
				RelativeLayout.LayoutParams paramTimeLine = new RelativeLayout.LayoutParams((int)Math.floor(mTimeWidth/2), (int)Math.floor(mRoomHeightScale));
				// mTimeWidth/2 is integer division, so an odd width such as 401 gives 200 px cells
				// and hour marks at multiples of 400.
				paramTimeLine.leftMargin = maginText;
				
				//次の座標を生成（切り上げ）
				maginText = (int) Math.ceil(mTimeWidth/2 + maginText);

				//描画位置合わせ
				if(i % 2 == 0){//i==0、i==2、i==4・・・の時
					timeMinute[minuteX] = maginText;
					minuteX++;
				}
				else{//i==1、i==3、i==5・・・の時
					timeHour[hourX] = maginText;
					hourX++;
				}
				//レイアウトをタイムラインに追加
				mTimeLineBase.addView(minute30Line,paramTimeLine);
			}
			//開始時刻の座標を０として処理
			maginText = 0;
			//描画
			for(int i = 0; i < mTime; i++)
			{
				// Full-hour cells are drawn over the half-hour cells, starting again from x 0.
				TextView hourLine = new TextView(this);
				Drawable drawHour = getResources().getDrawable(R.drawable.square);
				hourLine.setBackgroundDrawable(drawHour);
				hourLine.setWidth(mTimeWidth);
				hourLine.setHeight(mRoomHeightScale);
				// 表示位置のレイアウト
				RelativeLayout.LayoutParams paramTimeLine = new RelativeLayout.LayoutParams((int)Math.floor(mTimeWidth), (int)Math.floor(mRoomHeightScale));
				paramTimeLine.leftMargin = maginText;
				//次の座標を生成
				maginText = maginText + mTimeWidth;
				
				//複数行表示部分の横の座標を保持
				arryTimeX.add(maginText);
				//描画
				//時刻を表示するレイアウトを生成する
				mTimeLineBase.addView(hourLine,paramTimeLine);
			}
			
			//項目数だけ繰り返すループ実行
			Iterator<ScheduleItem> iterator_calendar = CalendarListData.iterator();
			
			//部屋番号比較用
			roomId += 1;
			
			// Sessions already placed in this room; a later item with the same name, start and end
			// is skipped, so duplicates from the query are drawn once.
			ArrayList<ScheduleItem> bakScheduleItem = new ArrayList<ScheduleItem>();
			
			//項目を表示する
			while(iterator_calendar.hasNext())
			{
				//項目ごとのスケジュールを生成
				ScheduleItem scheItem = iterator_calendar.next();
				
				//部屋ごとにスケジュールは表示される
				if(scheItem.mRoomNo == roomId)
				{
					//同じスケジュールを検索してから書き込む
					boolean isSame = false;
					for(ScheduleItem bakItem:bakScheduleItem)
					{
						if(bakItem.mItemName.equals(scheItem.mItemName) && bakItem.mStartTime.equals(scheItem.mStartTime) && bakItem.mEndTime.equals(scheItem.mEndTime))
						{
							isSame = true;
							break;
						}
					}
					if(isSame == false)
					{
						bakScheduleItem.add(scheItem);
							
						//表面に色を作成
						Drawable backColor = Tag_Color(scheItem.mCategoryColor);
						
						//全体を大きく設定
						TextView tvScheduleArea = new TextView(this);
						// The item travels on the view tag so the shared click listener can read
						// it back.
						tvScheduleArea.setTag(scheItem);
						tvScheduleArea.setBackgroundDrawable(backColor);

						//TextViewの作成２
						TextView tvScheduleText = new TextView(this);
						
						String item = scheItem.mItemName;
						// Both cases of <BR> become newlines before Time_SizeUP, which enlarges
						// the text before the first newline.
						item = item.replaceAll("<BR>","\\\n");
						item = item.replaceAll("<br>","\\\n");

						Time_SizeUP(item,tvScheduleText,scheItem);
						tvScheduleText.setTextColor(Color.BLACK);
						tvScheduleText.setTextSize(scheduleTextSize);
						// Fixed height in px; longer titles are cut with an ellipsis at the end.
						tvScheduleText.setHeight(mTimeHeight);
						tvScheduleText.setPadding(5, 0, 0, 0);
						tvScheduleText.setGravity(Gravity.TOP);
						tvScheduleText.setEllipsize(TextUtils.TruncateAt.END);
						// A transparent background lets the category colour drawn by
						// tvScheduleArea show through.
						tvScheduleText.setBackgroundColor(Color.argb(0, 255, 255, 255));

						//TextView作成（開始日時）時刻を設定
						TextView tvScheduleDate = new TextView(this);
						
						String strStrDate = StringConverter.HourMinutFormat(scheItem.mStartTime);
						
						tvScheduleDate.setTextColor(Color.WHITE);
						tvScheduleDate.setText(strStrDate);
						tvScheduleDate.setTextSize(dateTextSize);
						tvScheduleDate.setPadding(10, 0, 10, 0);
						tvScheduleDate.setBackgroundColor(getResources().getColor(R.color.DateBackGround));
						
						//イベント発動
						//サブイベントに飛ばす。部屋名と時間を指定すればOK
						tvScheduleArea.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ScheduleItem data = (ScheduleItem) v.getTag();
								Intent_SubSerach(data);
							}
						});
						
						//項目の位置の調整を行う
						//時刻空ける部分
						int startPaddingHour = StringConverter.convertDatePudding(mInDate,scheItem.mStartTime);		//今何時か
						//分の空け方を行う
						int startPaddingMinute = StringConverter.convertTimePudding(mInDate,scheItem.mStartTime);
						//スタートから終了時間の時間
						int scheStartEndTime = StringConverter.convertTimeStartEnd(mInDate,scheItem.mStartTime,scheItem.mEndTime);
						
						//1時間の幅を取得
						int paddingHour = timeHour[1] - timeHour[0];
						//1分の幅を求める
						float paddingMinut = (float)paddingHour / 60;
						
						//時刻分調整
						if(startPaddingHour > mStarTime){
							// paddingHour is one hour column in px and paddingMinut one minute;
							// reading timeHour[1] needs at least two hour columns. The start value
							// is used as an hour of day, and because timeHour[k] is the right edge
							// of column k, index hour - (mStarTime + 1) is that hour's left edge.
							// With start hour 8 and width 600, a session at 10:15 gives
							// timeHour[1] = 1200 plus 15 * 10 = 1350.
							startPaddingHour = timeHour[startPaddingHour - (mStarTime + 1)];
							startPaddingHour = (int) (startPaddingHour + startPaddingMinute * paddingMinut);
						}
						else{
							// Sessions starting in or before the first hour are placed from x 0 by
							// their minutes only.
							startPaddingHour = 0;
							startPaddingHour = (int) (startPaddingHour + startPaddingMinute * paddingMinut);
						}
						
						//開始から終了までの幅
						scheStartEndTime = (int) (scheStartEndTime * paddingMinut);
						
						//項目表示枠と項目名表示の開始位置と高さ幅の位置調整
						RelativeLayout.LayoutParams paramLinkView = new RelativeLayout.LayoutParams(scheStartEndTime, (int)Math.floor(mRoomHeightScale));
						// Block width is the duration in minutes times the per-minute width,
						// truncated; 90 minutes at 10 px gives 900. The title is 5 px narrower and
						// starts below the time label, whose height is taken as dateTextSize plus
						// 3, in dp.
						paramLinkView.leftMargin = startPaddingHour;
						paramLinkView.height = (int)Math.floor(mRoomHeightScale);
						
						RelativeLayout.LayoutParams paramLinkText = new RelativeLayout.LayoutParams(scheStartEndTime - 5, (int)Math.floor(mRoomHeightScale));
						paramLinkText.leftMargin = startPaddingHour;
						paramLinkText.topMargin = ((int)Math.floor(dateTextSize * dpi + 3 * dpi)) ;
						paramLinkText.height = (int)Math.floor(mRoomHeightScale);
						
						//時刻表記の時間の位置調整
						RelativeLayout.LayoutParams paramDateText = new RelativeLayout.LayoutParams(WC, WC);
						paramDateText.leftMargin = startPaddingHour;
						paramDateText.height = WC;
						
						//実際に合う箇所に時間やイベント名のレイアウトを配置する
						mTimeLineBase.addView(tvScheduleArea,paramLinkView);
						mTimeLineBase.addView(tvScheduleText,paramLinkText);
						// Added in this order, so the time label draws above the title, which
						// draws above the coloured block.
						mTimeLineBase.addView(tvScheduleDate,paramDateText);
						
						//ブックマークした箇所にはアイコンが出てくる
						if(scheItem.mSessionBookmaked == true) {
							//ブックマークの画像の取得
							ImageView ivBookmark = new ImageView(this);
							ivBookmark.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bookmark_icon));
							// The 20 dp icon is placed so its right edge meets the block's right
							// edge.
							RelativeLayout.LayoutParams prmBMImgL = new RelativeLayout.LayoutParams(Math.round(20 * dpi),Math.round(20 * dpi));
							//項目の右端にアイコンを配置する
							prmBMImgL.leftMargin = ((startPaddingHour + scheStartEndTime)) - (Math.round(20 * dpi));
							mTimeLineBase.addView(ivBookmark, prmBMImgL);
						}
					}
				}
			}
		}
		
		//タイムテーブル枠の縦幅設定
		FrameLayout.LayoutParams prmFrame = (FrameLayout.LayoutParams) mMainArea.getLayoutParams();
		// The inner grid keeps its unscaled width, while the outer frame gets the scaled width so
		// the scroller's range follows the shrunk picture; scrollMarginPinch later resizes the
		// frame height.
		prmFrame.width = mTimeWidth * mTime;
		prmFrame.height = roomHeight;
		mMainArea.setLayoutParams(prmFrame);
		
		//タイムテーブル枠の縦幅設定
		FrameLayout.LayoutParams prmOutlineFrame = (FrameLayout.LayoutParams) mMainFrameLaytout.getLayoutParams();
		prmOutlineFrame.width = (int) (mTimeWidth * mTime * mScale);
		prmOutlineFrame.height = roomHeight;
		mMainFrameLaytout.setLayoutParams(prmOutlineFrame);
		
		// Refreshes the title and nav buttons for mInDate.
		CalenderTime();
		
		//スクロールの連動を実装
		mDolScroll.setOnScrollChangedListener(new DolScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(DolScrollView view) {
				// Keeps the header aligned on x and the room column aligned on y with the main
				// scroller.
				mTimeScroll.scrollTo(view.getScrollX(), 0);
				mRoomScroll.scrollTo(0, view.getScrollY());
			}
		});
		
		//ピンチアウト、ピンチインの処理
		//DolScrollViewへピンチの処理を定義
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// A new detector is made on each rebuild and feeds onScaleGestureListener.
			gestureDetector = new ScaleGestureDetector(this, onScaleGestureListener);
		}
		
		//タッチイベント追加
		mDolScroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// ACTION_MASK strips the pointer index, so multi-touch down and up events compare
				// equal to the plain codes.
				int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
				
				if(event.getPointerCount() > 1)
				{
					// Only multi-finger events reach the detector; single-finger drags go to
					// DolScrollView's own scrolling.
					gestureDetector.onTouchEvent(event);
				}
				if (actionCode == MotionEvent.ACTION_UP)
				{
					if(isPinch)
					{
						//指を離したときに呼び出される処理
						//ピンチしているときにのみここに到達する
						if(mScale < 1.0f && isPinch)
						{
							//ピンチインの際は中心から拡大・縮小する
							Float MoveWidth = mMainArea.getWidth() - (mMainArea.getWidth() * mScale);
							// Views scale about their centre by default, so shifting left and up
							// by half of the lost size puts the shrunk grid at the frame's corner;
							// a width of 5600 at 0.9 loses 560 px and moves by -280.
							Float MoveHeight = mMainArea.getHeight() - (mMainArea.getHeight() * mScale);
							
							//2で割ることで、画像の移動を防ぐ
							mMainArea.setTranslationX(-Math.round(MoveWidth)/2);
							mMainArea.setTranslationY(-Math.round(MoveHeight)/2);

							//拡大した場合
							if(isScale)
							{
								// Restores the scroll saved on ACTION_DOWN, divided by mScale
								// after a zoom-in and multiplied after a zoom-out.
								mDolScroll.scrollTo((int)(ScrollX / mScale), (int)(ScrollY / mScale));
							}
							else
							{
								mDolScroll.scrollTo((int)(ScrollX * mScale), (int)(ScrollY * mScale));
							}
						}
						//ピンチ処理の後処理
						isPinch = false;
						// Resets the pinch state so the next pinch starts fresh: its first
						// accepted onScale call only records the span.
						spanPrev = 1.0f;
						scaleCount = 0f;
					}
					// ACTION_UP is always consumed, so DolScrollView never receives it.
					return true;
				}
				//タッチ時
				else if(actionCode == MotionEvent.ACTION_DOWN)
				{
					//タッチした位置を保持
					ScrollX = mDolScroll.getScrollX();
					// Captured on every touch; the pinch code and ACTION_UP use these values as
					// the position before zooming.
					ScrollY = mDolScroll.getScrollY();
					ScrollAreaWidth = mDolScroll.getWidth();
					ScrollAreaHeight = mDolScroll.getHeight();
				}
				else if(actionCode == MotionEvent.ACTION_MOVE)
				{
					if (isPinch)
					{
						// Moves are consumed while pinching so the grid does not also scroll under
						// the fingers.
						return true;
					}
				}
				// Every other event falls through to DolScrollView's own handling.
				return false;
			}
		});
		// The grid starts at the 0.9 zoom, shifted the same way as in the ACTION_UP handler above.
		mMainArea.setScaleX(mScale);
		mMainArea.setScaleY(mScale);
		
		// Uses the layout width just assigned instead of getWidth, which still reflects the
		// previous layout pass; 14 columns of 400 px at 0.9 shift by -280.
		Float MoveWidth = (mTimeWidth * mTime) - ((mTimeWidth * mTime) * mScale);
		Float MoveHeight = roomHeight - (roomHeight * mScale);
		
		//2で割ることで、画像の移動を防ぐ
		mMainArea.setTranslationX(-Math.round(MoveWidth)/2);
		mMainArea.setTranslationY(-Math.round(MoveHeight)/2);
		
		//現在時間にタイムラインを描画
		NowTimeLine(roomHeight);
	}
	
	//カレンダーの明細表示
	public void CalenderTime()
	{
		// Sets the title for mInDate and binds the day buttons, reloading the settings instead of
		// using the field. Days are matched to the first and last conference dates by string
		// equality: the first day shows only Next, the last day only Back, and any other day both.
		ArrayList<AppSettingInfo> appSetInfo;
		//DB読み込み
		if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP)
		{
			DatabaseManager dbManager = ((SocietyApplication)getApplication()).getDatabaseManager();
			appSetInfo = dbManager.selectAppSettingInfoData();
		}
		else
		{
			DatabaseManagerEn dbManager = ((SocietyApplication)getApplication()).getDatabaseManagerEn();
			appSetInfo = dbManager.selectAppSettingInfoData();
		}
		
		String StartDate_time = appSetInfo.get(0).mConferenceStartDate;
		String EndDate_time = appSetInfo.get(0).mConferenceEndDate;
		
		//前後を押したときのために、日付型に変更
		Calendar start_calen = StringConverter.convertCalendarFromString(mInDate);
		
		//初日を設定
		Calendar StartDateTime = StringConverter.convertCalendarFromString(StartDate_time);
		
		//最終日を設定
		Calendar EndDateTime = StringConverter.convertCalendarFromString(EndDate_time);
		
		//初日
		if(mInDate.equals(StartDate_time)){
			//現在が初期表示の時、進むボタン設定する
			String cale_date;
			if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP)cale_date = StringConverter.convertClenderTitle(getBaseContext(),mInDate);
			else cale_date = StringConverter.convertClenderTitle_En(getBaseContext(),mInDate);
			mTextTitle.setText(cale_date);
			//ボタンを操作可能にする
			mBtnNext.setVisibility(View.VISIBLE);
			mBtnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each navigation resets the shared tab selection to 0.
					TabBarHelper.mSelectedTabNo = 0;
					// start_calen is captured and changed in place by add; each click runs
					// viewReflesh, which calls CalenderTime again and binds fresh listeners around
					// a new Calendar.
					if(!start_calen.before(StartDateTime)){
						start_calen.add(Calendar.DATE, 1);
						mInDate = StringConverter.convertDetailStringFromCalendarSchedule(start_calen);
						isChDate = true;
						viewReflesh();
					}
					else
					{
						// Falls back to the first day when the captured day lies before it.
						mInDate = StringConverter.convertDetailStringFromCalendarSchedule(StartDateTime);
						isChDate = true;
						viewReflesh();
					}
				}
			});
			//現在の時間が初日の場合は戻るボタンを使用不可に設定する
			mBtnBack.setVisibility(View.GONE);
		}
		else if(mInDate.equals(EndDate_time))
		{
			String cale_date;
			if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP)cale_date = StringConverter.convertClenderTitle(getBaseContext(),mInDate);
			else cale_date = StringConverter.convertClenderTitle_En(getBaseContext(),mInDate);
			mTextTitle.setText(cale_date);

			//ボタンを操作可能するように設定
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabBarHelper.mSelectedTabNo = 0;
					if(!start_calen.before(StartDateTime)){
						start_calen.add(Calendar.DATE, -1);
						mInDate = StringConverter.convertDetailStringFromCalendarSchedule(start_calen);
						isChDate = true;
						viewReflesh();
					}
					else
					{
						mInDate = StringConverter.convertDetailStringFromCalendarSchedule(StartDateTime);
						isChDate = true;
						viewReflesh();
					}
				}
			});
			//現在の時間が最終日のばあいはボタンを使用できないように設定する
			mBtnNext.setVisibility(View.GONE);
		}
		else{
			String cale_date;
			if(LanguageManager.getLanguage(getBaseContext()) == LanguageManager.LANGUAGE_JP)cale_date = StringConverter.convertClenderTitle(getBaseContext(),mInDate);
			else cale_date = StringConverter.convertClenderTitle_En(getBaseContext(),mInDate);
			mTextTitle.setText(cale_date);
			
			
			//ボタンを操作可能にする
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabBarHelper.mSelectedTabNo = 0;
					// In the middle range the guard checks the end date instead and falls back to
					// the last day.
					if(!start_calen.after(EndDateTime)){
						start_calen.add(Calendar.DATE, -1);
						mInDate = StringConverter.convertDetailStringFromCalendarSchedule(start_calen);
						isChDate = true;
						viewReflesh();
					}
					else
					{
						mInDate = StringConverter.convertDetailStringFromCalendarSchedule(EndDateTime);
						isChDate = true;
						viewReflesh();
					}
				}
			});
			//最終日を越える場合は最終日を候補日とする
			mBtnNext.setVisibility(View.VISIBLE);
			mBtnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabBarHelper.mSelectedTabNo = 0;
					if(!start_calen.after(EndDateTime)){
						start_calen.add(Calendar.DATE, 1);
						mInDate = StringConverter.convertDetailStringFromCalendarSchedule(start_calen);
						isChDate = true;
						viewReflesh();
					}
					else
					{
						mInDate = StringConverter.convertDetailStringFromCalendarSchedule(EndDateTime);
						isChDate = true;
						viewReflesh();
					}
				}
			});
		}
	}

	//色タグをプログラムで作る
	public Drawable Tag_Color(String mColor)
	{
		// Returns the block background for a category colour. Strings longer than three characters
		// are taken as a colour such as "#33AA66" and gain alpha A0 (160 of 255), giving
		// "#A033AA66", over a 1 px grey border. Shorter strings are parsed as a number from 0 to 7
		// that picks border_1 to border_8; other numbers return null, which leaves the block
		// without a background.
		Drawable drawShape = null;

		if (mColor.length() > 3)
		{
			int strokeWidth = 1;
			//枠線の色
			int strokeColor = Color.parseColor("#888888");
			//半透明の塗りつぶし色
			int fillColor = Color.parseColor(mColor.replace("#", "#A0"));			
			
			GradientDrawable gd = new GradientDrawable();
			gd.setColor(fillColor);
			gd.setStroke(strokeWidth, strokeColor);
			drawShape = gd;
		}
		else
		{
			//番号に合わせて色の変更を行う
			switch(Integer.valueOf(mColor))
			{
				case 0:
					drawShape = getResources().getDrawable(R.drawable.border_1);
					break;
				case 1:
					drawShape = getResources().getDrawable(R.drawable.border_2);
					break;
				case 2:
					drawShape = getResources().getDrawable(R.drawable.border_3);
					break;
				case 3:
					drawShape = getResources().getDrawable(R.drawable.border_4);
					break;
				case 4:
					drawShape = getResources().getDrawable(R.drawable.border_5);
					break;
				case 5:
					drawShape = getResources().getDrawable(R.drawable.border_6);
					break;
				case 6:
					drawShape = getResources().getDrawable(R.drawable.border_7);
					break;
				case 7:
					drawShape = getResources().getDrawable(R.drawable.border_8);
					break;

				default:
					break;
			}
		}
		
		return drawShape;
	}

	//文章のフォント部分の変更
	public void Time_SizeUP(String str,TextView textview,ScheduleItem scaduleitem){
		// Sets the text of textview, enlarging the part before the first newline by 1.5 through
		// the shared span. The loop walks the original characters: until it meets a newline it
		// keeps setting the text with #BR# turned into newlines, then spans from 0 to that newline
		// and stops. "Session A\nTalk" enlarges "Session A"; text with #BR# but no real newline
		// gets line breaks but no span, and an empty string leaves the text unset.
		String sr;
		
		char[] chr = str.toCharArray();
		sr = str;
		
		int arr_num = chr.length;
		for(int i = 0;i < arr_num; i++){
			Character chara = chr[i];
			//改行でない場合
			if(!chara.equals('\n')){
				//#BR#を改行に置き換える
				str = str.replaceAll("#BR#","\\\n");
				textview.setText(str);
			}
			//改行を感知したら、先頭行の文字の大きさを変更する
			else{
				textview.setText(str);
				//Spannableの生成
				spannable = factory.newSpannable(textview.getText());
				
				// When #BR# is present, the span ends at the first newline of the converted text,
				// which can come before the real newline found at i.
				if(sr.indexOf("#BR#") != -1)spannable.setSpan(relative, 0, str.indexOf('\n'), spannable.getSpanFlags(relative));
				else spannable.setSpan(relative, 0, i, spannable.getSpanFlags(relative));
				textview.setText(spannable, TextView.BufferType.SPANNABLE);
				break;
			}
		}
	}
	
	//サブイベントのIntent処理
	public void Intent_SubSerach(ScheduleItem data)
	{
		// Opens the detail list for the session's room and time window only when mInvalidSearch is
		// 0; otherwise the tap does nothing.
		if(data.mInvalidSearch == 0){
			TabBarHelper.mSelectedTabNo = 0;
			String Title_text = data.mSessionName;
			//サブイベントを呼び出す
			Intent intent = new Intent(this,SearchSubListExpandAnimeActivity.class);
			//intentを追加
			intent.putExtra("INTENT_SEARCH_TEXT", data.mRoomNo);
			intent.putExtra("INTENT_SEARCH_STARTTIME", data.mStartTime);
			intent.putExtra("INTENT_SEARCH_ENDTIME", data.mEndTime);
			intent.putExtra("INTENT_TITLE_TEXT", Title_text);
			intent.putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_ROOM);
			intent.putExtra("INTENT_CALENDAR", true);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Runs on every return to the screen: it records the screen name, recreates the tab bar
	 * helper, sends a "Time Table View" screen hit through EasyTracker and dispatches it at once,
	 * and shows a debug toast.
	 */
	@Override
	public void onStart() {
		super.onStart();
		TopActivity.mActivetiyName = "CalenderAct";
		mTabBarHelper = new TabBarHelper(this);
		
		EasyTracker.getTracker().sendView("Time Table View");
		TrackerDebugLog.toastShort(getApplicationContext(), "Time Table View");
		EasyTracker.getInstance().dispatch();
	}

	//現在の時刻表示
	public void NowTimeLine(int roomHeight){
		//現在の日本時刻を取得
		Locale locale = Locale.JAPAN;
		// Shows the red now line and its arrow only when today's Asia/Tokyo date equals mInDate
		// and the current hour lies within the start and end hours inclusive. The x position is
		// the hour offset plus the minutes at mTimeWidth / 60 px each, then scaled by mScale
		// because the grid is drawn shrunk.
		TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
		Calendar calDate = Calendar.getInstance(timezone,locale);
		calDate.setTimeZone(timezone);
		String strDate = StringConverter.convertDetailStringFromCalendarSchedule(calDate);
		int intHour = calDate.get(Calendar.HOUR_OF_DAY);
		int intMinute = calDate.get(Calendar.MINUTE);
		String StartTime = appSetInfo.get(0).mStartTimeHourOfDay.substring(0,2);
		String EndTime = appSetInfo.get(0).mEndTimeHourOfDay.substring(0, 2);
		
		// Whole hours elapsed since the grid's first column.
		int intTimes = intHour - StringNumParse.parseInt(StartTime);
		
		//線を引く画像
		ImageView nowLine = (ImageView)findViewById(R.id.nowTimeLine);

		//矢印画像
		ImageView nowTimeArrow = (ImageView)findViewById(R.id.nowTimeArrow);
		
		//日付が本日でAPPで指定した開始時刻から終了時刻のあいだであること
		if(strDate.equals(mInDate) && (StringNumParse.parseInt(StartTime) <= intHour && intHour <= StringNumParse.parseInt(EndTime))){
			nowLine.setVisibility(View.VISIBLE);
			nowTimeArrow.setVisibility(View.VISIBLE);
			
			//一時間ごとの幅 * (現在の時刻 - スケジュール開始時刻)
			int hourPoint = (int)Math.floor(mTimeWidth * intTimes);
			int MinutePoint = 0;
			// The three branches add roughly minute * mTimeWidth / 60; with width 600, start 8 and
			// 14:45, the position is 3600 + 300 + 150 = 4050 px, drawn at about 0.9 of that.
			if(intMinute == 30){//intMinuteが30だったらその場所へ移動
				MinutePoint = (int)Math.floor(mTimeWidth/2);
			}
			else if(intMinute < 30){//intMinuteが30未満だったらその分の場所まで移動
				MinutePoint = MinutePoint + (int)Math.floor((mTimeWidth/60f) * intMinute);
			}
			else if(intMinute > 30){//intMinuteが３０分以上だったらその場所まで移動する
				//差を取得
				int tmpMinute = intMinute - 30;
				
				MinutePoint = (int)Math.floor(mTimeWidth/2);
				
				//残り時間から計算して値を出す
				MinutePoint = MinutePoint + (int)Math.floor((mTimeWidth/60f) * tmpMinute);
			}
			
			//LayoutParamsの変更
			hourPoint = hourPoint + MinutePoint;
			//パスのラインを作る
			nowLine.setBackgroundColor(Color.RED);
			// The line is 1 px wide and as tall as the height passed in; its left margin uses the
			// scaled x because the grid is drawn at mScale.
			FrameLayout.LayoutParams paramTimeLine = new FrameLayout.LayoutParams(1, roomHeight);
			paramTimeLine.setMargins((int)Math.floor(hourPoint * mScale), 0, 0, 0);
			nowLine.setLayoutParams(paramTimeLine);
			
			RelativeLayout.LayoutParams paramNowArrow = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The arrow is offset 10 px left of the line's x and 20 dp down.
			paramNowArrow.setMargins((int)Math.floor(hourPoint * mScale) - 10, (int)Math.floor(20 * dpi), 0, 0);
			nowTimeArrow.setLayoutParams(paramNowArrow);
		}
		else{
			// Hidden on any other day or outside the hour range.
			nowLine.setVisibility(View.GONE);
			nowTimeArrow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created by viewCreate on Honeycomb and later; the main scroller's touch listener feeds it
	 * multi-finger events.
	 */
	private ScaleGestureDetector gestureDetector;
	
	/**
	 * Turns pinch distance into discrete 0.1 steps of mScale, keeping pinch state in spanPrev,
	 * scaleCount and isPinch, which ACTION_UP resets.
	 */
	private ScaleGestureDetector.SimpleOnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		
		//ピンチイン開始時に呼ばれる
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			
			// Accepts the gesture as the default does; all the work happens in onScale.
			return super.onScaleBegin(detector);
		}
		
		//ピンチイン動作中に呼ばれる
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			//指と指との距離のスパン値を取得
			float spanCurr = detector.getCurrentSpan();
			
			//連続的に実行されすぎないように設定する
			if(!(Math.abs(spanCurr - spanPrev) < 20))
			{
				//すでにピンチ中だったら、動作する
				if(isPinch)
				{
						// Span changes under 20 px from the last accepted value are ignored. The
						// first accepted call of a pinch only stores the span and sets isPinch;
						// later calls add the signed change to scaleCount and zoom one step when
						// it passes ±pinchCount. After a stored span of 100, spans of 125 and 150
						// raise scaleCount to 25 and then 50, which crosses 40, zooms in and
						// leaves 10.
						float value = spanCurr - spanPrev;						//指同士の距離と、ピンチ開始の位置との差を記録
						scaleCount += value;									//nScaleCountに単発のピンチイン/ピンチアウトの大きさを加算
						if(value > 0)											//プラスのため、ピンチアウトを意味する
						{
							if(scaleCount > pinchCount)							//ピンチアウトのしきい値を越えたとき
							{
								scaleCount -= pinchCount;						//ピンチアウトカウントから引く。既に越えてる可能性もあるためピンチアウトしきい値を引くのみ
								// Zooming in stops once mScale reaches about 1.0. Zooming out below
								// stops near 0.3, so mScale stays within roughly 0.3 to 1.0 in 0.1
								// float steps.
								if(mScale < 1.0f)
								{
									//画面の中心を拡大するように移動を行う
									isScale = true;
									
									//ピンチを行う前のスクロール位置に戻す
									ScrollScaleX = ScrollX * mScale;
									ScrollScaleY = ScrollY * mScale;
									
									mScale += 0.1f;						//ピンチアウトの変化量
									mMainArea.setScaleX(mScale);
									mMainArea.setScaleY(mScale);
									
									//それぞれの数値をインクリメントさせる
									tmpMoveX += MoveValue;
									// Each zoom-in raises the move multipliers by 0.3.
									tmpMoveY += MoveValue;
									
									//メインエリアの幅と高さの取得
									Float MoveWidth = mMainArea.getWidth() - (mMainArea.getWidth() * 0.9f);
									// getWidth ignores scaleX, so this is a fixed tenth of the
									// unscaled grid; multiplied by tmpMoveX it pushes the scroll
									// further on each step, e.g. 560 px * 1.3 = 728 px on the
									// first zoom-in from the starting state.
									Float MoveHeight = mMainArea.getHeight() - (mMainArea.getHeight() * 0.9f);
									
									//拡大率は横と縦で一緒
									mDolScroll.scrollTo((int)((mDolScroll.getScrollX() + ( MoveWidth * (tmpMoveX)))), (int)(mDolScroll.getScrollY() + ( MoveHeight * (tmpMoveY))));
									//拡大する（scaleXに影響）
									mTimeTableScale.setScaleX(mScale);
									//時刻の表示
									mTimeTableArea.removeAllViews();
									
									// Uses mainWidth from the previous scrollMarginPinch; the
									// scrollMarginPinch call below clears and rebuilds the header
									// again with the new value.
									mTimeTableScale.setPadding((int)mainWidth,0,(int)mainWidth,0);
									//時刻表示生成メソッドに飛ばす
									TimeField(mScale);
									
									//ピンチイン/アウトの値を代入
									scrollMarginPinch();
								}
							}
						}
						else if(value < 0)												//マイナスの場合は、ピンチインの処理をする
						{
							if(scaleCount < -pinchCount)								//ピンチインのしきい値を越えた
							{
								scaleCount += pinchCount;								//ピンチインカウントにしきい値を加える
								// Zooming out stops once mScale is no longer above 0.3.
								if(mScale > 0.3f)
								{
									isScale = false;
									
									//縮小処理
									//isScaleで縮小・拡大の判断
									//ScrollScaleX・ScrollScaleYで拡大・縮小後の位置の確定
									ScrollScaleX = ScrollX / mScale;
									ScrollScaleY = ScrollY / mScale;
									
									mScale -= 0.1f;
									mMainArea.setScaleX(mScale);
									mMainArea.setScaleY(mScale);
									
									//それぞれの数値をデクリメントさせる
									tmpMoveX -= MoveValue;
									tmpMoveY -= MoveValue;
									
									//１以上のときだけ移動を許可
									if(mScale >= 1)
									{
										//タイムテーブルが縮小されたときの位置
										mDolScroll.scrollTo((int)(mDolScroll.getScrollX() / 1.1), (int)(mDolScroll.getScrollY() / 1.1));
									}
									else if(mScale == 0.9f)
									{
										//メインエリアの幅と高さの取得
										Float MoveWidth = mMainArea.getWidth() - (mMainArea.getWidth() * mScale);
										Float MoveHeight = mMainArea.getHeight() - (mMainArea.getHeight() * mScale);
										
										// At 0.9, the scroll moves by a quarter of the size lost
										// at that scale.
										mDolScroll.scrollTo((int)(mDolScroll.getScrollX() + (MoveWidth / 4)), (int)(mDolScroll.getScrollY() + (MoveHeight / 4)));
									}
									//ピンチイン/アウトの値を代入
									scrollMarginPinch();
								}
							}
						}
				}
				//指同士の距離を保存しておく（変化がなくても）
				spanPrev = spanCurr;
				//ピンチ中であることにする
				isPinch = true;
				return true;
			}
			
			// Returning false for small changes lets the detector keep measuring from the last
			// handled event.
			return false;
		}
		
		//ピンチイン終了時に呼ばれる（使用しない）
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
	};
	
	//margin・padding描画処理（ピンチ時に呼ばれる）
	public void scrollMarginPinch()
	{
		//メインスクロールのメインとなるエリアの初期の設定値を取得する
		if(isFastZoom)
		{
			//初期
			MainAreaWidth = mMainArea.getWidth();
			// Applies mScale to the scroll frame, room labels, hour header and now line, and runs
			// on focus change, after grid rebuilds and after each zoom step. The unscaled grid
			// size is cached on the first call only and stays the base for every later scale; if
			// that call comes before layout, getWidth and getHeight return 0.
			MainAreaHeight = mMainArea.getHeight();
			isFastZoom = false;
		}

		//scrollLP = FrameLayout・mainLp = mainLayout全体
		FrameLayout.LayoutParams scrollLP = (FrameLayout.LayoutParams) mMainFrameLaytout.getLayoutParams();
		ViewGroup.LayoutParams mainLp = mMainArea.getLayoutParams();
		
		// Step count from 1.0: mScale 0.7 gives about -3, so mainWidth becomes rooms * 5 * dpi *
		// -3 and mainHeight about -681; at 1.0 all three values are 0.
		mainWidth = (ScalePaddingWidth * dpi) * ((mScale - 1) * 10);
		mRoomHeight = (int)(252 * ((mScale - 1) * 10));
		mainHeight = (227 * ((mScale - 1) * 10));
		
		//タイムテーブル枠からの移動を行う
		if(mScale >= 1){
			// Only at mScale 1 or more is the padding applied to the grid and its position reset
			// to the corner.
			mMainArea.setPadding((int)mainWidth, (int)mainHeight, 0, (int)mainHeight);
			//スクロール枠から移動
			mMainArea.setX(0);
			mMainArea.setY(0);
		}

		//ピンチアウトの大きさでスクロールできる画面を作るための処理
		if(mScale >= 1)
		{
			//当たり判定の縦横のサイズを広げる
			mainLp.width = (int)(MainAreaWidth * mScale);
			mainLp.height = (int)(MainAreaHeight * mScale);
			mMainArea.setLayoutParams(mainLp);
			
			scrollLP.width = (int)(MainAreaWidth * mScale);
			scrollLP.height = (int)(MainAreaHeight * mScale);
			mMainFrameLaytout.setLayoutParams(scrollLP);
		}
		else
		{
			int intTime = mEndTime - mStarTime + 1;
			// Below 1 the frame is sized to the drawn grid, so 14 columns of 400 px at 0.7 give
			// 3920 px wide, with the cached height scaled the same way.
			scrollLP.width = (int)((mTimeWidth * intTime) * mScale);
			scrollLP.height = (int)(MainAreaHeight * mScale);
			mMainFrameLaytout.setLayoutParams(scrollLP);
		}
		
		//部屋名を再描画
		//全ての部屋を回って大きさを調べて描画を行う
		if(mScale <= 1)
		{
			//項目の生成
			mRoomArea.removeAllViews();
			// Room labels are rebuilt from RoomListDataFinal, with the row height rounded from
			// mRoomHeightScale * mScale so they line up with the shrunk rows.
			for(int i = 0; RoomListDataFinal.size() > i; i++)
			{
				Room room = RoomListDataFinal.get(i);
				//Roomnoの表示生成
				TextView textRoomNo = new TextView(getApplication());
				textRoomNo.setText(room.mRoomName);
				textRoomNo.setTextColor(Color.WHITE);
				
				int TextSize1 = roomTitleSize1;
				if(mScale < 0.8){
					// Text drops 2 sp below 0.8, 4 sp below 0.5 and 5 sp at 0.3, so size 14
					// becomes 12 at 0.6, 10 at 0.4 and 9 at 0.3.
					if(mScale < 0.5){
						TextSize1 = roomTitleSize1 - 4;
						if(Math.round(mScale * 10) == 3)TextSize1 = roomTitleSize1 - 5;
					}
					else{
						TextSize1 = roomTitleSize1 - 2;
					}
				}
				textRoomNo.setTextSize(TextSize1);
				
				TextView textRoomName = new TextView(getApplication());
				textRoomName.setText(room.mRoomName2);
				textRoomName.setTextColor(Color.WHITE);
				
				//RoomTitleSize初期設定
				int TextSize2 = roomTitleSize2;
				if(mScale < 0.8)
				{
					if(mScale < 0.5){
						TextSize2 = roomTitleSize2 - 4;
						if(Math.round(mScale * 10) == 3)TextSize2 = roomTitleSize2 - 5;
					}
					else{
						TextSize2 = roomTitleSize2 - 2;
					}
				}
				textRoomName.setTextSize(TextSize2);
				
				LinearLayout RoomNameArea = new LinearLayout(getApplication());
				RoomNameArea.setOrientation(LinearLayout.VERTICAL);

				// 表示するエリアを追加する
				RoomNameArea.addView(textRoomNo,
						new LinearLayout.LayoutParams(WC, WC));
				RoomNameArea.addView(textRoomName,
						new LinearLayout.LayoutParams(WC, WC));
				mRoomArea.addView(RoomNameArea,
						new LinearLayout.LayoutParams(MP, (int) Math.floor(mRoomHeightScale * mScale + 0.5)));
				
				//linearRoomの大きさを調節
				ViewGroup.LayoutParams roomParams = mRoomArea.getLayoutParams();
				// The label column takes the grid's current layout height on every pass.
				roomParams.height = mMainArea.getHeight();
				mRoomArea.setLayoutParams(roomParams);
				
				RoomNameArea.setGravity(Gravity.CENTER_HORIZONTAL);
				textRoomName.setGravity(Gravity.CENTER_HORIZONTAL);
				Drawable drawRoom = getResources().getDrawable(R.drawable.room_bg);
				RoomNameArea.setBackgroundDrawable(drawRoom);
			}
		}
		mTimeTableScale.setScaleX(mScale);
		mTimeTableArea.removeAllViews();
		
		mTimeTableScale.setPadding((int)mainWidth,0,(int)mainWidth,0);
		
		// The header is scaled like the grid and rebuilt so its labels match, then the now line is
		// moved to the new scale using the cached height.
		TimeField(mScale);

		//現在時刻のマージン処理
		NowTimeLine(MainAreaHeight);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Requests a garbage collection, which the VM may ignore.
		System.gc();
	}

	//フィルターの有無を確認する
	public void ViewFilterBtn()
	{
		// Shows the off icon only when no filter of type 0, 1 or 2 exists; any one of them
		// switches to the on icon.
		if(!LibraryManager.existFilterAtType(1) && !LibraryManager.existFilterAtType(0) && !LibraryManager.existFilterAtType(2))
		{
			Drawable dr = getResources().getDrawable(R.xml.btn_scadule_ref_off);  
			btnFilter.setBackgroundDrawable(dr);  
		}
		else
		{
			Drawable dr = getResources().getDrawable(R.xml.btn_scadule_ref_on);  
			btnFilter.setBackgroundDrawable(dr);  
		}
	}
	
	//リストリフレッシュ
	public void createListView()
	{
		// Loads mInDate's sessions with the third argument true, unlike viewCreate's false, and
		// fills the list. CalenderTime keeps the title and buttons in step because the grid path
		// is skipped in list mode. The empty-day message is visible only when no sessions come
		// back, and INVISIBLE keeps its space otherwise.
		ArrayList<ScheduleItem> CalendarListData = LibraryManager.createScheduleDatas(mInDate, this, true);
		
		// ListViewの設定
		ScheduleListAdapter adapter = new ScheduleListAdapter(getApplicationContext(),R.layout.nowsession_list_item_icon,CalendarListData.toArray(new ScheduleItem[CalendarListData.size()]));
		lvNowSession.setAdapter(adapter);
		CalenderTime();
		
		int visibility = CalendarListData.size() != 0 ? View.INVISIBLE : View.VISIBLE;
		View dayTextView = findViewById(R.id.day_textView);
		dayTextView.setVisibility(visibility);
		
		// リストがクリックされたときのリスナ設定
		lvNowSession.setOnItemClickListener(listenerListClicked);
	}
	
	// リストがクリックされたとき
	private AdapterView.OnItemClickListener listenerListClicked = new AdapterView.OnItemClickListener() {
		// Opens the same detail screen as a grid tap, but without checking mInvalidSearch.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//サブイベントに飛ばす。部屋名と時間を指定すればOK
			ScheduleItem data = (ScheduleItem) parent.getAdapter().getItem(position);
			Intent intent = new Intent(CalendarLandscapeActivity.this,SearchSubListExpandAnimeActivity.class);
			
			intent.putExtra("INTENT_SEARCH_TEXT", data.mRoomNo);
			intent.putExtra("INTENT_SEARCH_STARTTIME", data.mStartTime);
			intent.putExtra("INTENT_SEARCH_ENDTIME", data.mEndTime);
			intent.putExtra("INTENT_TITLE_TEXT", data.mSessionName);
			intent.putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_ROOM);
			intent.putExtra("INTENT_CALENDAR", true);
			startActivityForResult(intent, 0);
		}
	};
	
	/**
	 * Runs on both gaining and losing focus, and each call reapplies the zoom layout. The first
	 * call made while today is shown within the hour range scrolls the grid once so the current
	 * hour sits near the left edge; width 400, hour 14, start 8, scale 0.9 and density 2 give 2160
	 * - 24 = 2136 px.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		//ピンチアウト/ピンチインの際のスクロールのズレを防ぐ
		scrollMarginPinch();
		
		//現在時刻表示の時の画面スクロールの処理
		Locale locale = Locale.JAPAN;
		TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
		Calendar calDate = Calendar.getInstance(timezone,locale);
		calDate.setTimeZone(timezone);
		String strDate = StringConverter.convertDetailStringFromCalendarSchedule(calDate);
		
		String StartTime = appSetInfo.get(0).mStartTimeHourOfDay.substring(0,2);
		String EndTime = appSetInfo.get(0).mEndTimeHourOfDay.substring(0, 2);
		int intHour = calDate.get(Calendar.HOUR_OF_DAY);
		
		if(strDate.equals(mInDate) && (StringNumParse.parseInt(StartTime) <= intHour && intHour <= StringNumParse.parseInt(EndTime)))
		{
			if(isScroll)
			{
				int t = intHour - mStarTime;
				mDolScroll.scrollTo(Math.round((mTimeWidth * t * mScale) - 12 * dpi), 0);
				isScroll = false;
			}
		}
	}

	/**
	 * Any screen finishing with filterResult triggers a rebuild and sets isChDate, so a filter
	 * change made in list mode also rebuilds the grid when the user leaves the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//フィルターのリクエスト
		if(resultCode == filterResult)
		{
			isChDate = true;
			viewReflesh();
		}
	}
}
