/*
 * Fills a header from intent extras and fills the editor with the existing memo. Both buttons call
 * write, which stores the given text in the database under the "NO" and "SESSIONABSTRUCT" pair and
 * then finishes with result 10. Clear is the same write with an empty string, and it ignores the
 * editor's contents.
 */
package jp.co.draderel.jps120;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.telvivio.endoscopic.society.logic.LanguageManager;
import jp.co.telvivio.endoscopic.society.logic.LibraryManager;
import jp.co.telvivio.endoscopic.society.logic.StringNumParse;

/**
 * Edits the memo of an abstract (SESSIONABSTRUCT 0) or a session (1) numbered NO, under its ID,
 * Title and category Color. Save keeps the text, Clear removes the memo; both return result 10 so
 * that the caller redraws.
 */
public class MemoEditActivity extends Activity {

	/**
	 * Indexed by a numeric "Color" extra; any index outside 0 to 7 falls back to entry 0.
	 */
	private static final int[] SESSION_COLORS = { R.color.SessionColor_0, R.color.SessionColor_1, R.color.SessionColor_2,
			R.color.SessionColor_3, R.color.SessionColor_4, R.color.SessionColor_5, R.color.SessionColor_6,
			R.color.SessionColor_7 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_edit);
		Intent intent = getIntent();
		boolean japanese = LanguageManager.getLanguage(this) == LanguageManager.LANGUAGE_JP;
		((TextView) findViewById(R.id.title_bar)).setText(japanese ? R.string.MEMO_TITLE : R.string.MEMO_TITLE_EN);
		((TextView) findViewById(R.id.memo_id)).setText(intent.getStringExtra("ID"));
		((TextView) findViewById(R.id.memo_title)).setText(intent.getStringExtra("Title"));
		String color = intent.getStringExtra("Color");
		// A value longer than three characters is taken as a colour string. The replace puts alpha
		// 80 after the '#', so "#FF0000" becomes "#80FF0000", a half-transparent red.
		if (color != null && color.length() > 3) {
			findViewById(R.id.memo_header).setBackgroundColor(Color.parseColor(color.replace("#", "#80")));
		} else {
			// Short values such as "3" are read as an index into SESSION_COLORS. Example: 9 is out
			// of range and gives SessionColor_0.
			int no = StringNumParse.parseInt(color);
			findViewById(R.id.memo_header).setBackgroundResource(SESSION_COLORS[no >= 0 && no < SESSION_COLORS.length ? no : 0]);
		}
		final EditText text = (EditText) findViewById(R.id.memo_text);
		text.setText(intent.getStringExtra("Memo"));

		Button save = (Button) findViewById(R.id.memo_save);
		save.setText(japanese ? R.string.MEMO_SAVE : R.string.MEMO_SAVE_EN);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				write(text.getText().toString());
			}
		});
		Button clear = (Button) findViewById(R.id.memo_clear);
		clear.setText(japanese ? R.string.MEMO_CLEAR : R.string.MEMO_CLEAR_EN);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				write("");
			}
		});
	}

	private void write(String memo) {
		Intent intent = getIntent();
		// "NO" and "SESSIONABSTRUCT" both default to 0 when they are missing.
		LibraryManager.getDatabaseManager(this).writeMemo(intent.getIntExtra("NO", 0),
				intent.getIntExtra("SESSIONABSTRUCT", 0), memo);
		setResult(10);
		finish();
	}
}
