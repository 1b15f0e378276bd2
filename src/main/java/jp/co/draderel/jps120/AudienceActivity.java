/*
 * Shows a titled page whose body is a WebView filled from an asset HTML template, with the stored
 * images matching a given file name stacked into it, plus an optional footer banner that opens a
 * link. onCreate picks the Japanese or English layout, shows the map button when the audience
 * extra is 1, and calls FileWebView only for the file type. FileWebView also wires the map button
 * to open the poster screen. The banner comes from a comma-separated text file naming an image in
 * the app's databases folder and a link. onPause clears the WebView's cache, history and find
 * matches.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import jp.co.telvivio.android.customui.TabBarHelper;
import jp.co.telvivio.android.util.MethodOverApiLevelX;
import jp.co.telvivio.endoscopic.society.logic.GetReadFileText;
import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.ui.WebViewLayout;

public class AudienceActivity extends Activity  {

	// Intent TAG
	public static final String INTENT_URL = "INTENT_URL";
	public static final String INTENT_TITLE = "INTENT_TITLE";
	public static final String INTENT_FILE_NAME = "FILE_NAME";
	public static final String INTENT_TYPE = "INTENT_TYPE";
	public static final String INTENT_ISAUDIENCE = "INTENT_ISAUDIENCE";


	// Intnet TAYPE State
	public static final int kTypeFile = 0;
	public static final int kTypeWeb = 1;
	
	Handler handler = new Handler();
	private TabBarHelper mTabBarHelper = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		Intent intent = getIntent();
		intent.getStringExtra(INTENT_URL);
		String FileName =intent.getStringExtra(INTENT_FILE_NAME);
		String Title = intent.getStringExtra(INTENT_TITLE);
		// A missing type defaults to kTypeFile, so callers that omit it still get the image page;
		// for kTypeWeb nothing is loaded here.
		int typeInt = intent.getIntExtra(INTENT_TYPE, kTypeFile);
		int intAudience = intent.getIntExtra(INTENT_ISAUDIENCE, 0);
		
		if(LanguageManager.getLanguage( getApplicationContext() ) == LanguageManager.LANGUAGE_JP){
			setTheme(android.R.style.Theme_Black_NoTitleBar);
			setContentView(R.layout.hospitality);

			//タイトルをセット
			setTitle(getString(R.string.TITLE_MAP));
		
			//TOPバーのタイトルをセット
			TextView TitleTextView =  (TextView)findViewById(R.id.title_bar);
			TitleTextView.setText(Title);
		}else{
			setTheme(android.R.style.Theme_Black_NoTitleBar);
			setContentView(R.layout.hospitality_en);

			//タイトルをセット
			setTitle(getString(R.string.TITLE_MAP_EN));
			
			//TOPバーのタイトルをセット
			TextView TitleTextView =  (TextView)findViewById(R.id.title_bar);
			TitleTextView.setText(Title);
		}
	
		// The map button is made visible only when the extra equals exactly 1, and its click
		// handler is attached later in FileWebView.
		if(intAudience == 1){
			Button btnMap= (Button)findViewById(R.id.btnMap);
			btnMap.setVisibility(View.VISIBLE);
		}
		
		if (typeInt == kTypeFile) {
			FileWebView(FileName);
		}
		
		String strTextBanner = null;
		if(LanguageManager.getLanguage( this ) == LanguageManager.LANGUAGE_JP){
			strTextBanner = "banner2.txt";
		}else{
			strTextBanner = "en_banner2.txt";
		}
		if(GetReadFileText.isFileExists(strTextBanner,getApplicationContext())){
			ImageView bannar = (ImageView) findViewById(R.id.imageView_footer);
			
			String strBannar = GetReadFileText.getFileText(strTextBanner,getApplicationContext());
			// Index 0 is the image file name and index 1 the link opened on tap; for example
			// "ad.png,<link>" yields both parts.
			final String strArrBannar[] = strBannar.split(",");
			
			String strFilePath = "/data/data/" + getApplicationContext().getPackageName() + "/databases/";
			// replaceAll treats "." as a regex and replaces every dot, so "ad.png" becomes
			// "ad___2x.png". For English the check also adds the en_ prefix, and when that
			// high-density file exists its name replaces index 0.
			File chFileHighDpi = new File(strFilePath + (LanguageManager.getLanguage( this ) == LanguageManager.LANGUAGE_JP ? "" : "en_")
					+ strArrBannar[0].replaceAll("\\.","___2x\\."));
			if(chFileHighDpi.exists()){
				strArrBannar[0] = strArrBannar[0].replaceAll("\\.","___2x\\." );
			}
			
			
			File fileImage = null;
			if(LanguageManager.getLanguage( this ) == LanguageManager.LANGUAGE_JP){
				fileImage = new File(strFilePath + strArrBannar[0]);
			}else{
				fileImage = new File(strFilePath + "en_" + strArrBannar[0]);
			}
			// If the file is missing, the stack trace is printed and decoding continues with a
			// null stream.
			FileInputStream imageFis = null;
			try {
				imageFis = new FileInputStream(fileImage);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Bitmap bm = BitmapFactory.decodeStream(imageFis);
			if (imageFis != null) {
				try {
					imageFis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bannar.setImageBitmap(bm);
			
			bannar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					// URIを使いたい場合 そのURLへWEBブラウザ経由でとんでくれる

					Uri uri = Uri.parse(strArrBannar[1]);
					Intent i = new Intent( Intent.ACTION_VIEW, uri );
					
					// 遷移
					startActivity( i );   
				} // onClick
			}); // setOnClickListener
			
		}
		mTabBarHelper = new TabBarHelper(this);

	}



	public void FileWebView(String FileName) {
		// アセットフォルダ
		AssetManager asset_m = getResources().getAssets();
		
		// リーダー
		BufferedReader br = null;
		
		// テキスト
		StringBuilder sb = new StringBuilder(); 
		// Read failures are swallowed, so a partial or empty template still goes on to be filled
		// and loaded.
		try {
			InputStream is = asset_m.open("webview/audience/audience.html");
			br = new BufferedReader( new InputStreamReader(is) );
			
			while ( true ) {
				String str = br.readLine();
				if (str == null) {
					break;
				}
				sb.append(str + "\n");
			}
		} catch (IOException e) {
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
			}   
		}
		
		SocietyApplication app = (SocietyApplication)getApplication();
		String ImagePath = "";
		if(LanguageManager.getLanguage( getApplicationContext() ) == LanguageManager.LANGUAGE_JP) {
			ImagePath = app.getDatabaseManager().GetUserInfoDatabaseFolderPath(true);
		} else {
			ImagePath = app.getDatabaseManagerEn().GetUserInfoDatabaseFolderPath(true);
		}
		
		// ImagePath must name an existing directory, because the loop reads files.length directly;
		// the image paths below are built by appending names to ImagePath.
		File[] files = new File(ImagePath).listFiles();
		ArrayList<String> FileNameList  = new ArrayList<String>();
		for ( int i = 0 ; i < files.length ; i++ ){
			// && binds tighter than ||, so an exact name match is taken even without the isFile
			// check; with FileName "map", "map-1.png" and "map" qualify but "map.png" does not.
			if (files[i].isFile() && files[i].getName().startsWith(FileName + "-") || files[i].getName().equals(FileName)){
				FileNameList.add( files[i].getName() );
			}
		}
		// Plain string order, so "map-10.png" sorts before "map-2.png".
		Collections.sort(FileNameList);
		
		StringBuilder sbImageHtml = new StringBuilder();
		for ( int i = 0 ; i < FileNameList.size() ; i++ ){
			// The %% in the format yields a literal 100% width, so each image fills the page
			// width, one per line.
			sbImageHtml.append(
					String.format(
						"<img id='mPosterImage' src='%s' class='map_image' width='100%%' style='' /><br/>",
						ImagePath + FileNameList.get(i))
					);
		}
		
		// HTML のリソースの置き換え
		String strHTML = sb.toString();
		strHTML = strHTML.replaceAll("###IMAGE_NAME###", sbImageHtml.toString());
		
		// ポスター情報を表示するビュー
		WebViewLayout webViewLayout = (WebViewLayout)findViewById(R.id.WebViewAbstructImage);
		if (webViewLayout != null) {
			WebView view = webViewLayout.getWebView();
			
			// ズームを有効にする
			view.getSettings().setBuiltInZoomControls(true);
			view.getSettings().setSupportZoom(true);

			// 画像のサイズに応じて拡大縮小させる
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				// Newer API levels fit the page through the helper, while older ones get a fixed
				// initial scale of 30 percent.
				MethodOverApiLevelX.fitWebView(view);
			} else {
				// 初期値のズーム率を指定できるが
				// 2.3.x 系はあやしい
				view.setInitialScale(30);
			}
			
			view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			view.getSettings().setAppCacheEnabled(true);

			// html 読み込み
			view.loadDataWithBaseURL("file:///android_asset/webview/poster/",
					strHTML, "text/html", "utf-8", null);
		}
		
		// Wired only when the file type ran this method; the poster screen receives room AA and
		// the booth image named for the current language.
		Button tbnMap= (Button)findViewById(R.id.btnMap);
		tbnMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ポスター画面を表示する
				Intent intent = new Intent(AudienceActivity.this, PosterActivity.class);
				intent.putExtra("ROOM_NO", "AA");
				if(LanguageManager.getLanguage( AudienceActivity.this ) == LanguageManager.LANGUAGE_JP) {
					intent.putExtra("FILE_NAME", "booth_p09.png");
				} else {
					intent.putExtra("FILE_NAME", "en_booth_p09.png");
				}
				
				// startActivity
				startActivity(intent);
			} // onClick
			
		});
	}
	
	//向きの変化継続に必要な処理
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Every orientation falls to default, so this only defers to the superclass.
		switch (newConfig.orientation) {
		default:
			super.onConfigurationChanged(newConfig);
		}
	}



	@Override
	protected void onPause() {
		super.onPause();
		
		// ポスター情報を表示するビュー
		WebViewLayout webViewLayout = (WebViewLayout)findViewById(R.id.WebViewAbstructImage);
		if (webViewLayout != null) {
			// WebView のキャッシュ/履歴クリア・マッチクリア
			WebView webview = webViewLayout.getWebView();
			// Runs on each pause, so the cache including its disk files, the history and the
			// search highlights are dropped whenever the screen leaves the foreground.
			webview.clearCache(true);
			webview.clearHistory();
			webview.clearMatches();
		}
	}

}
