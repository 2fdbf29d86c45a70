/*
 * Drives a text view's font size through a ValueAnimator, writing the size back on each animation
 * frame.
 */
package br.com.belvenix.velotrack.app.services;

import android.animation.ValueAnimator;

import androidx.appcompat.widget.AppCompatTextView;

public class AnimationService {

    /**
     * Animates the text size from startSize to endSize over 600 ms. setTextSize(float) reads the
     * values as sp.
     */
    public static void animateFontChange(AppCompatTextView tv, float startSize, float endSize) {

        // ValueAnimator interpolates between the two floats with its default interpolator, so the
        // size eases rather than stepping evenly.
        ValueAnimator va = ValueAnimator.ofFloat(startSize, endSize);
        int duration = 600;

        va.setDuration(duration);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                tv.setTextSize(animatedValue);
            }
        });

        // start returns at once and the size changes later, frame by frame; no reference to the
        // animator is kept, so it cannot be cancelled from here.
        va.start();

    }


}
