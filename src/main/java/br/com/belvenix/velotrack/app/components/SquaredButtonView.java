/*
 * Button that keeps whatever width normal measurement gives it and uses that width as its height.
 */
package br.com.belvenix.velotrack.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SquaredButtonView extends Button {

    public SquaredButtonView(Context context) {
        super(context);
    }

    public SquaredButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measure pass runs first, so padding, text and specs decide the width. The
        // height it computed is then discarded; for example, 240x96 becomes 240x240.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
