/*
 * ImageButton whose height is forced to equal the width offered by its parent.
 */
package br.com.belvenix.velotrack.app.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ResizableImageButton extends ImageButton {

    public ResizableImageButton(Context context) {
        super(context);
    }

    public ResizableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called and the spec mode is ignored, so with an AT_MOST width of
        // 300px the button is 300x300 whatever its image size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

}
