/*
 * Scrolls one oversized child in both directions by drag. The child is measured without limits,
 * touches past the slop are taken from the children, and each move calls scrollBy, which goes
 * through the clamped scrollTo. Each scroll change is reported to the single listener.
 */
package jp.co.telvivio.endoscopic.society.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A scroll view that scrolls its one child both ways with a drag, and reports every scroll to its
 * listener so that other views can follow it.
 */
public class DolScrollView extends FrameLayout {

	public interface OnScrollChangedListener {
		void onScrollChanged(DolScrollView view);
	}

	private OnScrollChangedListener mListener = null;
	/**
	 * Movement below this many pixels still counts as a tap and goes to the children.
	 */
	private final int mTouchSlop;
	/**
	 * The last touch point, used as the base for the next move.
	 */
	private float mLastX, mLastY;
	private boolean mDragging = false;

	public DolScrollView(Context context) {
		this(context, null);
	}

	public DolScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		// Both sizes are unspecified, so the child takes its full natural size, even larger than
		// this view; scrollTo then limits the scroll.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		// FrameLayout measures through this method, so margins are ignored and the child is
		// measured without limits here too.
		measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The distance is measured from the down point, because mLastX and mLastY are not
			// moved here; the drag starts once either axis passes the slop.
			mDragging = Math.abs(event.getX() - mLastX) > mTouchSlop || Math.abs(event.getY() - mLastY) > mTouchSlop;
			break;
		default:
			break;
		}
		// Returning true takes the gesture from the child; from then on the events go to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			// Returning true on down keeps the gesture here when no child takes it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Scrolling by the last point minus the new one moves the content with the finger:
			// dragging 10 px left adds 10 to scrollX.
			scrollBy((int) (mLastX - event.getX()), (int) (mLastY - event.getY()));
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Keeps the scroll inside the child. */
	@Override
	public void scrollTo(int x, int y) {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		// The limit is the child's size minus this view's, never below 0: a child 1200 wide in a
		// 400 view gives maxX 800, so x 900 becomes 800 and x -5 becomes 0.
		int maxX = child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
		int maxY = child == null ? 0 : Math.max(0, child.getHeight() - getHeight());
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Every change passes through here, whether from a drag or from code, so views that follow
		// this one stay in step.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(this);
		}
	}
}
