/*
 * Holds a header and the list under it as given; the list is kept by reference.
 */
package jp.co.telvivio.endoscopic.society.base;

import java.util.List;

/**
 * A header with the rows listed under it.
 */
public class ListItem<H, D> {
	private final H mHeader;
	private final List<D> mListData;

	public ListItem(H header, List<D> listData) {
		mHeader = header;
		mListData = listData;
	}

	public H getHeader() {
		return mHeader;
	}

	public List<D> getListData() {
		return mListData;
	}
}
