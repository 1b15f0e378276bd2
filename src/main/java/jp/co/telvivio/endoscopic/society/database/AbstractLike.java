/*
 * A number and its count, kept as plain public fields.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * The server's like or bookmark count of an abstract.
 */
public class AbstractLike {
	public int mAbstractNo;
	public int mLikeCount;
}
