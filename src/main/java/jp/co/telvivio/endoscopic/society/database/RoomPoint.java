/*
 * Holds a rectangle, given as origin and size, on a named floor image for one room number.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * Where a room (or a booth) lies on a floor image, in image pixels.
 */
public class RoomPoint {
	public String mRoomNo = "";
	public String mFileName = "";
	public int mX;
	public int mY;
	public int mWidth;
	public int mHeight;
}
