/*
 * A RelativeLayout that places a full-size WebView under a centered ProgressBar and turns link
 * clicks inside the loaded page into app screens. Its inner WebViewClientProgress swaps visibility
 * between page and spinner as loads start and finish. It shows the error layout passed to
 * hideProgress when a load fails, and after a finished page it requests like and bookmark data for
 * mAbstractNo when setPerser has supplied both listeners. Link handling picks a branch by a
 * substring of the URL, pulls ids out of "(...)" and "#...#" segments, looks them up in the
 * Japanese or English database for the current language, and starts an activity. Call
 * setIntentData before room or session links are followed, because those branches pass mListAll
 * and mIndex on to the next screen.
 */
package jp.co.telvivio.endoscopic.society.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.draderel.jps120.MapDetailActivity;
import jp.co.draderel.jps120.R;
import jp.co.draderel.jps120.SearchListAuthorActivity;
import jp.co.draderel.jps120.SearchSessionListAtRoomActivity;
import jp.co.draderel.jps120.SearchSubListExpandAnimeActivity;
import jp.co.draderel.jps120.SocietyApplication;
import jp.co.telvivio.endoscopic.society.database.AbstractBasicData;
import jp.co.telvivio.endoscopic.society.database.DatabaseManager;
import jp.co.telvivio.endoscopic.society.database.DatabaseManagerEn;
import jp.co.telvivio.endoscopic.society.database.PersonInfo;
import jp.co.telvivio.endoscopic.society.database.Room;
import jp.co.telvivio.endoscopic.society.database.SessionInfo;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.parser.GetAbstractLikeParser;
import jp.co.telvivio.parser.GetBookmarkRegisteredParser;

/**
 * createWebView and createWebViewClient are called from the constructors, so a subclass override
 * runs before that subclass's own fields are initialized and must not depend on them.
 */
public class WebViewLayout extends RelativeLayout {
	
	/**
	 * Created once in initWebViewLayout and never replaced, so getWebView returns the same
	 * instance for the life of the layout.
	 */
	private WebView mWebView = null;

	private ProgressBar mProgressBar = null;
	/**
	 * Optional; while null, page start and finish produce no callbacks.
	 */
	private OnLoadListener mOnLoadListener = null;
	/**
	 * Set together with the next two fields by setPerser; FinishPage runs after a page load only
	 * when both listeners are non-null.
	 */
	private GetAbstractLikeParser.GetAbstractLikeParserLisner mGetAbstractLikeLisner = null;
	private GetBookmarkRegisteredParser.GetBookmarkRegisteredParserLisner mGetAbstractBookmarkRegLisner = null;
	private int mAbstractNo = 0;
	
	/**
	 * Supplied by the caller through hideProgress; while null, a load error only hides the
	 * spinner.
	 */
	private RelativeLayout mErrorRL = null;
	
	/**
	 * Handed to the application object, and mIndex sent as INTENT_START_PAGE_INDEX, when a room
	 * link or luncheon session link opens the expandable list screen.
	 */
	private ArrayList<AbstractBasicData> mListAll = null;
	private int mIndex = 0;
	
	/**
	 * All three constructors end in initWebViewLayout, so the child views exist no matter how the
	 * view is inflated or built.
	 */
	public WebViewLayout(Context context) {
		super(context);
		initWebViewLayout();
	}
	
	public WebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebViewLayout();
	}
	
	public WebViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebViewLayout();
	}
	
	/**
	 * The WebView is added before the ProgressBar, so the spinner is drawn over the page and stays
	 * centered on it.
	 */
	private final void initWebViewLayout() {
		RelativeLayout.LayoutParams webViewParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams progressViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// Pixel padding from a dimension resource, applied on all four sides so the dialog
		// background frames the spinner.
		int progressPadding = getResources().getDimensionPixelSize(R.dimen.web_progress_padding);
		
		mProgressBar = new ProgressBar(getContext());
		mProgressBar.setScrollBarStyle(android.R.attr.progressBarStyle);
		mProgressBar.setBackgroundResource(R.drawable.dialog);
		mProgressBar.setPadding(progressPadding, progressPadding, progressPadding, progressPadding);
		
		// Goes through the overridable factory methods so subclasses can supply their own WebView
		// or client; the scrollbar style is set afterwards on whatever instance is returned.
		mWebView = createWebView();
		mWebView.setWebViewClient(createWebViewClient());
		
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		this.addView(mWebView, webViewParam);
		this.addView(mProgressBar, progressViewParam);
	}
	
	/**
	 * Passing null removes any earlier listener.
	 */
	public void setOnLoadListener(OnLoadListener l) {
		mOnLoadListener = l;
	}
	
	protected WebView createWebView() {
		return new WebView(getContext());
	}
	
	protected WebViewClient createWebViewClient() {
		return new WebViewClientProgress();
	}
	
	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * The parameters shadow the fields, so this. is needed; the list reference itself is stored.
	 */
	public void setIntentData(ArrayList<AbstractBasicData> mListAll, int mIndex) {
		this.mListAll = mListAll;
		this.mIndex = mIndex;
	}
	
	/**
	 * The abstract number stored here is the key FinishPage sends with both requests.
	 */
	public void setPerser(GetAbstractLikeParser.GetAbstractLikeParserLisner getAbstractLikeLisner,
			GetBookmarkRegisteredParser.GetBookmarkRegisteredParserLisner getAbstractBookmarkRegLisner, int abstractNo) {
		mGetAbstractLikeLisner = getAbstractLikeLisner;
		mGetAbstractBookmarkRegLisner = getAbstractBookmarkRegLisner;
		mAbstractNo = abstractNo;
	}
	
	public ProgressBar getProgressBar() {
		return mProgressBar;
	}
	
	/**
	 * Only records the error layout; onReceivedError is what makes it visible.
	 */
	public void hideProgress(RelativeLayout errorRL) {
		mErrorRL = errorRL;
		
	}
	
	/**
	 * Sends the like and bookmark requests with the same abstract number; results arrive through
	 * the listeners set in setPerser.
	 */
	public void FinishPage(){
		GetAbstractLikeParser.getData(mGetAbstractLikeLisner, getContext(), mAbstractNo);
		GetBookmarkRegisteredParser.getData(mGetAbstractBookmarkRegLisner, getContext(), mAbstractNo);
	}
	
	/**
	 * A non-static inner class, so it reads and updates the outer layout's fields directly.
	 */
	public class WebViewClientProgress extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading (WebView view, String url){
			int lang = LanguageManager.getLanguage(getContext());

			// The checks run in this order and the first match wins; matches with leading and
			// trailing .* is a substring test, so a URL holding both HostLink and list_ is treated
			// as a HostLink.
			if(url.matches(".*HostLink.*")){

				// Lazy groups take the shortest non-empty content, so "HostLink(123)#45#" yields
				// "123" from the first pattern and "45" from the second.
				String regex = "\\((.+?)\\)";
				String regex2 = "\\#(.+?)\\#";
              
                List<String> listUrlTmp = new ArrayList<String>();
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                while (matcher.find()) {
                	listUrlTmp.add(matcher.group(1));
                }

                List<String> listUrlTmp2 = new ArrayList<String>();
                pattern = Pattern.compile(regex2);
                matcher = pattern.matcher(url);
                while (matcher.find()) {
                	listUrlTmp2.add(matcher.group(1));
                }
				
				//演者情報を取得
                String strUrlTmp = listUrlTmp.get(0);
                String strUrlTmp2 = listUrlTmp2.get(0);
				
		        ArrayList<PersonInfo> AuthorList = new ArrayList<PersonInfo>();

		        // Only LANGUAGE_JP uses the Japanese database; any other language value reads the
		        // English one.
		        if(lang == LanguageManager.LANGUAGE_JP){
		        	DatabaseManager dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManager();
		        	
		        	AuthorList = dbManager.selectPersonAtPersonNoList(strUrlTmp);
		        }else{
		        	DatabaseManagerEn dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManagerEn();
			        	
		        	AuthorList = dbManager.selectPersonAtPersonNoList(strUrlTmp);
		        }

		        	
		        	Intent intentAuthor = new Intent(getContext(), SearchListAuthorActivity.class);
					// Only the first matching person is used, and the next screen receives that
					// person's name rather than the number.
					intentAuthor.putExtra("AUTHORNAME", AuthorList.get(0).mPersonName);
			        ((Activity) getContext()).startActivityForResult(intentAuthor, 0);

		        }else if(url.matches(".*AuthorLink.*")){

					// Parsed exactly as in the HostLink branch: the "(...)" content is the person
					// number.
					String regex = "\\((.+?)\\)";
					String regex2 = "\\#(.+?)\\#";

	                List<String> listUrlTmp = new ArrayList<String>();
	                Pattern pattern = Pattern.compile(regex);
	                Matcher matcher = pattern.matcher(url);
	                while (matcher.find()) {
	                	listUrlTmp.add(matcher.group(1));
	                }

	                List<String> listUrlTmp2 = new ArrayList<String>();
	                pattern = Pattern.compile(regex2);
	                matcher = pattern.matcher(url);
	                while (matcher.find()) {
	                	listUrlTmp2.add(matcher.group(1));
	                }

		        	//演者情報を取得
	              String strUrlTmp = listUrlTmp.get(0);
	              String strUrlTmp2 = listUrlTmp2.get(0);
					
			        ArrayList<PersonInfo> AuthorList = new ArrayList<PersonInfo>();

			        if(lang == LanguageManager.LANGUAGE_JP){
			        	DatabaseManager dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManager();
			        	
			        	AuthorList = dbManager.selectPersonAtPersonNoList(strUrlTmp);
			        }else{
			        	DatabaseManagerEn dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManagerEn();
				        	
			        	AuthorList = dbManager.selectPersonAtPersonNoList(strUrlTmp);
			        }

			        	
			        	Intent intentAuthor = new Intent(getContext(), SearchListAuthorActivity.class);
						intentAuthor.putExtra("AUTHORNAME", AuthorList.get(0).mPersonName);
				        ((Activity) getContext()).startActivityForResult(intentAuthor, 0);
				        
		        }else if(url.matches(".*CommentatorLink.*")){

					// Same parsing and lookup as the HostLink and AuthorLink branches; all three
					// open the author search with the first person's name.
					String regex = "\\((.+?)\\)";
					String regex2 = "\\#(.+?)\\#";

	                List<String> listUrlTmp = new ArrayList<String>();
	                Pattern pattern = Pattern.compile(regex);
	                Matcher matcher = pattern.matcher(url);
	                while (matcher.find()) {
	                	listUrlTmp.add(matcher.group(1));
	                }

	                List<String> listUrlTmp2 = new ArrayList<String>();
	                pattern = Pattern.compile(regex2);
	                matcher = pattern.matcher(url);
	                while (matcher.find()) {
	                	listUrlTmp2.add(matcher.group(1));
	                }

		        	//演者情報を取得
	              String strUrlTmp = listUrlTmp.get(0);
	              String strUrlTmp2 = listUrlTmp2.get(0);
					
			        ArrayList<PersonInfo> AuthorList = new ArrayList<PersonInfo>();

			        if(lang == LanguageManager.LANGUAGE_JP){
			        	DatabaseManager dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManager();
			        	
			        	AuthorList = dbManager.selectPersonAtPersonNoList(strUrlTmp);
			        }else{
			        	DatabaseManagerEn dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManagerEn();
				        	
			        	AuthorList = dbManager.selectPersonAtPersonNoList(strUrlTmp);
			        }

			        	
			        	Intent intentAuthor = new Intent(getContext(), SearchListAuthorActivity.class);
						intentAuthor.putExtra("AUTHORNAME", AuthorList.get(0).mPersonName);
				        ((Activity) getContext()).startActivityForResult(intentAuthor, 0);
				        
		        }else if(url.matches(".*RoomLink.*")){

					// For room links the "(...)" content is the room number and the "#...#"
					// content is an abstract number passed through unchanged.
					String regex = "\\((.+?)\\)";
					String regex2 = "\\#(.+?)\\#";

	                List<String> listUrlTmp = new ArrayList<String>();
	                Pattern pattern = Pattern.compile(regex);
	                Matcher matcher = pattern.matcher(url);
	                while (matcher.find()) {
	                	listUrlTmp.add(matcher.group(1));
	                }
		        	
                    String strUrlTmp = listUrlTmp.get(0);

                    List<String> listUrlTmp2 = new ArrayList<String>();
                    Pattern pattern2 = Pattern.compile(regex2);
                    Matcher matcher2 = pattern2.matcher(url);
                    while (matcher2.find()) {
                    	listUrlTmp2.add(matcher2.group(1));
                    }
                    
                    // Kept as a string and sent as INTENT_SEARCH_TMP_NO.
                    String strAbstractNo = listUrlTmp2.get(0);
                    
	                HashMap<Integer,ArrayList<AbstractBasicData>> AuthorList = new HashMap<Integer,ArrayList<AbstractBasicData>>();
	                
	                if(lang == LanguageManager.LANGUAGE_JP){
	                	DatabaseManager dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManager();
	                	
	                	// Integer.valueOf throws NumberFormatException unless the "(...)" content
	                	// is a decimal integer; the empty strings are the start and end time
	                	// filters.
	                	AuthorList = dbManager.selectAbstractFromRoomNo(Integer.valueOf(strUrlTmp), "", "");
	    				
	                }else{
	                	DatabaseManagerEn dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManagerEn();
		                	
	                	AuthorList = dbManager.selectAbstractFromRoomNo(Integer.valueOf(strUrlTmp), "", "");
	    				
	                }
	     	       
	                Intent intent = new Intent(getContext(),SearchSubListExpandAnimeActivity.class);
	            	intent.putExtra("INTENT_SEARCH_TEXT", Integer.valueOf(strUrlTmp));
	            	intent.putExtra("INTENT_SEARCH_STARTTIME", "");
	            	intent.putExtra("INTENT_SEARCH_ENDTIME", "");
	            	// HashMap.get(0) looks up the Integer key 0, not the first entry, so the
	            	// result must hold key 0 with at least one abstract or this line throws.
	            	intent.putExtra("INTENT_TITLE_TEXT", AuthorList.get(0).get(0).mRoomName1+" "+AuthorList.get(0).get(0).mRoomName2);
	            	intent.putExtra("INTENT_SEARCH_TYPE",DatabaseManager.SEARCH_ROOM);
	            	intent.putExtra("INTENT_SEARCH_TMP_NO", strAbstractNo);
	    			intent.putExtra("INTENT_START_PAGE_INDEX", mIndex);
	    			intent.putExtra("INTENT_GLOBAL_DATA", true);

	    			// The full list travels through the application object instead of the intent
	    			// extras.
	    			SocietyApplication app = (SocietyApplication) getContext().getApplicationContext();
	    			app.pushData(mListAll);
	    			((Activity) getContext()).startActivityForResult(intent, 0);
	    			
	    			((Activity) getContext()).finish();
					
		        }else if(url.matches(".*list_.*")){
	        		//-------------------------------------------------------------------
	        		//リンクURLから会場番号を取得
	        		//-------------------------------------------------------------------
					String linkUrl = url.replaceAll("file:///android_asset/webview/map/list_", "");
					// Requires at least two characters after the prefix, so single-digit rooms
					// need a leading zero.
					linkUrl = linkUrl.substring(0, 2);
					
					Room room = new Room();
					
					if(lang == LanguageManager.LANGUAGE_JP){
						DatabaseManager dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManager();
						room = dbManager.selectRoomInfoAtRoomNo(Integer.valueOf(linkUrl));
					}else{
						DatabaseManagerEn dbManager = ((SocietyApplication)getContext().getApplicationContext()).getDatabaseManagerEn();
						room = dbManager.selectRoomInfoAtRoomNo(Integer.valueOf(linkUrl));
					}
					//選んだ会場のリストを表示させる
		        	Intent intent = new Intent(getContext(),SearchSessionListAtRoomActivity.class);
		        	intent.putExtra("INTENT_ROOM_ID", room.mRoomNo);
		        	if(lang == LanguageManager.LANGUAGE_JP){
		        		// The Japanese title is the bare room name; other languages prefix it with
		        		// "Session in ".
		        		intent.putExtra("INTENT_TITLE_TEXT", room.mRoomName);
		        	}else{
		        		intent.putExtra("INTENT_TITLE_TEXT", "Session in "+room.mRoomName);
		        	}
		        	intent.putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_ROOM);
		        	((Activity) getContext()).startActivityForResult(intent, 0);
		        	
		        }else if(url.matches(".*menu_.*")){
		        	// The whole remainder after the prefix must be an integer, e.g. "menu_5" gives
		        	// map 5; any suffix such as ".html" makes Integer.valueOf throw.
		        	String linkUrl = url.replaceAll("file:///android_asset/webview/map/menu_", "");
					int RoomNo = Integer.valueOf(linkUrl);

					Intent i_back = new Intent(getContext(), MapDetailActivity.class);
					i_back.putExtra("INTENT_MAP_NO", RoomNo);
					((Activity) getContext()).startActivityForResult(i_back, 0);

		        }else if(url.matches(".*PdfFileLink_.*")){

					// The "(...)" content is either a web address or a local PDF file name.
					String regex = "\\((.+?)\\)";

                  
                    List<String> listUrlTmp = new ArrayList<String>();
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(url);
                    while (matcher.find()) {
                    	listUrlTmp.add(matcher.group(1));
                    }

                    String strUrlTmp = listUrlTmp.get(0);
                    
                    // Any occurrence of "http" in the content sends it to the remote path, wrapped
                    // in a viewer URL and opened as HTML.
                    if(strUrlTmp.indexOf("http") != -1){
                        String strPdfUrl = strUrlTmp;

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse("https://drive.google.com/viewerng/viewer?embedded=true&url="+strPdfUrl),"text/html");
                            ((Activity) getContext()).startActivity(intent);
                          } catch (Exception ex) {
                        	  // Reached when no activity can handle the intent, among other
                        	  // failures.
                        	  IntentMap.NoPDF(getContext(), (Activity) getContext());
                          }
                        
                    }else{
                    	
	                	// Only LANGUAGE_US adds the prefix, e.g. "guide.pdf" becomes
	                	// "en_guide.pdf"; other non-Japanese languages use the bare name.
	                	if(lang == LanguageManager.LANGUAGE_US){
	                		strUrlTmp = "en_"+strUrlTmp;
	                	}

	                    try{
	                    	// A dot-prefixed folder named after the app's name string on external
	                    	// storage.
	                    	File file = new File(Environment.getExternalStorageDirectory().getPath()+"/." + getContext().getString(R.string.app_name) + "/");
	                        File file_pdf = new File(file.getPath() + "/" +strUrlTmp);

	                        Intent intent = new Intent(Intent.ACTION_VIEW);
	                        intent.setDataAndType(Uri.parse("file://" + file_pdf.getPath()),"application/pdf");
	                        ((Activity) getContext()).startActivityForResult(intent, 0);

	                    }catch (Exception e){
	                    	IntentMap.NoPDF(getContext(), (Activity) getContext());
	                    }

	                	
                    }

		        }else if(url.matches(".*https://www.conference-host.example/society/luncheon/.*")){
		        	
		        	// The last "/" segment holds the session, e.g. ".../luncheon/SEARCH_SESSION12"
		        	// gives "12" after the replace and session 12.
		        	String[] split_url = url.split("/");
		        	
		        	if(split_url[split_url.length-1].indexOf("SEARCH_SESSION") != -1){
		        		
			        	// Integer.parseInt throws unless the remainder after removing
			        	// SEARCH_SESSION is a decimal integer.
			        	int SessionNo = Integer.parseInt(split_url[split_url.length-1].replace("SEARCH_SESSION", ""));
			        	
			            // The session name from this lookup becomes both the search text and the
			            // screen title.
			            SessionInfo data =  LibraryManager.getSessionDataAtSessionNo(getContext(),SessionNo);
			            
			        	Intent intent = new Intent(getContext(),SearchSubListExpandAnimeActivity.class);
						intent.putExtra("INTENT_SEARCH_TEXT", data.mSessionName);
						intent.putExtra("INTENT_TITLE_TEXT", data.mSessionName);
						intent.putExtra("INTENT_SEARCH_NO", SessionNo);
						intent.putExtra("INTENT_SEARCH_TYPE", DatabaseManager.SEARCH_SESSION);
						
						intent.putExtra("INTENT_START_PAGE_INDEX", mIndex);
						intent.putExtra("INTENT_GLOBAL_DATA", true);
						
						SocietyApplication app = (SocietyApplication) getContext().getApplicationContext();
						app.pushData(mListAll);
						((Activity) getContext()).startActivityForResult(intent, 0);

						return true;
		        	}else{
		        		// False lets the WebView load luncheon pages that are not session searches
		        		// itself.
		        		return false;
		        	}

		        }
			
			// Reached by every other branch and by URLs that match no branch.
			return true;
		}
		/**
		 * The page is hidden while loading so partially rendered content never shows under the
		 * spinner.
		 */
		@Override
		public void onPageStarted(WebView webview, String url, Bitmap favicon) {
			super.onPageStarted(webview, url, favicon);
			
			webview.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			
			if (mOnLoadListener != null) {
				mOnLoadListener.onPageStarted(webview);
			}
		}
		@Override
		public void onPageFinished(WebView webview, String url) {
			super.onPageFinished(webview, url);

			// Reverses onPageStarted: page shown, spinner hidden.
			webview.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			
			// Both listeners are required, since FinishPage passes each to its parser.
			if (mGetAbstractLikeLisner != null && mGetAbstractBookmarkRegLisner != null) {
				WebViewLayout.this.FinishPage();
			}

			// Called after the visibility change and the like and bookmark requests.
			if (mOnLoadListener != null) {
				mOnLoadListener.onPageFinished(webview);
			}
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			mProgressBar.setVisibility(View.INVISIBLE);
			if (mErrorRL != null) {
				mErrorRL.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Implementations are told of each load's start and finish after this layout has updated the
	 * page and spinner visibility.
	 */
	public interface OnLoadListener {
		public void onPageStarted(WebView webview);
		public void onPageFinished(WebView webview);
	}
	
}
