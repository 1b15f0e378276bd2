/*
 * Lists common items of one category, taken from the LISTTYPE extra, by supplying the
 * SearchListActivity base with its layout, list view, search box, data and adapter, and no section
 * headers. onCreate resets the ACTIVITY_END preference, sets the category title and attaches the
 * click handler. Tapping an item opens its web link in a browser or opens its file as a PDF from
 * external storage. onStart records this screen's name in TopActivity and creates the tab bar
 * helper.
 */
package jp.co.draderel.jps120;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.endoscopic.society.adapter.CommonListAdapter;
import jp.co.telvivio.endoscopic.society.base.SearchListActivityInterface;
import jp.co.telvivio.endoscopic.society.base.SectionListInterface;
import jp.co.telvivio.endoscopic.society.database.CommonListData;
import jp.co.telvivio.endoscopic.society.logic.IntentMap;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;

public class CommonListActivity extends SearchListActivity<CommonListData> {
	public static final String LISTTYPE = "LISTTYPE";

	AlertDialog dialog;

	int lang = 0;
	int ListCategory  = 0;
	private TabBarHelper mTabBarHelper = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences settings = getSharedPreferences("PREFERENCES_FILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Written as false on every creation, and commit stores it synchronously.
		editor.putBoolean("ACTIVITY_END", false);
		editor.commit();
		
		TextView textTitle = (TextView)findViewById(R.id.title_bar);
		// A missing extra defaults to category 0.
		ListCategory = getIntent().getIntExtra(LISTTYPE, 0);
		String title = "";
		
		lang = LanguageManager.getLanguage(getBaseContext());
		// Only categories 0, 5 and 6 have titles; any other value leaves the title bar empty.
		switch (ListCategory) {
		case 0://見学に来られたお客様へ
			if ( lang == LanguageManager.LANGUAGE_JP ) {
				title = getString(R.string.TITLE_AUDIENCE);
			} else {
				title = getString(R.string.TITLE_AUDIENCE_EN);
			}
			break;
		case 5://会員みどころ
			if ( lang == LanguageManager.LANGUAGE_JP ) {
				title = getString(R.string.TITLE_MEETING_HIGHLIGHT);
			} else {
				title = getString(R.string.TITLE_MEETING_HIGHLIGHT_EN);
			}
			break;
		case 6://協賛広告
			if ( lang == LanguageManager.LANGUAGE_JP ) {
				title = getString(R.string.TITLE_MEETING_ADVERTISING);
			} else {
				title = getString(R.string.TITLE_MEETING_ADVERTISING_EN);
			}
			break;
		}
		textTitle.setText(title);

		//リストのクリックイベントを適用
		ListView listView = getListActivityInterface().getListView();
		listView.setOnItemClickListener(listenerListClicked);		
	}

	protected SectionListInterface<CommonListData> createSectionListInterface() {
		return null; //Without section headers
	}

	protected SearchListActivityInterface<CommonListData> createSearchListActivityInterface() {
		return new SearchListActivityInterface<CommonListData>() {
			public ListView getListView() {
				return (ListView)findViewById(R.id.search_listView);
			}
			public int getLayoutID() {
				if ( lang == LanguageManager.LANGUAGE_JP ) {
					return R.layout.common_list;
				} else {
					return R.layout.common_list;
				}
			}
			public EditText getEditText() {
				return (EditText)findViewById(R.id.search_editText);
			}
			public ArrayList<CommonListData> getDatabase() {
				//リストデータを読み込む
				ArrayList<CommonListData> listData = 
					LibraryManager.selectCommonListAtType(CommonListActivity.this,ListCategory,true);
				TextView noResultView = (TextView)findViewById(R.id.no_search_textView);
				noResultView.setVisibility( listData.size() == 0 ? View.VISIBLE : View.INVISIBLE );

				if ( lang == LanguageManager.LANGUAGE_JP ) {
					noResultView.setText("");
				} else {
					noResultView.setText("");
				}
				return listData;
			}
			public String getSearchHint() {
				return getString(R.string.PLACEHOLDER_CATEGORY);
			}
			public ListAdapter createListAdapter( ArrayList<CommonListData> database) {
				// The adapter receives an array copy of the list, with each row drawn from
				// common_list_item.
				CommonListAdapter adapter = new CommonListAdapter(CommonListActivity.this,R.layout.common_list_item,database.toArray(new CommonListData[0]));
				return adapter;
			}
		};
	}

	private AdapterView.OnItemClickListener listenerListClicked = new AdapterView.OnItemClickListener() {
		//リストのクリックイベント
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
			//リストが選択されているときだけ
			CommonListData commonListData = (CommonListData)adapterView.getAdapter().getItem(position);

			// Rows with null or empty information are ignored, and below only the exact spellings
			// web/Web and File/file act, so any other content type also does nothing.
			if (commonListData.mInformation == null || commonListData.mInformation.length() == 0) {
				return;
			}
			//WEBの場合はWEBブラウザを開く
			if (commonListData.mContentsType.equals("web") || commonListData.mContentsType.equals("Web")) {
				Uri mUuri = Uri.parse(commonListData.mInformation);
				Intent i = new Intent( Intent.ACTION_VIEW, mUuri );
				startActivity( i );
			} 
			//FILEの場合はPDFを開く
          	else if(commonListData.mContentsType.equals("File") || commonListData.mContentsType.equals("file")){
          		// Any exception, such as no installed app accepting the PDF view intent, is handed
          		// to IntentMap.NoPDF.
          		try {
	            	File file = new File(Environment.getExternalStorageDirectory().getPath() + "/." + getString(R.string.app_name) + "/");
	            	
	            	String audienceName = ""; 
					if(lang == LanguageManager.LANGUAGE_JP){
						audienceName = commonListData.mInformation;
					} else {
						audienceName = commonListData.mInformation;
					}
	
					File file_pdf = new File(file.getPath() + "/" + audienceName);
	
	        		Intent intent = new Intent(Intent.ACTION_VIEW);
	        		intent.setDataAndType(Uri.parse("file://" + file_pdf.getPath()), "application/pdf");
	        		startActivity(intent);
				} catch (Exception e) {
		        	IntentMap.NoPDF(getApplicationContext(),CommonListActivity.this);
				}				
            }
		}	
	};


	@Override
	public void onStart() {    
		super.onStart();

		// Set on each start, so the shared static name points at this screen whenever it comes
		// back into view.
		TopActivity.mActivetiyName = "CommonListActivity";

		// A new helper is built on every start, replacing the previous one.
		mTabBarHelper = new TabBarHelper(this);
	}	
}
