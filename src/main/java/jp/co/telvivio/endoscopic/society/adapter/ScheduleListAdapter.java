/*
 * Binds ScheduleItem rows to a layout that must contain the six schedule_item views. A recycled
 * row has every view set again, so no value from an earlier item stays on it.
 */
package jp.co.telvivio.endoscopic.society.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.co.draderel.jps120.R;
import jp.co.telvivio.endoscopic.society.database.ScheduleItem;
import jp.co.telvivio.endoscopic.society.logic.StringConverter;

/**
 * The timetable's list rows: time span, room, session name, the category's colour and, when the
 * session is bookmarked, the bookmark icon.
 */
public class ScheduleListAdapter extends ArrayAdapter<ScheduleItem> {

	/**
	 * Adding an entry here widens the range of accepted digits at once, since color() checks the
	 * index against COLORS.length.
	 */
	private static final int[] COLORS = { R.color.SessionColor_0, R.color.SessionColor_1, R.color.SessionColor_2,
			R.color.SessionColor_3, R.color.SessionColor_4, R.color.SessionColor_5, R.color.SessionColor_6,
			R.color.SessionColor_7 };
	private final int mLayout;

	public ScheduleListAdapter(Context context, int layout, ScheduleItem[] items) {
		super(context, layout, items);
		mLayout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
		// Any <BR> in the name, in either case, becomes a space below, so "Name<br>Sub" shows as
		// "Name Sub".
		ScheduleItem item = getItem(position);
		((TextView) view.findViewById(R.id.schedule_item_time)).setText(StringConverter.HourMinutFormat(item.mStartTime)
				+ " - " + StringConverter.HourMinutFormat(item.mEndTime));
		((TextView) view.findViewById(R.id.schedule_item_room)).setText(item.mRoomName);
		((TextView) view.findViewById(R.id.schedule_item_name)).setText(item.mItemName.replaceAll("(?i)<BR>", " "));
		view.findViewById(R.id.schedule_item_color).setBackgroundColor(color(item.mCategoryColor));
		// INVISIBLE rather than GONE, so the row keeps the same layout whether or not the session
		// is bookmarked.
		view.findViewById(R.id.schedule_item_bookmark).setVisibility(item.mSessionBookmaked ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	/** #RRGGBB, or a digit 0-7 for SessionColor_N (other digits give colour 0). */
	private int color(String categoryColor) {
		// Longer values go to Color.parseColor, as with "#336699". Short values are read as a
		// palette number, so "9" and "-1" both fall back to colour 0.
		if (categoryColor.length() > 3) {
			return Color.parseColor(categoryColor);
		}
		int index = Integer.parseInt(categoryColor);
		return getContext().getResources().getColor(COLORS[index >= 0 && index < COLORS.length ? index : 0]);
	}
}
