/*
 * Fills a reused or newly inflated row of the given layout with an entry's title; the layout must
 * contain common_list_item_title.
 */
package jp.co.telvivio.endoscopic.society.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.co.draderel.jps120.R;
import jp.co.telvivio.endoscopic.society.database.CommonListData;

/**
 * One row per entry: its title.
 */
public class CommonListAdapter extends ArrayAdapter<CommonListData> {

	private final int mLayout;

	public CommonListAdapter(Context context, int layout, CommonListData[] list) {
		super(context, layout, list);
		mLayout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is filled again in full. Inflating with the parent but without attaching
		// gives the row the list's layout parameters.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
		((TextView) view.findViewById(R.id.common_list_item_title)).setText(getItem(position).mTitle);
		return view;
	}
}
