/*
 * Tracks one gesture at a time on a ListView row. A touch-down records the row under the finger
 * and starts a velocity tracker only if the callbacks allow that position. Move events turn into a
 * horizontal swipe once past the touch slop, translating and fading the row. The up event either
 * slides the row out or slides it back. A dismissed row then animates its height down and reports
 * its position through onDismiss before its view is restored. The paused flag, set by the scroll
 * listener, blocks new gestures while the list is dragged.
 */
package com.dorrono.ecsdk.ui.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener for a ListView that lets the user swipe a row sideways. A row swiped past half
 * its width (or flung) slides out, collapses and is reported through {@link DismissCallbacks};
 * otherwise it slides back. Swipes are ignored while the list scrolls (see
 * {@link #makeScrollListener()}).
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * Decides which rows may be swiped and receives the dismissed positions.
     */
    public interface DismissCallbacks {
        /**
         * Asked once per touch-down for a valid adapter position; false leaves that row
         * unswipeable for the whole gesture.
         */
        boolean canDismiss(int position);

        /**
         * Called once per dismissed row, after its collapse animation, with a one-element array
         * holding the position recorded at touch-down.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * Duration in milliseconds of every slide and collapse animation, from the platform short
     * animation time.
     */
    private final long mAnimationTime;

    /**
     * Screen coordinates of the touch-down; move and up deltas are measured from these.
     */
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private boolean mPaused;
    /**
     * Non-null only between a touch-down on a dismissable row and reset(); onMove and onUp treat
     * null as no tracked gesture.
     */
    private VelocityTracker mVelocityTracker;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The fling threshold is sixteen times the system minimum, so only a fast flick dismisses
        // a row that has not crossed half the list width.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    /**
     * A scroll listener that pauses swipe detection while the list is being scrolled.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an active finger drag pauses; fling and idle states clear the flag, so
                // swipes work again once the finger leaves the list.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only a move that is part of a swipe returns true; every other event returns false, so
        // the ListView still gets clicks and scrolling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_MOVE:
                return onMove(event);
            case MotionEvent.ACTION_UP:
                onUp(event);
                return false;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled swipe puts the row back at rest before the state is cleared.
                if (mDownView != null && mSwiping) {
                    slideBack(mDownView);
                }
                reset();
                return false;
            default:
                return false;
        }
    }

    private boolean onDown(MotionEvent event) {
        if (mPaused) {
            return false;
        }
        mDownView = findChildAt((int) event.getRawX(), (int) event.getRawY());
        if (mDownView != null) {
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mDownPosition = mListView.getPositionForView(mDownView);
            if (mDownPosition != ListView.INVALID_POSITION && mCallbacks.canDismiss(mDownPosition)) {
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
            } else {
                // A row that cannot be dismissed is dropped here, so onMove and onUp ignore the
                // rest of the gesture.
                mDownView = null;
            }
        }
        // Let the list handle the touch as well (clicks, scrolling).
        return false;
    }

    private boolean onMove(MotionEvent event) {
        if (mVelocityTracker == null || mPaused || mDownView == null) {
            return false;
        }
        mVelocityTracker.addMovement(event);
        float deltaX = event.getRawX() - mDownX;
        float deltaY = event.getRawY() - mDownY;
        // A swipe starts only when horizontal travel exceeds the slop and vertical travel is under
        // half of it: with a slop of 16, dx 40 and dy 15 starts one, while dy 25 does not.
        if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
            mSwiping = true;
            // Stops the list from taking over the later events of this gesture as a scroll.
            mListView.requestDisallowInterceptTouchEvent(true);
            // Cancel the list's own handling (press state, long press) of this gesture.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            mListView.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mSwiping) {
            int width = Math.max(mListView.getWidth(), 1);
            mDownView.setTranslationX(deltaX);
            // Alpha falls linearly to zero at half the list width: on a 1000 px list, a 250 px
            // drag gives 0.5 and a 500 px drag gives 0.
            mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / width)));
            return true;
        }
        return false;
    }

    private void onUp(MotionEvent event) {
        if (mVelocityTracker == null || mDownView == null) {
            reset();
            return;
        }
        float deltaX = event.getRawX() - mDownX;
        mVelocityTracker.addMovement(event);
        // Velocity in pixels per second, capped at the system maximum fling velocity.
        mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
        float velocityX = mVelocityTracker.getXVelocity();
        float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
        int width = Math.max(mListView.getWidth(), 1);

        boolean dismiss = false;
        boolean toRight = deltaX > 0;
        if (mSwiping && Math.abs(deltaX) > width / 2f) {
            dismiss = true;
        } else if (mSwiping && Math.abs(velocityX) >= mMinFlingVelocity && absVelocityY < Math.abs(velocityX)
                && (velocityX > 0) == (deltaX > 0)) {
            // A fling counts only if it is more horizontal than vertical and points the same way
            // as the drag; its direction then picks the exit side.
            dismiss = true;
            toRight = velocityX > 0;
        }

        if (dismiss) {
            // Copied into finals because reset() below clears the fields long before the animation
            // ends.
            final View dismissView = mDownView;
            final int dismissPosition = mDownPosition;
            dismissView.animate()
                    .translationX(toRight ? width : -width)
                    .alpha(0f)
                    .setDuration(mAnimationTime)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Detaches the listener so later animations on this row view do not
                            // start another collapse.
                            dismissView.animate().setListener(null);
                            collapse(dismissView, dismissPosition);
                        }
                    });
        } else if (mSwiping) {
            slideBack(mDownView);
        }
        reset();
    }

    /** Shrinks the dismissed row to nothing, reports it, then restores the row view for reuse. */
    private void collapse(final View view, final int position) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int originalHeight = view.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mAnimationTime);
        animator.addUpdateListener(animation -> {
            lp.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(lp);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The callback runs while the row is still collapsed; height, alpha and
                // translation are restored only afterwards.
                mCallbacks.onDismiss(mListView, new int[]{position});
                view.setAlpha(1f);
                view.setTranslationX(0);
                lp.height = originalHeight;
                view.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    private void slideBack(View view) {
        view.animate().translationX(0).alpha(1f).setDuration(mAnimationTime).setListener(null);
    }

    private void reset() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mDownX = 0;
        mDownY = 0;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }

    /** The list row under the given screen coordinates, or null. */
    private View findChildAt(int rawX, int rawY) {
        // Converts screen coordinates into list coordinates, the space in which getHitRect reports
        // each child's bounds.
        int[] listLocation = new int[2];
        mListView.getLocationOnScreen(listLocation);
        int x = rawX - listLocation[0];
        int y = rawY - listLocation[1];
        Rect rect = new Rect();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }
}
