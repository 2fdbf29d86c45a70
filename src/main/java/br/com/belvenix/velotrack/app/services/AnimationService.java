package br.com.belvenix.velotrack.app.services;

import android.animation.ValueAnimator;

import androidx.appcompat.widget.AppCompatTextView;

public class AnimationService {

    /**
     * Animates the text size from ratioStart to ratioEnd over 600 ms. setTextSize(float) reads the
     * values as sp, so they are sizes, not ratios.
     */
    public static void animateFontChange(AppCompatTextView tv, float ratioStart, float ratioEnd) {

        ValueAnimator va = ValueAnimator.ofFloat(ratioStart, ratioEnd);
        int duration = 600;

        va.setDuration(duration);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                tv.setTextSize(animatedValue);
            }
        });

        va.start();

    }


}
