/*
 * ImageView that is measured as usual and then made square using its measured width.
 */
package br.com.belvenix.velotrack.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquaredImageButtonView extends ImageView {

    public SquaredImageButtonView(Context context) {
        super(context);
    }

    public SquaredImageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring through super first lets the image and the width spec decide the width. The
        // height is then overwritten, so a 200x120 result becomes 200x200 and the height spec is
        // not followed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
