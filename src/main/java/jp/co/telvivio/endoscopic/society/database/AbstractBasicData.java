/*
 * Plain data, filled column by column by DatabaseManager.selectAbstracts. It implements
 * Serializable, so an instance can be put into an Intent extra.
 */
package jp.co.telvivio.endoscopic.society.database;

/**
 * One abstract row joined with its session, room and category, with the user's marks on it.
 * A session without abstracts comes back as one row whose abstract fields are empty.
 */
public class AbstractBasicData implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 when the row stands for a session without abstracts.
	 */
	public int mAbstractNo;
	public String mAbstractID = "";
	public String mAbstractTitle = "";
	public String mAbstract = "";
	/**
	 * Falls back to the session's start when the abstract has no time of its own; the end time
	 * works the same way.
	 */
	public String mAbstractStartTime = "";
	public String mAbstractEndTime = "";
	public String mAbstractImage = "";
	public String mAbstractURL = "";
	public String mAbstractKeyword1 = "";
	public String mAbstractKeyword2 = "";
	public String mAbstractKeyword3 = "";
	public String mPresenterNo = "";
	public String mPresenterFlg = "";
	public String mAsteriskPresenter = "";
	public String mAuthorNo = "";
	public String mAuthorFlg = "";
	public String mAsteriskAuthor = "";
	public String mCommentatorNo = "";
	public String mCommentatorFlag = "";
	public int mSessionNo;
	public String mSessionName = "";
	public String mSubSessionName = "";
	public String mStartDate = "";
	public String mEndDate = "";
	/**
	 * "0" is the same default the query gives a session without a category.
	 */
	public String mCategoryColor = "0";
	public String mHostNo = "";
	public String mPostName = "";
	public String mHostGreetingTitle = "";
	public String mHostGreeting = "";
	public String mCosponsorship = "";
	public int nSocietyNo;
	public int mRoomNo;
	public int mRoomInvalidMap;
	public String mRoomName1 = "";
	public String mRoomName2 = "";
	/**
	 * The two marks, the like and the memos come from the user database, not from the conference
	 * file.
	 */
	public boolean mIsBookmarked;
	public boolean mIsSessionBookmarked;
	public boolean nIsLiked;
	public String mAbstractMemo = "";
	public String mSessionMemo = "";
}
