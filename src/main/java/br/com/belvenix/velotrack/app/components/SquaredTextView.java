/*
 * TextView measured as usual and then made square, taking its height from the measured width.
 */
package br.com.belvenix.velotrack.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquaredTextView extends TextView {

    public SquaredTextView(Context context) {
        super(context);
    }

    public SquaredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the text needed is replaced by the width. For example, a 150x40
        // measurement becomes 150x150, and so does 150x220.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
