/*
 * Binds a ListView of conference sessions. Each row shows a session header (name, sub-name, room,
 * time range, category colour, and bookmark, memo and map buttons) above an ExpandableView that
 * lists the session's abstracts when opened. Each header's isOpen flag holds the open or closed
 * state: showAnimation writes it when the row is tapped, and getView reads it to rebuild the row.
 * A bookmark tap runs through a dialog, then selectCalendar, addSchedule and
 * changeSessionFavorite, which flip the bookmark flag, save it through the database manager for
 * the current language, sync a Google Calendar event when a calendar ID is stored, and post the
 * like state. When the LikeCount_flag resource is on, each bind starts a GetSessionBookmarkTask
 * that fetches the like count as XML and writes it back to the row.
 */
package jp.co.telvivio.endoscopic.society.adapter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.draderel.jps120.AlarmReceiver;
import jp.co.draderel.jps120.CalendarLandscapeActivity;
import jp.co.draderel.jps120.DetailActivity;
import jp.co.draderel.jps120.MemoEditActivity;
import jp.co.draderel.jps120.R;
import jp.co.draderel.jps120.SearchSubListExpandAnimeActivity;
import jp.co.draderel.jps120.SocietyApplication;
import jp.co.telvivio.endoscopic.society.base.ListItem;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.DatabaseManagerEn;
import jp.co.telvivio.endoscopic.society.database.GoogleCalendarData;
import jp.co.telvivio.endoscopic.society.database.HeaderBasicData;
import jp.co.telvivio.endoscopic.society.database.SessionLike;
import jp.co.telvivio.endoscopic.society.logic.AddGoogleCalendar;
import jp.co.telvivio.endoscopic.society.logic.DeleteGoogleCalendar;
import jp.co.telvivio.endoscopic.society.logic.ExpandableView;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;
import jp.co.telvivio.parser.PostSessionBookmarkRegisteredParser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each item pairs a HeaderBasicData (the session row) with its list of AbstractBasicData (the
 * child rows shown when the row is expanded).
 */
public class ListExpandAnimeAdapter extends ArrayAdapter<ListItem<HeaderBasicData, AbstractBasicData>> {

	
	/**
	 * Inflater taken once from the context; getView and childListCreate use it to build rows and
	 * child rows.
	 */
	private LayoutInflater mInflater;
	private ExpandableView.OnChangeExpandListener mOnChangeExpandListener = null;
	/**
	 * The hosting ListView; showAnimation uses it to scroll a newly expanded row into view.
	 */
	private ListView expListView;
	/**
	 * The full abstract list; a detail tap searches it for the tapped abstract's index and hands
	 * it to DetailActivity.
	 */
	private ArrayList<AbstractBasicData> listAll;
	private boolean isCalendar = false;
	/**
	 * True when the adapter was built with exactly one session; getView then forces that single
	 * row open.
	 */
	private boolean isListOne = false;
	
    /**
     * Current language code; getView refreshes it before the bookmark dialog and
     * changeSessionFavorite read it to pick strings and a database manager.
     */
    int lang;
	/**
	 * Passes 0 as the resource ID because getView inflates its own layout. isListOne is fixed here
	 * from the size of the initial list and is not recomputed if items change later.
	 */
	public ListExpandAnimeAdapter(Context context, List<ListItem<HeaderBasicData, AbstractBasicData>> listDataChild, ArrayList<AbstractBasicData> Alllist, ListView list, boolean isCalendarIntent) {
		super(context, 0, listDataChild);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lang = LanguageManager.getLanguage(context);
		
		listAll = new ArrayList<AbstractBasicData>();
		listAll = Alllist;
		
		expListView = list;
		isListOne = listDataChild.size() == 1 ? true:false;
		
	}
	
	
	/**
	 * A recycled convertView is reused only when its header is closed and its ExpandableView is
	 * not expanded. Otherwise a fresh row is inflated, because the expanded state lives in the
	 * view, and reusing an open view for a closed item would show it open.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ListItem<HeaderBasicData, AbstractBasicData> dataItem = getItem(position);
        final HeaderBasicData data = dataItem.getHeader();
        ExpandableView expView = null;
        boolean isCreate = false;        
        // No view to recycle, so a new row must be inflated.
        if (view == null) {
            isCreate = true;
        } else {
			if (dataItem.getHeader().isOpen) {
				isCreate = true;
			} else {
				if (!dataItem.getHeader().isOpen) {
					// The expander is looked up here only to test its state; if the view is
					// reused, this same reference serves the rest of the method.
					expView = (ExpandableView)view.findViewById(R.id.layoutExpanderContainer);
					if (expView.isExpanded()) {
						isCreate = true;
					}
				}
			}
        }
        
        
		if (isCreate) {
			view = mInflater.inflate (R.layout.session_list_item, parent, false);
		}
		
		if (expView == null) {
			expView = (ExpandableView) view.findViewById (R.id.layoutExpanderContainer);
			
		}
		
		LinearLayout layoutParent = (LinearLayout) view.findViewById (R.id.layoutExpander);
		// Clears the child rows left by whatever item this view last showed. childListCreate
		// builds nothing when the container already has children, so without this a recycled row
		// would keep another session's abstracts.
		layoutParent.removeAllViews();

		
		if (dataItem.getHeader().isOpen) {
			// Rebuilds the children for an item that was open before scrolling, and opens the
			// expander with no animation so it shows at once.
			childListCreate(dataItem, view);
			expView.open(false);
		}
		
		// With a single session the row is always expanded, and isOpen is set so showAnimation's
		// close path and the arrow icon stay consistent. If the header is also already open,
		// childListCreate is called twice, but its child-count guard makes the second call do
		// nothing.
		if (isListOne) {
			data.isOpen = true;
			childListCreate(dataItem, view);
			expView.open(false);
		}
		
		final TextView view_session_SessionName;
		final TextView view_session_SessionName_sub;
		TextView view_session_RoomName;
		TextView view_session_Date;
		final ImageView btnMap;
		final ImageView btnBookmark;
		TextView view_session_bmcount;
		ImageView btnMemo;
		final RelativeLayout view_session_Relative = (RelativeLayout)view.findViewById(R.id.relativeLayout1);
		
		
		view_session_SessionName = (TextView)view.findViewById(R.id.session_sublist_title);
		view_session_SessionName_sub = (TextView)view.findViewById(R.id.session_sublist_subtitle);
		view_session_RoomName = (TextView)view.findViewById(R.id.session_sublite_room);
		view_session_Date = (TextView)view.findViewById(R.id.session_sublist_date);
		btnMap = (ImageView)view.findViewById(R.id.session_sublist_map);
		btnBookmark = (ImageView)view.findViewById(R.id.session_sublist_bookmark);
		btnMemo = (ImageView)view.findViewById(R.id.session_sublist_memo);
		view_session_bmcount = (TextView) view.findViewById(R.id.session_bookmark_count);
		
		
		// いいね数の解答フラグ
		boolean like_flag = getContext().getResources().getBoolean(R.bool.LikeCount_flag);
		// When the like-count feature is on, the count area shows 0 at once and is replaced when
		// the server answers.
		if(like_flag){
			RelativeLayout rrBmCount = (RelativeLayout)view.findViewById(R.id.session_bmcount_area);
			rrBmCount.setVisibility(View.VISIBLE);
			
			if(LanguageManager.getLanguage(getContext()) == LanguageManager.LANGUAGE_JP){
				view_session_bmcount.setText(0+"人");
			}else{
				view_session_bmcount.setText(0+"user");
			}
			// The position string is stored as the tag before the task is built, because
			// GetSessionBookmarkTask reads the tag in its constructor. The callback compares that
			// saved tag with the TextView's current tag: if the view has been recycled for another
			// position in the meantime, the tags differ and the count is reset to 0 instead of
			// showing the wrong session's figure.
			view_session_bmcount.setTag(String.format("%d", position));
			GetSessionBookmarkRegisteredParserLisner mGetAbstractBookmarkRegLisner =
					new GetSessionBookmarkRegisteredParserLisner(){
						public void onFinishParse(SessionLike inData, int result,TextView mTextView, String tag){
							// A null result (network failure or no SessionBookmarkRegisteredCount
							// element) leaves the text as it is.
							if(inData != null){
								if(tag.equals(mTextView.getTag().toString())){
									if(LanguageManager.getLanguage(getContext()) == LanguageManager.LANGUAGE_JP){
										mTextView.setText(inData.mLikeCount+"人");
									}else{
										mTextView.setText(inData.mLikeCount+"user");
									}
								}else{
									if(LanguageManager.getLanguage(getContext()) == LanguageManager.LANGUAGE_JP){
										mTextView.setText(0+"人");
									}else{
										mTextView.setText(0+"user");
									}
								}
								
							}
						}
					};
			// A new request is started every time the row is bound, so scrolling back and forth
			// fetches the count again.
			GetSessionBookmarkTask getSessionTask = new GetSessionBookmarkTask(mGetAbstractBookmarkRegLisner, getContext(), data.mAbstract.mSessionNo, view_session_bmcount);
			getSessionTask.execute("");
		}else{
			RelativeLayout rrBmCount = (RelativeLayout)view.findViewById(R.id.session_bmcount_area);
			rrBmCount.setVisibility(View.GONE);
		}
		
		
		final View rowView = view;
		// Tapping the header area toggles the expander. rowView is captured so the handler works
		// on this row's own views.
		view_session_Relative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				showAnimation(dataItem, rowView, position);
			}
		});		

		
        if(view_session_SessionName != null)
        {
            // An empty or missing session name hides the title view entirely (GONE), so the
            // sub-title moves up.
            if(data.mAbstract.mSessionName == null
            		|| data.mAbstract.mSessionName.length() == 0)
            {
            	view_session_SessionName.setVisibility(View.GONE);
            } 
            else
            {
            	view_session_SessionName.setVisibility(View.VISIBLE);
            	view_session_SessionName.setText(data.mAbstract.mSessionName);
            }
        }
        if(view_session_SessionName_sub != null){
        	if(data.mAbstract.mSubSessionName == null
        			|| data.mAbstract.mSubSessionName.length() == 0){
        		view_session_SessionName_sub.setVisibility(View.GONE);
        	}
        	else{
        		view_session_SessionName_sub.setVisibility(View.VISIBLE);
            	view_session_SessionName_sub.setText(data.mAbstract.mSubSessionName);
        	}
        }
        if(view_session_RoomName != null)
        {
            if(data.mAbstract.mRoomName1 == null
            		||data.mAbstract.mRoomName1.length() == 0)
            {
            	view_session_RoomName.setVisibility(View.GONE);
            }
            else
            {
            	// The room text is mRoomName1, followed by a space and mRoomName2 when the second
            	// name is present.
            	StringBuilder RoomStrBuil = new StringBuilder();
            	RoomStrBuil.append(data.mAbstract.mRoomName1);
            	if(data.mAbstract.mRoomName2 == null
            			|| data.mAbstract.mRoomName2.length() == 0){
                    
            	}else{
            		RoomStrBuil.append(" "+data.mAbstract.mRoomName2);
            	}
            	String RoomStr = RoomStrBuil.toString();
            	view_session_RoomName.setVisibility(View.VISIBLE);
            	view_session_RoomName.setText(RoomStr);

            }
            
        }
        if(view_session_Date != null)
        {
        	if(data.mAbstract.mStartDate == null || data.mAbstract.mStartDate.length() == 0){
        		view_session_Date.setVisibility(View.GONE);
        	}else{
        		StringBuilder DateStrBuil = new StringBuilder();
            	// The fixed substring offsets expect mStartDate to hold the date in characters 0
            	// to 10 and HH:mm in characters 11 to 16; a string shorter than 16 characters
            	// throws StringIndexOutOfBoundsException here. For example, a start time of 09:30
            	// with an end time of 11:00 produces "<week date> 9:30 ～ 11:00".
            	String detail_date_tmp = data.mAbstract.mStartDate.substring( 0, 10 );
                String detail_time_tmp = data.mAbstract.mStartDate.substring( 11, 12 );

                // 時の先頭の0を省く
                if(detail_time_tmp.equals("0")){
                    detail_time_tmp = data.mAbstract.mStartDate.substring( 12, 16 );

                }else{
                    detail_time_tmp = data.mAbstract.mStartDate.substring(11, 16);
                }
                // lang is set when the adapter is built and again here. The bookmark dialog and
                // changeSessionFavorite read this field later to choose strings and the database
                // manager.
                lang = LanguageManager.getLanguage(getContext());
                // Japanese and English use different weekday formatters on the full start string.
                // The result replaces the plain date taken above.
                if(lang == LanguageManager.LANGUAGE_JP){
                    detail_date_tmp = StringConverter.convertStringWeekDate(getContext(),
                            data.mAbstract.mStartDate);
                    DateStrBuil.append(detail_date_tmp+" " + detail_time_tmp + " ～ ");
                }else{
                    detail_date_tmp = StringConverter.convertStringWeekDateEn(getContext(),
                            data.mAbstract.mStartDate);
                    DateStrBuil.append(detail_date_tmp+" " + detail_time_tmp + " ～ ");
                }

                // Without an end date the text ends in "～ " with no end time.
                if(data.mAbstract.mEndDate == null|| data.mAbstract.mEndDate.length() == 0){
                    
                }else{
                    String Enddata_tmp;
                    // Drops a leading zero from the end hour the same way as for the start, e.g.
                    // 09:45 becomes 9:45.
                    if(data.mAbstract.mEndDate.substring( 11, 12 ).equals("0")){
                        Enddata_tmp = data.mAbstract.mEndDate.substring(12, 16);
                    }else{
                        Enddata_tmp = data.mAbstract.mEndDate.substring(11, 16);
                    }
                    DateStrBuil.append(Enddata_tmp);
                }
            	String DateStr = DateStrBuil.toString();
            	view_session_Date.setVisibility(View.VISIBLE);
            	view_session_Date.setText(DateStr);
        	}

        }
        
        // 無効フラグ
        if (data.mAbstract.mRoomInvalidMap == 1) {
        	// INVISIBLE rather than GONE keeps the button's space, so the other buttons stay in
        	// place.
        	btnMap.setVisibility(View.INVISIBLE);
        }
        btnMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both the activity context and the application context are passed on to the map
				// screen helper.
				IntentMap.MapMove(getContext(), getContext().getApplicationContext(), data.mAbstract);
			}
		});
		btnMap.setOnTouchListener(new View.OnTouchListener() {            
			public boolean onTouch(View arg0, MotionEvent event) {
				// Swaps in the pressed image on touch-down and restores it on touch-up. Returning
				// false lets the event go on so the click listener still fires.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						btnMap.setBackgroundResource(R.drawable.list_btn_map_on_7);
						break;
					case MotionEvent.ACTION_UP:
						btnMap.setBackgroundResource(R.drawable.list_btn_map_off_7);
						break;
					}
					return false;
				}
			});  
		
        // The icon shows the stored bookmark state when the row is bound.
        if (data.mAbstract.mIsSessionBookmarked) {
        	btnBookmark.setBackgroundResource(R.drawable.list_btn_bookmark_presentation_7);
        } else {
        	btnBookmark.setBackgroundResource(R.drawable.list_btn_bookmark_off_7);
        }
        btnBookmark.setOnClickListener(new View.OnClickListener() {
        	public void onClick (View v) {
				//ブックマーク変更
				((Activity)getContext()).setResult(CalendarLandscapeActivity.filterResult);
				
				// Adding a bookmark asks for confirmation through a two-item dialog. Removing one
				// goes straight to changeSessionFavorite with no dialog.
				if (data.mAbstract.mIsSessionBookmarked == false) {
					
					String mDialogSession = "";
					String mDialogCancel = "";
					String mDialogTITLE = "";
					
					if (lang == LanguageManager.LANGUAGE_JP) {
						mDialogSession = getContext().getString(R.string.ACTIONTITLE_SESSION);
						mDialogCancel = getContext().getString(R.string.BTN_CANCEL);
						mDialogTITLE = getContext().getString(R.string.ACTIONTITLE_TITLE);
					} else {
						mDialogSession = getContext().getString(R.string.ACTIONTITLE_SESSION_EN);
						mDialogCancel = getContext().getString(R.string.BTN_CANCEL_EN);
						mDialogTITLE = getContext().getString(R.string.ACTIONTITLE_TITLE_EN);
					}
					
					final String[] ITEM = {
							mDialogSession,
							mDialogCancel };	
					
					new AlertDialog.Builder(getContext())
					.setTitle(mDialogTITLE)
					.setItems(ITEM, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only index 0 (register) acts; index 1 (cancel) falls through and
							// just closes the dialog.
							switch(which) {
							case 0: // セッションをカレンダーに登録する
								selectCalendar(data.mAbstract, btnBookmark, view_session_bmcount);
							}
						}
					})
					.create()
					.show();
					
					// show() does not block, so this runs before any choice is made and reapplies
					// the current, unchanged state. The icon update after a real choice is done
					// inside changeSessionFavorite.
					if (data.mAbstract.mIsSessionBookmarked) {
						btnBookmark.setBackgroundResource(R.drawable.list_btn_bookmark_presentation_7);
					} else {
						btnBookmark.setBackgroundResource(R.drawable.list_btn_bookmark_off_7);
					}
					
				} else {
					changeSessionFavorite(data.mAbstract, btnBookmark, view_session_bmcount);
				}
			}
		});
        
        
        SharedPreferences settings = getContext().getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
        
        // The memo icon switches to its filled variant once the session has memo text. A null
        // mSessionMemo would throw here.
        if (data.mAbstract.mSessionMemo.length() == 0) {
        	btnMemo.setBackgroundResource(R.xml.list_btn_memo_7);
        } else {
        	btnMemo.setBackgroundResource(R.drawable.list_btn_memo_presentation_7);
        }
        btnMemo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the memo editor with the session's number, names, colour and current memo.
				// SESSIONABSTRUCT is set to 1, and the request code is 0.
				Intent aIntent = new Intent(getContext(), MemoEditActivity.class);
				aIntent.putExtra("NO", data.mAbstract.mSessionNo);
				aIntent.putExtra("SESSIONABSTRUCT", 1);
				aIntent.putExtra("ID", data.mAbstract.mSessionName);
				aIntent.putExtra("Title", data.mAbstract.mSubSessionName);
				aIntent.putExtra("Color", data.mAbstract.mCategoryColor);
				aIntent.putExtra("Memo", data.mAbstract.mSessionMemo);
				((Activity)getContext()).startActivityForResult(aIntent, 0);
				
			}
		});

        if(view_session_Relative != null)
        {
        	// Strings longer than 3 characters are treated as #RRGGBB. Replacing "#" with "#80"
        	// adds an alpha of 0x80 (about half opacity): "#FF0000" becomes "#80FF0000". Shorter
        	// values are parsed as a palette index.
        	if(data.mAbstract.mCategoryColor.length() > 3){
        		
        		String ColorStr = data.mAbstract.mCategoryColor.replace("#", "#80");

        		view_session_Relative.setBackgroundColor(Color.parseColor(ColorStr));
        	}else{

        		// Indexes 0 to 7 map to SessionColor_0 to SessionColor_7, and any other number
        		// falls back to SessionColor_0. A non-numeric short string makes Integer.valueOf
        		// throw NumberFormatException.
        		switch(Integer.valueOf(data.mAbstract.mCategoryColor))
        		{
        		case 0 :
        			view_session_Relative.setBackgroundColor(Color.parseColor(getContext().getString(R.color.SessionColor_0)));
        			break;
        		case 1 :
        			view_session_Relative.setBackgroundColor(Color.parseColor(getContext().getString(R.color.SessionColor_1)));
        			break;
        		case 2 :
        			view_session_Relative.setBackgroundColor(Color.parseColor(getContext().getString(R.color.SessionColor_2)));
        			break;
        		case 3 :
        			view_session_Relative.setBackgroundColor(Color.parseColor(getContext().getString(R.color.SessionColor_3)));
        			break;
        		case 4 :
        			view_session_Relative.setBackgroundColor(Color.parseColor(getContext().getString(R.color.SessionColor_4)));
        			break;
        		case 5 :
        			view_session_Relative.setBackgroundColor(Color.parseColor(getContext().getString(R.color.SessionColor_5)));
        			break;
        		case 6 :
        			view_session_Relative.setBackgroundColor(Color.parseColor(getContext().getString(R.color.SessionColor_6)));
        			break;
        		case 7 :
        			view_session_Relative.setBackgroundColor(Color.parseColor(getContext().getString(R.color.SessionColor_7)));
        			break;
        		default :
        			view_session_Relative.setBackgroundColor(Color.parseColor(getContext().getString(R.color.SessionColor_0)));
        			break;
        		}
        	}
        }
        
        ImageView imageViewExpanderStatus;
        imageViewExpanderStatus = (ImageView) view.findViewById(R.id.imageSessionArrow);
        
        // list_openclose_04 marks a closed row and list_openclose_02 an open one; showAnimation
        // swaps the same two images.
        if (data.isOpen == false) {
        	imageViewExpanderStatus.setImageResource(R.drawable.list_openclose_04);
        } else {
			imageViewExpanderStatus.setImageResource(R.drawable.list_openclose_02);
        }
        
        return view;
	}
	
	/**
	 * Fills the expander container with one inflated row per abstract of the item. If the
	 * container already has children it does nothing, which keeps repeated calls from getView and
	 * showAnimation from adding duplicate rows. Callers that want a rebuild must clear the
	 * container first, as getView does.
	 */
	public void childListCreate(final ListItem<HeaderBasicData, AbstractBasicData> data, View view) {
		ViewGroup vg;

		LinearLayout layoutParent = (LinearLayout) view.findViewById (R.id.layoutExpander);
		if (layoutParent.getChildCount() > 0) {
			
		} else {
			for (final AbstractBasicData basicData : data.getListData()) {
				// Inflates against the row view without attaching, so the child gets layout params
				// from that parent. It is added to layoutParent at the end of the loop.
				vg = (ViewGroup) mInflater.inflate (R.layout.attending_list_item_yaku, (ViewGroup) view, false);
				
				// SeminarNo
				final TextView view_Attending_SessionName = (TextView)vg.findViewById(R.id.attending_list_textView_session);
				if(view_Attending_SessionName != null)
				{
					// A missing abstract ID hides the number. When the ID is an empty string and
					// the title, author and commentator fields are also empty, INVISIBLE keeps the
					// line's height as a blank spacer row. A null ID, or an empty ID with other
					// content, uses GONE.
					if(basicData.mAbstractID == null
							|| basicData.mAbstractID.length() == 0){
						if(basicData.mAbstractID != null
								&&basicData.mAbstractID.length() == 0
								&& basicData.mAbstractTitle.length() == 0
								&& basicData.mAsteriskAuthor.length() == 0
								&& basicData.mCommentatorFlag.length() == 0){
							view_Attending_SessionName.setVisibility(View.INVISIBLE);
						}else{
							view_Attending_SessionName.setVisibility(View.GONE);
						}
						
					}
					else
					{
						view_Attending_SessionName.setVisibility(View.VISIBLE);
						view_Attending_SessionName.setText(basicData.mAbstractID);
					}
				}
				
				// タイトル
				final TextView view_Attending_AbstractTitle = (TextView)vg.findViewById(R.id.attending_list_textView_title);
				if(view_Attending_AbstractTitle != null)
				{
				
					if(basicData.mAbstractTitle.length() > 0)
					{
						view_Attending_AbstractTitle.setText(basicData.mAbstractTitle);
					}else
					{
						view_Attending_AbstractTitle.setVisibility(View.GONE);
					}
				}

				TextView view_Attending_mHostName = (TextView)vg.findViewById(R.id.attending_list_textView_author);
				if(view_Attending_mHostName != null)
				{
					// A presenter string of 0 or 1 characters counts as empty; the view is made
					// invisible and its height forced to 0.
					if(basicData.mAsteriskPresenter.length() > 1){

						String Hostname_Str = "" + basicData.mAsteriskPresenter;
						// Each Unicode superscript digit becomes a small HTML <sup> digit, which
						// Html.fromHtml renders as a span. For example "Name¹²" becomes
						// "Name<SMALL><SUP>1</SUP></SMALL><SMALL><SUP>2</SUP></SMALL>".
						Hostname_Str = Hostname_Str.replaceAll("¹", "<SMALL><SUP>1</SUP></SMALL>");
						Hostname_Str = Hostname_Str.replaceAll("²", "<SMALL><SUP>2</SUP></SMALL>");
						Hostname_Str = Hostname_Str.replaceAll("³", "<SMALL><SUP>3</SUP></SMALL>");
						Hostname_Str = Hostname_Str.replaceAll("⁴", "<SMALL><SUP>4</SUP></SMALL>");
						Hostname_Str = Hostname_Str.replaceAll("⁵", "<SMALL><SUP>5</SUP></SMALL>");
						Hostname_Str = Hostname_Str.replaceAll("⁶", "<SMALL><SUP>6</SUP></SMALL>");
						Hostname_Str = Hostname_Str.replaceAll("⁷", "<SMALL><SUP>7</SUP></SMALL>");
						Hostname_Str = Hostname_Str.replaceAll("⁸", "<SMALL><SUP>8</SUP></SMALL>");
						Hostname_Str = Hostname_Str.replaceAll("⁹", "<SMALL><SUP>9</SUP></SMALL>");
						Hostname_Str = Hostname_Str.replaceAll("⁰", "<SMALL><SUP>0</SUP></SMALL>");
						
						CharSequence source = Html.fromHtml(Hostname_Str);
						view_Attending_mHostName.setVisibility(View.VISIBLE);
				        view_Attending_mHostName.setText(source);
					}else{
						view_Attending_mHostName.setVisibility(View.INVISIBLE);
						view_Attending_mHostName.setHeight(0);
					}
					
				}

				
				// 座長
				final TextView view_Attending_Discussant = (TextView)vg.findViewById(R.id.attending_list_textView_Discussant);
				final TextView view_Attending_DisMember = (TextView)vg.findViewById(R.id.attending_list_textView_DisMember);
				
				if(view_Attending_Discussant != null)
				{
					// Without a commentator value, both the label and the member text are hidden
					// together.
					if(basicData.mCommentatorFlag.length() < 1)
					{
						view_Attending_Discussant.setVisibility(View.GONE);
						view_Attending_DisMember.setVisibility(View.GONE);

					}
					else
					{
						view_Attending_Discussant.setVisibility(View.VISIBLE);
						view_Attending_DisMember.setVisibility(View.VISIBLE);
						view_Attending_DisMember.setText(basicData.mCommentatorFlag + " / " + basicData.mCommentatorFlag);
					}
				}
				
				// ブックマーク画像
				final ImageView view_Attending_Bookmark = (ImageView)vg.findViewById(R.id.bookmark_img);
	            if (view_Attending_Bookmark != null) {
	            	if (basicData.mIsBookmarked) {
	            		view_Attending_Bookmark.setVisibility(View.VISIBLE);
	            	} else {
	            		view_Attending_Bookmark.setVisibility(View.GONE);
	            	}
	            }
	            
	            // メモ画像
				final ImageView view_Attending_Memo = (ImageView)vg.findViewById(R.id.memo_img);
	            if (view_Attending_Memo != null) {
	            	// The memo marker shows only when the abstract has memo text.
	            	if (basicData.mAbstractMemo.length() == 0) {
	            		view_Attending_Memo.setVisibility(View.GONE);
	            	} else {
	            		view_Attending_Memo.setVisibility(View.VISIBLE);
	            	}
	            }
	            
	            ImageButton imageButtonList = (ImageButton)vg.findViewById(R.id.imageButtonList);
	            imageButtonList.setOnClickListener(new View.OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			Intent aIntent = new Intent(getContext(), DetailActivity.class);
	        			
	        			// Matches on mAbstractNo and passes the matching index as the start page,
	        			// with the whole list pushed into the application object for
	        			// DetailActivity to read. The loop does not stop at the first match, so
	        			// each duplicate number starts another DetailActivity; if nothing matches,
	        			// nothing opens.
	        			for (int i=0;listAll.size() > i;i++) {
	        				if (listAll.get(i).mAbstractNo == basicData.mAbstractNo) {
	        					aIntent.putExtra("INTENT_START_PAGE_INDEX", i);
	        	    			aIntent.putExtra("INTENT_GLOBAL_DATA", true);
	        	    			SocietyApplication app =(SocietyApplication)getContext().getApplicationContext();
        	    				app.pushData(listAll);
	        	    			((Activity)getContext()).startActivityForResult(aIntent, 0);
	        				}
	        			}
	        		}
	        	});
	            
				
				layoutParent.addView(vg);
			}
		}
	}
	
	/**
	 * Toggles one row's expander with a 150 ms animation and keeps the header's isOpen flag and
	 * arrow icon in step. A tap that comes while an animation is still running is ignored.
	 */
	public void showAnimation(ListItem<HeaderBasicData, AbstractBasicData> dataItem, View parent, int position) {
		ExpandableView expView = (ExpandableView) parent.findViewById (R.id.layoutExpanderContainer);

		ImageView imageViewExpanderStatus;
		imageViewExpanderStatus = (ImageView) parent.findViewById(R.id.imageSessionArrow);
		
		HeaderBasicData data = dataItem.getHeader();
		

		// Turns on smooth scrollbar sizing for the ListView before the row changes height.
		expListView.setSmoothScrollbarEnabled(true);
		
		if (!expView.isAnimating()) {
			expView.setDuration(150);
			
			if (expView.isExpanded()) {

				expView.close(true);
				data.isOpen = false;
	        	imageViewExpanderStatus.setImageResource(R.drawable.list_openclose_04);
			} else {
				// The child rows are built before opening so the expander has content to measure
				// as it animates.
				childListCreate(dataItem, parent);
				expView.open(true);
				data.isOpen = true;
				expView.setDuration(150);
				
				// After the expand finishes, scrolls the list by the row's top offset over 400 ms,
				// which brings the opened row up to the top of the list. The listener stays on the
				// expander and is replaced on the next open.
				expView.setOnChangeExpandListener(new ExpandableView.OnChangeExpandListener() {
					
					@Override
					public void onExpandFinished(ExpandableView view, boolean expanded) {
						
						if (expanded == true) {
							
							
							int top = parent.getTop();
							
							expListView.smoothScrollBy(top,400);

						}
						
						
						
					}
				});

			    
				
	        	imageViewExpanderStatus.setImageResource(R.drawable.list_openclose_02);
			}
		}

	}
	
	
	/**
	 * Chooses the bookmark path from the stored CalendarID preference: when an ID is set, the
	 * session is also added to the calendar; when it is empty, only the bookmark flips.
	 */
	private void selectCalendar(AbstractBasicData data, ImageView btn_Bookmark, TextView view_session_bmcount) {
		SharedPreferences pref = getContext().getSharedPreferences("PREFERENCES_FILE",Context.MODE_PRIVATE);
		String calID = pref.getString("CalendarID", "");
		
		if (calID.length() > 0) {
			addSchedule(data, btn_Bookmark, view_session_bmcount);
		} else {
			changeSessionFavorite(data, btn_Bookmark, view_session_bmcount);
		}
	}
	
	
	/**
	 * Starts a calendar insert for the session, then flips the bookmark right away without
	 * waiting; the sync listener ignores the outcome. A null data argument does nothing.
	 */
	private void addSchedule(AbstractBasicData data, ImageView btn_Bookmark, TextView view_session_bmcount) {
		if (data != null) {
			//Googleカレンダー同期
			
			AddGoogleCalendar.AddCalendarListener inListener;
			inListener = new AddGoogleCalendar.AddCalendarListener() {
				@Override
				public void onFinishSync(Boolean bool) {
					
				}
			};
			
		
			GoogleCalendarData Gdata = new GoogleCalendarData();
			Gdata.id = data.mSessionNo;
			Gdata.start = data.mStartDate;
			Gdata.end = data.mEndDate;
			Gdata.title = data.mSessionName;
			
			// The regex "\\\n" matches a newline, so line breaks in both room names are removed
			// before they are joined with a space. A null mRoomName2 would throw here.
			Gdata.location = data.mRoomName1.replaceAll("\\\n", "")+" "+data.mRoomName2.replaceAll("\\\n", "");
			// The trailing 1 is the same bookmark type value that changeSessionFavorite passes to
			// the database and to the calendar delete.
			AddGoogleCalendar.addData(inListener, getContext(), Gdata, 1);
			
			changeSessionFavorite(data, btn_Bookmark, view_session_bmcount);
			
		}
	}
	
	/**
	 * Flips data.mIsSessionBookmarked and saves it with a Tokyo-time timestamp through
	 * DatabaseManager (Japanese) or DatabaseManagerEn (other languages). When like counts are on,
	 * it posts 1 or 0 to the server and shows a toast. It then updates the icon and, on removal
	 * with a calendar configured, deletes the matching calendar event. The data object is changed
	 * in place, so the list row shows the new state at its next bind.
	 */
	private void changeSessionFavorite(AbstractBasicData data, ImageView view_session_Bookmark, TextView view_session_bmcount) {
		if (lang == LanguageManager.LANGUAGE_JP) {
			SocietyApplication application = (SocietyApplication) getContext().getApplicationContext();
			DatabaseManager dbManager = application.getDatabaseManager();
			
			// The flag is flipped before the write, so the value saved is the new state.
			data.mIsSessionBookmarked = !data.mIsSessionBookmarked;
			
			Locale locale = Locale.JAPAN;
		    TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
		    Calendar calendar = Calendar.getInstance(timezone, locale); 
		    
		    calendar.setTimeZone(timezone);
		    
			String TimeUpdate = StringConverter.convertDetailStringFromCalendar(calendar);

			dbManager.writeBookmarkAtNo(data.mSessionNo, data.mIsSessionBookmarked, "ABC", TimeUpdate, 1);
			
			//LikeCount　セッションブックマーク
			boolean like_flag = getContext().getResources().getBoolean(R.bool.LikeCount_flag);
        	if(like_flag){
        		int like_int = 0;
        		if(data.mIsSessionBookmarked){
        			like_int = 1;
        		}else{
        			like_int = 0;
        		}
        		// The bookmark count TextView is passed along so mPostBookmarkRegisterdLisner can
        		// write the count the server returns.
        		PostSessionBookmarkRegisteredParser.getData(mPostBookmarkRegisterdLisner, getContext(), data.mSessionNo, like_int, view_session_bmcount);
        		String msg;
        		if (data.mIsSessionBookmarked) {
        			msg = getContext().getResources().getString(R.string.MSG_ADDED_BOOKMARK_SESSION);
        		} else {
        			msg = getContext().getResources().getString(R.string.MSG_REMOVE_BOOKMARK_SESSION);
        		}    		
        		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        	}
		} else {
			SocietyApplication application = (SocietyApplication) getContext().getApplicationContext();
			DatabaseManagerEn dbManager = application.getDatabaseManagerEn();
			
			data.mIsSessionBookmarked = !data.mIsSessionBookmarked;
			
			Locale locale = Locale.JAPAN;
		    TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
		    Calendar calendar = Calendar.getInstance(timezone, locale); 
		    
		    calendar.setTimeZone(timezone);
		    
			String TimeUpdate = StringConverter.convertDetailStringFromCalendar(calendar);
			
			dbManager.writeBookmarkAtNo(data.mSessionNo, data.mIsSessionBookmarked, "ABC", TimeUpdate, 1);
			
			//LikeCount　セッションブックマーク
			boolean like_flag = getContext().getResources().getBoolean(R.bool.LikeCount_flag);
        	if(like_flag){
        		int like_int = 0;
        		if(data.mIsSessionBookmarked){
        			like_int = 1;
        		}else{
        			like_int = 0;
        		}
        		PostSessionBookmarkRegisteredParser.getData(mPostBookmarkRegisterdLisner, getContext(), data.mSessionNo, like_int, view_session_bmcount);
        		String msg;
        		if (data.mIsSessionBookmarked) {
        			msg = getContext().getResources().getString(R.string.MSG_ADDED_BOOKMARK_SESSION_EN);
        		} else {
        			msg = getContext().getResources().getString(R.string.MSG_REMOVE_BOOKMARK_SESSION_EN);
        		}   
        		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        	}
		}
		
		if (data.mIsSessionBookmarked) {
			view_session_Bookmark.setBackgroundResource(R.drawable.list_btn_bookmark_presentation_7);
		} else {
			
			// Runs only on removal: when a calendar is configured, the stored event ID for this
			// session (type 1) is looked up in the language-matched database and sent to
			// DeleteGoogleCalendar. The lookup runs after the database write above.
			SharedPreferences pref = getContext().getSharedPreferences("PREFERENCES_FILE",Context.MODE_PRIVATE);
			String calID = pref.getString("CalendarID", "");
			
			if (calID.length() > 0) {
				DeleteGoogleCalendar.DeleteCalendarListener inListener;
				inListener = new DeleteGoogleCalendar.DeleteCalendarListener() {
					@Override
					public void onFinishSync(Boolean bool) {
						
					}
				};
				
				String EventID;
				
				if (lang == LanguageManager.LANGUAGE_JP) {
					SocietyApplication application = (SocietyApplication) getContext().getApplicationContext();
					DatabaseManager dbManager = application.getDatabaseManager();
					EventID = dbManager.getSyncIDAtBookmarkNo(data.mSessionNo, 1);
				} else {
					SocietyApplication application = (SocietyApplication) getContext().getApplicationContext();
					DatabaseManagerEn dbManager = application.getDatabaseManagerEn();
					EventID = dbManager.getSyncIDAtBookmarkNo(data.mSessionNo, 1);
				}
				
				
				GoogleCalendarData Gdata = new GoogleCalendarData();
				Gdata.id = data.mSessionNo;
				Gdata.bookmarkType = 1;
				Gdata.eventId = EventID;
				DeleteGoogleCalendar.delData(inListener, getContext(), Gdata);
			}
			
			
			view_session_Bookmark.setBackgroundResource(R.drawable.list_btn_bookmark_off_7);
		}
		
		// A static flag on SearchSubListExpandAnimeActivity that records a session bookmark
		// change; it is set after both adding and removing.
		SearchSubListExpandAnimeActivity.sessionBM = true;
	}
	
	/**
	 * Flips and saves the bookmark like changeSessionFavorite, but instead of calendar sync it
	 * sets or cancels a wake-up alarm five minutes before the session starts.
	 */
	private void AlarmCalendar(AbstractBasicData data, ImageView view_session_Bookmark) {
		//ブックマークを切り替え、アラームを設定または解除する
		if (lang == LanguageManager.LANGUAGE_JP) {
			SocietyApplication application = (SocietyApplication) getContext().getApplicationContext();
			DatabaseManager dbManager = application.getDatabaseManager();

			data.mIsSessionBookmarked = !data.mIsSessionBookmarked;
			
			Locale locale = Locale.JAPAN;
		    TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
		    Calendar calendar = Calendar.getInstance(timezone, locale); 
		    
		    calendar.setTimeZone(timezone);
		    
			String TimeUpdate = StringConverter.convertDetailStringFromCalendar(calendar);
	
			dbManager.writeBookmarkAtNo(data.mSessionNo, data.mIsSessionBookmarked, "ABC", TimeUpdate, 1);
		} else {
			SocietyApplication application = (SocietyApplication) getContext().getApplicationContext();
			DatabaseManagerEn dbManager = application.getDatabaseManagerEn();

			data.mIsSessionBookmarked = !data.mIsSessionBookmarked;
			
			Locale locale = Locale.JAPAN;
		    TimeZone timezone = TimeZone.getTimeZone("Asia/Tokyo");
		    Calendar calendar = Calendar.getInstance(timezone, locale); 
		    
		    calendar.setTimeZone(timezone);
		    
			String TimeUpdate = StringConverter.convertDetailStringFromCalendar(calendar);
	
			dbManager.writeBookmarkAtNo(data.mSessionNo, data.mIsSessionBookmarked, "ABC", TimeUpdate, 1);
		}
		
        String startDate = "";
        

			startDate = data.mStartDate;
			Intent intent = new Intent(getContext(), AlarmReceiver.class);
			// The start date is used as the Intent's MIME type. PendingIntent matching compares
			// the type, so each start time gets its own alarm, and cancel(sender) finds the one
			// set for this same start time.
			intent.setType(String.valueOf(startDate));
			intent.putExtra("Title", data.mSessionName + " " + data.mStartDate);
			
			String DATE = data.mStartDate.substring(0, 10);
			
			intent.putExtra("Date", String.format("%s", DATE));
			PendingIntent sender = PendingIntent.getBroadcast(getContext(), 0, intent, 0);
			AlarmManager am = (AlarmManager)getContext().getSystemService(Context.ALARM_SERVICE);
			
			if (data.mIsSessionBookmarked) {
				view_session_Bookmark.setBackgroundResource(R.drawable.list_btn_bookmark_presentation);
				
				// 開始5分前にアラームを設定する
				int calender_year = Integer.valueOf(startDate.substring(0, 4));
				int calender_month = Integer.valueOf(startDate.substring(5, 7));
				int calender_day = Integer.valueOf(startDate.substring(8, 10));
				int calender_hour = Integer.valueOf(startDate.substring(11, 13));
				int calender_minite = Integer.valueOf(startDate.substring(14, 16));
				if(calender_minite < 5) {
					calender_hour--;
					calender_minite = 60 - (5-calender_minite);
				} else {
					calender_minite = calender_minite - 5;
				}
				// Uses the device's default time zone, unlike the Tokyo-zone timestamp above. At
				// hour 00 the borrow gives -1, and Calendar's default lenient mode rolls that back
				// into the previous day.
				Calendar calendar = Calendar.getInstance();

				calendar.set(calender_year, calender_month - 1, calender_day, calender_hour, calender_minite, 0);
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
			} else {
				view_session_Bookmark.setBackgroundResource(R.drawable.list_btn_bookmark_off);
				am.cancel(sender);
			}
			
			SearchSubListExpandAnimeActivity.sessionBM = true;
	}

    /**
     * Callback for GetSessionBookmarkTask. It receives the parsed like data (null if nothing was
     * parsed), a result code, the TextView to update, and the tag that view held when the request
     * started.
     */
    public interface GetSessionBookmarkRegisteredParserLisner
    {
         public void onFinishParse(SessionLike inData, int result, TextView tv, String tag);
    }
    
    /**
     * Inner AsyncTask that posts the society ID and session number as a UTF-8 form, reads the XML
     * reply on the UI thread, and reports the like count through the listener.
     */
    public class GetSessionBookmarkTask extends AsyncTask<String, Void, String>
    {
        private static final String dURL_Server = "https://www.conference-sync.example/webUpdate/Society/getSessionBookmarkRegisteredCount";
        private static final String dSTR_SOCIETYID = "SocietyId";
        private static final String dInt_SessionNo = "intSessionNo";

        /**
         * Parser states: the last start tag seen decides how the next text node is read.
         */
        private static final int dTag_None = 0;
        private static final int dTag_getAbstractLikeCount = 1;
        private static final int dTag_AbstractLikeCount = 2;
        private static final int dTag_AbstractNo = 3;
        private static final int dTag_LikeCount = 4;

        private int mResult;
        private int mCurrentStatus = dTag_None;
        private GetSessionBookmarkRegisteredParserLisner mListener = null;
        private int mSessionNo = 0;
        private Context mContext = null;
        private SessionLike mSessionLike = null;
        private TextView mTextView = null;
        private String tag = null;

        public GetSessionBookmarkTask(GetSessionBookmarkRegisteredParserLisner inListener, Context context, int sessionNo, TextView tv)
        {
            mListener = inListener;
            mContext = context;
            mSessionNo = sessionNo;
            mTextView = tv;
            // Saves the tag now so onPostExecute can pass it to the listener for comparison with
            // the view's tag at that time; the TextView must already have a tag or this throws.
            tag = tv.getTag().toString();
        }

        @Override
        protected String doInBackground(String... params)
        {
        	URI url = null;
        	try {
        		url = new URI(dURL_Server);
        	} catch (URISyntaxException e) {
        		Log.v("New_UserID_log_1", e.getMessage());
        		e.toString();
        	}

            HttpPost request = new HttpPost(url);
            List<NameValuePair> post_params = new ArrayList<NameValuePair>();
            // The society ID string resource depends on the app language: ServerSocietyID for
            // Japanese, ServerSocietyID_EN otherwise.
            if (LanguageManager.getLanguage(mContext) == LanguageManager.LANGUAGE_JP) {
                post_params.add(new BasicNameValuePair(dSTR_SOCIETYID, mContext.getResources().getString(R.string.ServerSocietyID)));
            } else {
                post_params.add(new BasicNameValuePair(dSTR_SOCIETYID, mContext.getResources().getString(R.string.ServerSocietyID_EN)));
            }
            post_params.add(new BasicNameValuePair(dInt_SessionNo, String.format("%d", mSessionNo)));

            try
            {
                request.setEntity(new UrlEncodedFormEntity(post_params, "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {

            }
            // Clearing the list after the entity is built does not affect the request, because
            // setEntity was already given the encoded form.
            post_params.clear();
            
            // One client per request. The finally block shuts down its connection manager whether
            // the call succeeds, fails or returns early.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String ret;
            try
            {
                ret = httpClient.execute(request, new ResponseHandler<String>()
                {
                    public String handleResponse(HttpResponse response) throws IOException
                    {
                        String returnStr = null;
                        // Only HTTP 200 yields a body. Any other status makes the handler return
                        // null, which onPostExecute treats like a network failure.
                        switch (response.getStatusLine().getStatusCode())
                        {
                            case HttpStatus.SC_OK:
                            {
                            	HttpEntity httpEntityObj = response.getEntity();

                            	byte[] byArrHtml = EntityUtils.toByteArray(httpEntityObj);

                                // The loop copies every byte in order, since i and j advance
                                // together, so the decoded text is exactly the UTF-8 body.
                                byte[] newByArrHtml = new byte[byArrHtml.length];
                                for(int i=0,j=0;i<byArrHtml.length;i++,j++)
                                {
                                  newByArrHtml[j] = byArrHtml[i];
                                }

                                returnStr = new String(newByArrHtml, "UTF-8");
                                break;
                            }
                            default:
                                break;
                        }
                        return returnStr;
                    }
                });

            }
            catch (IOException e)
            {


                // A network error returns null, which onPostExecute reports with result code 2.
                return null;
            }
            finally
            {
                httpClient.getConnectionManager().shutdown();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            String xml = result;

            if (xml == null) {
                if (mListener != null) {
                    // mSessionLike is still null at this point, so the listener in getView leaves
                    // the count at 0.
                    mListener.onFinishParse(mSessionLike, 2, mTextView, tag);
                }
            } else {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                if ((xmlPullParser == null) || (result == null)) {
                    if (mListener != null) {
                        mListener.onFinishParse(mSessionLike, mResult, mTextView, tag);
                    }
                } else {
                    try {
                        xmlPullParser.setInput(new StringReader(xml));
                    } catch (XmlPullParserException e) {
                        if (mListener != null) {
                            mListener.onFinishParse(mSessionLike, mResult, mTextView, tag);
                        }
                        return;
                    }
                    try
                    {
                        int eventType;
                        eventType = xmlPullParser.getEventType();

                        while (eventType != XmlPullParser.END_DOCUMENT)
                        {
                            switch (eventType)
                            {
                                case XmlPullParser.START_TAG:
                                    final String strTag = xmlPullParser.getName();
                                    // The root element carries the result code attribute; a
                                    // missing attribute makes parseInt throw, which the catch
                                    // below turns into a listener call.
                                    if (strTag.equals("getSessionBookmarkRegisteredCount"))
                                    {
                                    	mCurrentStatus = dTag_getAbstractLikeCount;
                                        final String strResult = xmlPullParser.getAttributeValue(null, "result");
                                        mResult = Integer.parseInt(strResult);
                                    } else if (strTag.equals("SessionBookmarkRegisteredCount")) {
                                    	mCurrentStatus = dTag_AbstractLikeCount;
                                        // A SessionLike is created only when its element opens. A
                                        // SessionNo or RegisteredCount text before it would throw
                                        // NullPointerException and go to the catch.
                                        mSessionLike = new SessionLike();
                                    } else if (strTag.equals("SessionNo")) {
                                        mCurrentStatus = dTag_AbstractNo;
                                    } else if (strTag.equals("RegisteredCount")) {
                                        mCurrentStatus = dTag_LikeCount;
                                    }
                                    break;
                                case XmlPullParser.TEXT:
                                    switch (mCurrentStatus)
                                    {
                                        case dTag_AbstractNo:
                                        	mSessionLike.mSessionNo = Integer.parseInt(xmlPullParser.getText());
                                            break;
                                        case dTag_LikeCount:
                                            mSessionLike.mLikeCount = Integer.parseInt(xmlPullParser.getText());
                                            break;
                                        default:
                                            break;
                                    }
                                    // The state is reset after every text node, so whitespace
                                    // between tags, or a second text node, is not parsed as a
                                    // number.
                                    mCurrentStatus = dTag_None;
                                    break;
                                case XmlPullParser.END_TAG:
                                    String endTagName = xmlPullParser.getName();
                                    // The listener fires only when the root element closes; a
                                    // reply without it reaches END_DOCUMENT without any callback.
                                    if ( endTagName.equals("getSessionBookmarkRegisteredCount") ) {
                                        if (mListener != null) {
                                            mListener.onFinishParse(mSessionLike, mResult, mTextView, tag);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                            eventType = xmlPullParser.next();
                        }
                    }
                    catch (Exception e){
                        if (mListener != null) {
                            mListener.onFinishParse(mSessionLike, mResult, mTextView, tag);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Receives the server's answer after changeSessionFavorite posts a like change and writes the
     * returned count into the passed TextView, with "人" in Japanese and "user" otherwise. Unlike
     * the fetch callback in getView, it makes no tag check, and a null result leaves the text
     * unchanged.
     */
    private PostSessionBookmarkRegisteredParser.PostSessionBookmarkRegisteredParserLisner mPostBookmarkRegisterdLisner
    =   new PostSessionBookmarkRegisteredParser.PostSessionBookmarkRegisteredParserLisner()
    {
        @Override
        public void onFinishParse(SessionLike inData, int result, TextView Tv)
        {
            if(inData != null){
            	if(LanguageManager.getLanguage(getContext()) == LanguageManager.LANGUAGE_JP){
            		Tv.setText(inData.mLikeCount+"人");
            	}else{
            		Tv.setText(inData.mLikeCount+"user");
            	}
            	
            }
        }
    };
			
}
