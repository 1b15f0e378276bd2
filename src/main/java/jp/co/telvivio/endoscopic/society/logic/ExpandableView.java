/*
 * open and close set the expanded flag first, then pass a start and end height to change. change
 * either finishes at once or animates the layout height between them. finish always resets the
 * height to wrap content, sets visibility from the flag and tells the listener. A view therefore
 * ends in the same state whether it was animated or not.
 */
package jp.co.telvivio.endoscopic.society.logic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A container that opens to its content's height and closes to nothing, at once or animated.
 * It starts closed.
 */
public class ExpandableView extends FrameLayout {

	public interface OnChangeExpandListener {
		void onExpandFinished(ExpandableView view, boolean expanded);
	}

	private boolean mExpanded = false;
	private ValueAnimator mAnimator = null;
	private long mDuration = 300;
	private OnChangeExpandListener mListener = null;

	public ExpandableView(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public ExpandableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public boolean isAnimating() {
		return mAnimator != null;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setOnChangeExpandListener(OnChangeExpandListener listener) {
		mListener = listener;
	}

	public void open(boolean animate) {
		mExpanded = true;
		setVisibility(View.VISIBLE);
		View parent = (View) getParent();
		// Measures against the parent's width, or the screen width before the parent is laid out,
		// with no height limit, so the target is the content's full height.
		int width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
		measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		change(animate, 0, getMeasuredHeight());
	}

	public void close(boolean animate) {
		mExpanded = false;
		// Starts from the current laid-out height, so closing during an open shrinks from wherever
		// the animation had reached.
		change(animate, getHeight(), 0);
	}

	private void change(boolean animate, int from, int to) {
		if (mAnimator != null) {
			// Cancelling also fires onAnimationEnd on the old animator, which runs finish before
			// the new animation begins.
			mAnimator.cancel();
		}
		if (!animate) {
			finish();
			return;
		}
		mAnimator = ValueAnimator.ofInt(from, to);
		mAnimator.setDuration(mDuration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				getLayoutParams().height = (Integer) animation.getAnimatedValue();
				requestLayout();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				finish();
			}
		});
		mAnimator.start();
	}

	private void finish() {
		mAnimator = null;
		getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		setVisibility(mExpanded ? View.VISIBLE : View.GONE);
		requestLayout();
		if (mListener != null) {
			mListener.onExpandFinished(this, mExpanded);
		}
	}
}
