/*
 * Feeds every touch on the view to a GestureDetector. Its listener claims the down event and calls
 * onSwipeBottom only for a fling that moves mostly downward, far enough and fast enough.
 * Subclasses override onSwipeBottom, which does nothing here.
 */
package br.com.belvenix.velotrack.app.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a downward fling into onSwipeBottom(); other gestures are ignored.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum downward travel in pixels.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * Minimum vertical fling speed in pixels per second.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view consumes whatever the detector handles, and since onDown returns true, every
        // gesture starting on the view is consumed.
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        // Must claim the down event, or the detector never reports the fling.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The start event can be missing when the detector did not see the down, so such a
            // fling is ignored.
            if (e1 == null || e2 == null) {
                return false;
            }
            // View Y grows downward, so a positive diffY means a downward move.
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // For example, a move from (100, 200) to (140, 350) gives diffY 150, which beats
            // |diffX| of 40 and the threshold of 100; with a velocity of 800 it counts as a swipe.
            // An upward or mostly sideways fling returns false.
            if (Math.abs(diffY) > Math.abs(diffX) && diffY > SWIPE_THRESHOLD
                    && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                onSwipeBottom();
                return true;
            }
            return false;
        }
    }
}
