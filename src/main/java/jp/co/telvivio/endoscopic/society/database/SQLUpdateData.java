/*
 * Holds one changed server file's name, address, update stamp and size as public fields.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * A file on the server that changed after the date the app asked with.
 */
public class SQLUpdateData {
	public String mFileName = "";
	public String mUrl = "";
	public String mUpDate = "";
	public long mSize;
}
