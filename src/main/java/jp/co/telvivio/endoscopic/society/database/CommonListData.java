/*
 * Plain row data whose text form is its title.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * A row of tblCommonList: a titled entry of one list type that opens a web page or a PDF.
 */
public class CommonListData {
	public int mListNo;
	public int mListType;
	public String mTitle = "";
	public String mContentsType = "";
	public String mInformation = "";

	/**
	 * The title is what an ArrayAdapter shows when it falls back to toString.
	 */
	@Override
	public String toString() {
		return mTitle;
	}
}
